/*
 * Long-press callback that sets the drop-down state to true and never clears it.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.MutableState

internal class ProfileListLongClickAction(
    private val showDropDown: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDropDown.value = true
    }
}
