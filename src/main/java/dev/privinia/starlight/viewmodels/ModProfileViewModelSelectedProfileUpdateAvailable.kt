package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile
import io.github.z4kn4fein.semver.Version

/**
 * Checks if the currently selected profile has any mods that can be updated
 *
 * @param callback The callback that will return with the [Map] containing the ids and names of the mods that can be updated
 */
suspend fun ModProfileViewModel.selectedProfileUpdateAvailable(
    profile: ModProfile,
    callback: (Map<String, String>) -> Unit,
) {
    val installedMods = profile.mods

    // Mods whose version lookup fails or returns no versions are skipped, not flagged. Semver
    // compares each part as a number, so 1.2.0 < 1.10.0 counts as outdated. A repo version that
    // fails to parse is skipped; a pinned one that fails to parse throws.
    val updates = installedMods
        .mapNotNull { (mod, version) ->
            repository
                .getModVersions(mod)
                .getOrNull()
                ?.mapNotNull { runCatching { Version.parse(it.version) }.getOrNull() }
                ?.maxOrNull()
                ?.let { latestVersion ->
                    if (Version.parse(version) < latestVersion) mod to version else null
                }
        }
        .toMap()

    // Falls back to the id when fetching the mod fails.
    val modNames = updates
        .map { (modId, _) ->
            modId to (repository.getMod(modId).getOrNull()?.name ?: modId)
        }

    // Called exactly once, with an empty map when nothing is outdated.
    callback(modNames.toMap())
}
