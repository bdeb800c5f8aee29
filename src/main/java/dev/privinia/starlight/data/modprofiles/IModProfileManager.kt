/*
 * Declares how mod profiles are managed: an observable StateFlow list, lookup and deletion by
 * name, mod edits that take a profile and return a ModProfile, and config files addressed by
 * profile and file name. Lookup, duplication and config reads may return null.
 */
package dev.privinia.starlight.data.modprofiles

import java.io.File
import kotlinx.coroutines.flow.StateFlow

interface IModProfileManager {
    /**
     * As a StateFlow it always holds a current list, which new collectors receive first.
     */
    val profiles: StateFlow<List<ModProfile>>

    fun getProfile(name: String): ModProfile?

    fun saveProfile(profile: ModProfile)

    fun deleteProfile(name: String)

    fun duplicateProfile(profile: ModProfile): ModProfile?

    fun addRepoMod(
        profile: ModProfile,
        repo: String,
        manifestUrl: String,
    ): ModProfile

    fun importLocalMod(
        profile: ModProfile,
        cdylibFile: File,
    ): ModProfile

    fun deleteRepoMod(
        profile: ModProfile,
        modId: String,
    ): ModProfile

    fun deleteLocalMod(
        profile: ModProfile,
        modId: String,
    ): ModProfile

    fun toggleMod(
        profile: ModProfile,
        modId: String,
    ): ModProfile

    fun getProfileDir(profile: ModProfile): File

    fun getConfigFiles(profile: ModProfile): List<File>

    fun saveConfigFile(
        profile: ModProfile,
        fileName: String,
        content: String,
    )

    fun readConfigFile(
        profile: ModProfile,
        fileName: String,
    ): String?

    fun deleteConfigFile(
        profile: ModProfile,
        fileName: String,
    )
}
