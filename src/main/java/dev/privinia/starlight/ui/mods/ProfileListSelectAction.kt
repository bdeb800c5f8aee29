/*
 * Callback that first turns on selection mode in the view model and then toggles this profile's
 * selection, on every call, whatever the prior mode.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

internal class ProfileListSelectAction(
    private val modProfileViewModel: ModProfileViewModel,
    private val profile: ModProfile,
) : () -> Unit {
    override fun invoke() {
        modProfileViewModel.setSelectionMode(true)
        modProfileViewModel.toggleProfileSelection(profile)
    }
}
