package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.SortingMode
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.sortedByMode

/**
 * Sorts profiles depending on the given [mode]
 *
 * @param mode The user set [SortingMode]
 * @return The given [List] of [ModProfile]s that have been sorted
 *         according to the [SortingMode]
 */
fun ModProfileViewModel.sortedProfiles(list: List<ModProfile>, mode: SortingMode): List<ModProfile> {
    // The order comes entirely from sortedByMode. Nothing else is done to the list here.
    return list.sortedByMode(mode)
}
