/*
 * Lists and deletes mod folders under the mods directory, where each mod is a subfolder and each
 * version a subfolder of that mod. Listing skips plain files and returns an empty list when a
 * folder is missing or unreadable.
 */
package dev.privinia.starlight.data.files

import dev.privinia.starlight.StarlightModsDirectory
import java.io.File
import javax.inject.Inject

class FileManager @Inject constructor(
    @StarlightModsDirectory private val modsDir: File
) {
    fun getModVersions(modId: String): List<File> = File(modsDir, modId).listFiles()?.filter { it.isDirectory } ?: emptyList()
    fun getMods(): List<File> = modsDir.listFiles()?.filter { it.isDirectory } ?: emptyList()

    /**
     * deleteRecursively removes the folder and everything in it, but its Boolean result is not
     * passed back to callers.
     */
    fun deleteMod(modId: String) {
        val modDir = File(modsDir, modId)
        modDir.deleteRecursively()
    }
    fun deleteModVersion(modId: String, version: String) {
        val modDir = File(modsDir, modId)
        val versionDir = File(modDir, version)
        versionDir.deleteRecursively()
    }
}
