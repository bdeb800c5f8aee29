package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile

/**
 * Returns the [ModProfile] with the given *id* if it already exists
 *
 * @param id The *id* for the [ModProfile] that needs to be selected
 * @return The [ModProfile] that matches the given *id*, or null if none does
 */
fun ModProfileViewModel.selectedProfile(id: String?, profiles: List<ModProfile>): ModProfile? {
    // Returns the first match if ids repeat, and null for an empty list or no match.
    return profiles.find { profile -> profile.id == id }
}
