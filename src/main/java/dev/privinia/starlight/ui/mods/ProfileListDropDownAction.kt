/*
 * Callback that writes the requested visibility straight into the shared drop-down state holder.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.MutableState

internal class ProfileListDropDownAction(
    private val showDropDown: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        showDropDown.value = show
    }
}
