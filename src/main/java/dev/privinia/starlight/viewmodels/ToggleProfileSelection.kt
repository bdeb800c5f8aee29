/*
 * Selects the given mod profile by storing its id in the settings repository, or stores an empty
 * id to deselect it when that profile is already the selected one.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.data.settings.AppPreference

suspend fun toggleProfileSelection(
    profile: ModProfile,
    model: ModProfileViewModel,
) {
    // Toggling the already selected profile clears the selection
    val selected = if (profile.id == model.selectedProfile.value?.id) "" else profile.id
    model.settingsRepository.set(AppPreference.SelectedProfile, selected)
}
