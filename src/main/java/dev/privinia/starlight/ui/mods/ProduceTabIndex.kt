/*
 * Sets the produced tab index to the position of the current edit tab in the available tabs, or to
 * -1 when that tab is not listed.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import dev.privinia.starlight.viewmodels.ModProfileViewModel

suspend fun ProduceStateScope<Int>.produceTabIndex(
    availableTabs: Array<ModProfileViewModel.EditTab>,
    currentTab: androidx.compose.runtime.State<ModProfileViewModel.EditTab>
): Unit {
    value = availableTabs.indexOf(currentTab.value)
}
