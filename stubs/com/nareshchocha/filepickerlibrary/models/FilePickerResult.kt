// Stand-in for the file picker library's result (com.nareshchocha.filepickerlibrary, not served
// here): see PickFile.
package com.nareshchocha.filepickerlibrary.models

import android.net.Uri

/** A picked file, its copy on disk, or why the pick failed. */
data class FilePickerResult(
    val selectedFileUri: Uri? = null,
    val selectedFilePath: String? = null,
    val errorMessage: String? = null,
)
