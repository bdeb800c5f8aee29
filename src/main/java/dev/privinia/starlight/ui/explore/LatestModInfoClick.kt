/*
 * Click handler that, when invoked, passes only the bound Mod's id, not the Mod itself, to
 * onOpenModInfo.
 */
package dev.privinia.starlight.ui.explore

import dev.privinia.starlight.api.models.Mod

internal class LatestModInfoClick(
    private val onOpenModInfo: (String) -> Unit,
    private val mod: Mod,
) : () -> Unit {
    override fun invoke() = onOpenModInfo(mod.id)
}
