/*
 * Raises each named mod in the profile to its highest published semantic version, saves the
 * updated profile through the profile manager, then runs the callback on the main thread.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile
import io.github.z4kn4fein.semver.Version
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateModsInSelectedProfile(
    profile: ModProfile,
    mods: List<String>,
    model: ModProfileViewModel,
    callback: () -> Unit,
) {
    // Mods not named in the list keep their current versions, and putAll overwrites only the names
    // that resolved.
    val modsUpdated = profile.mods.toMutableMap()
    modsUpdated.putAll(
        mods.mapNotNull {
            model.repository
                .getModVersions(it)
                .getOrNull()
                ?.mapNotNull { version -> runCatching { Version.parse(version.version) }.getOrNull() }
                ?.maxOrNull()
                ?.let { latest -> it to latest.toString() }
        },
    )
    model.profileManager.saveProfile(profile.copy(mods = modsUpdated))

    withContext(Dispatchers.Main) { runCallback(callback) }
}
