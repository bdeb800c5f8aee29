/*
 * Click handler for one profile that chooses its view-model call from the selection-mode state at
 * the moment of the click.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.State

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

internal class ProfileListClickAction(
    private val modProfileViewModel: ModProfileViewModel,
    private val profile: ModProfile,
    private val selectionMode: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The mode is read on each invoke, not at construction, so a later mode change still
        // routes the click correctly.
        if (selectionMode.value) {
            modProfileViewModel.toggleProfileSelection(profile)
        } else {
            modProfileViewModel.toggleProfile(profile)
        }
    }
}
