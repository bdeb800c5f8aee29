/*
 * Callback that passes this profile's id, not the profile itself, to the edit-navigation function.
 */
package dev.privinia.starlight.ui.mods

import dev.privinia.starlight.data.modprofiles.ModProfile

internal class ProfileListEditAction(
    private val onOpenEditProfile: (String) -> Unit,
    private val profile: ModProfile,
) : () -> Unit {
    override fun invoke() {
        onOpenEditProfile(profile.id)
    }
}
