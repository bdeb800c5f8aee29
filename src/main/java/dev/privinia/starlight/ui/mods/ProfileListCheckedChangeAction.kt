/*
 * Adapts a boolean callback to a view-model call: it ignores the incoming value and toggles this
 * profile's selection instead.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

internal class ProfileListCheckedChangeAction(
    private val modProfileViewModel: ModProfileViewModel,
    private val profile: ModProfile,
) : (Boolean) -> Unit {
    override fun invoke(_selected: Boolean) {
        modProfileViewModel.toggleProfileSelection(profile)
    }
}
