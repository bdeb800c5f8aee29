/*
 * Small helpers that pass an export outcome or a mod lookup result to a caller's callback,
 * wrapping a file or an exception in Result where needed.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.api.models.Mod
import java.io.File

fun reportNoProfilesSelected(callback: (Result<File>) -> Unit) {
    callback(Result.failure(Exception("No profiles selected")))
}

fun reportExportSuccess(callback: (Result<File>) -> Unit, zipFile: File) {
    callback(Result.success(zipFile))
}

fun reportExportFailure(callback: (Result<File>) -> Unit, e: Exception) {
    callback(Result.failure(e))
}

fun deliverMod(callback: (Result<Mod>) -> Unit, result: Result<Mod>) {
    callback(result)
}
