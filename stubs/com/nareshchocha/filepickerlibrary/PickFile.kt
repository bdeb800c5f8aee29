// Stand-in for the file picker library (com.nareshchocha.filepickerlibrary, not served here): the
// system's content picker for a mime type, with the picked file copied into the app's cache.
package com.nareshchocha.filepickerlibrary

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.nareshchocha.filepickerlibrary.models.FilePickerResult
import java.io.File

/** Launched with the mime type of the files to offer. */
class PickFile(private val context: Context) : ActivityResultContract<String, FilePickerResult>() {

    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(input)

    override fun parseResult(resultCode: Int, intent: Intent?): FilePickerResult {
        val uri = intent?.data
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return FilePickerResult(errorMessage = "No file picked")
        }
        return try {
            val dir = File(context.cacheDir, "picked").apply { mkdirs() }
            val copy = File(dir, File(uri.lastPathSegment ?: "file").name)
            val input = context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri")
            input.use { copy.outputStream().use { output -> it.copyTo(output) } }
            FilePickerResult(uri, copy.path)
        } catch (e: Exception) {
            FilePickerResult(uri, errorMessage = e.message ?: e.toString())
        }
    }
}
