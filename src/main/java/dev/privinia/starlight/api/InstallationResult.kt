/*
 * Outcomes of installMods: Success carries the saved profile, the resolved mods and the enqueued
 * slugs; Error wraps a failure; Conflicts lists the dependency conflicts.
 */
package dev.privinia.starlight.api

import dev.privinia.starlight.data.modprofiles.ModProfile

sealed class InstallationResult {
    data class Success(
        val profile: ModProfile,
        val installedMods: Map<String, ResolvedMod>,
        val enqueuedSlugs: Set<String> = emptySet(),
    ) : InstallationResult()

    data class Error(
        val exception: Throwable,
    ) : InstallationResult()

    data class Conflicts(
        val conflicts: List<DependencyConflict>,
    ) : InstallationResult()
}
