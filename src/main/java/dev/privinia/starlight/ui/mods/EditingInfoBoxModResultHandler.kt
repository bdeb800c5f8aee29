/*
 * Callback that publishes a fetched mod into a produceState scope, storing null when the Result is
 * a failure.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.ProduceStateScope
import dev.privinia.starlight.api.models.Mod

class EditingInfoBoxModResultHandler(
    private val scope: ProduceStateScope<Mod?>
) : (Result<Mod>) -> Unit {
    override fun invoke(result: Result<Mod>) {
        scope.value = result.getOrNull()
    }
}
