/*
 * Fetches a mod by id through the view model for a produceState block; the handler writes the
 * result, or null on failure, into the produced state.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.ProduceStateScope
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.viewmodels.ModProfileViewModel

suspend fun ProduceStateScope<Mod?>.loadMod(
    modProfileViewModel: ModProfileViewModel,
    modId: String
): Unit {
    modProfileViewModel.getMod(
        modId,
        EditingInfoBoxModResultHandler(this)
    )
}
