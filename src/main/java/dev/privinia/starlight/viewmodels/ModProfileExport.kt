/*
 * Writes one mod profile into a timestamped zip in the app cache directory, then reports either
 * the zip file or any exception to the callback on the main thread.
 */
package dev.privinia.starlight.viewmodels

import android.content.Context
import dev.privinia.starlight.data.modprofiles.ModProfile
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ModProfileViewModel.exportProfile(context: Context, profile: ModProfile, callback: (Result<File>) -> Unit) {
    try {
        // Every character other than a letter, digit, dot, underscore or hyphen becomes an
        // underscore, so "My Mods!" yields "My_Mods_".
        val safeName = profile.name.replace(Regex("[^a-zA-Z0-9._-]"), "_")
        val zipFile = File(context.cacheDir, "profile_${safeName}_${System.currentTimeMillis()}.zip")
        ZipOutputStream(FileOutputStream(zipFile)).use { zipOut ->
            addProfileToZip(zipOut, profile, "0")
        }
        withContext(Dispatchers.Main) { callback(Result.success(zipFile)) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback(Result.failure(e)) }
    }
}
