package dev.privinia.starlight.viewmodels

import android.content.Context
import com.nareshchocha.filepickerlibrary.models.FilePickerResult
import dev.privinia.starlight.R
import dev.privinia.starlight.data.UiEvent
import dev.privinia.starlight.data.modprofiles.ModProfile
import java.io.File
import java.io.IOException
import kotlin.io.copyTo

/**
 * Image handler for persisting a [ModProfile]'s thumbnail from an image file.
 *
 * This looks at the image that was picked, then copies the contents of it
 * over to the filesystem in a place where it'll persist, then gives it a
 * random cache buster so the UI picks up that it's actually changed
 */
suspend fun ModProfileViewModel.onImageThumbnailPicked(
    result: FilePickerResult,
    context: Context,
    profile: ModProfile,
) {
    // A non-null value here stops the pick before any file is touched, and the toast includes that
    // value.
    result.errorMessage?.let { error ->
        _uiEvents.emit(UiEvent.ShowToast(context.getString(R.string.image_pick_failed, error)))
        return
    }

    val sourceFile = result.selectedFilePath?.let { File(it) }
    // A null path and a path that no longer exists get the same toast, and the profile is left
    // unchanged.
    if (sourceFile == null || !sourceFile.exists()) {
        _uiEvents.emit(UiEvent.ShowToast(context.getString(R.string.file_dne)))
        return
    }

    val profileDir = profileManager.getProfileDir(profile)
    if (!profileDir.exists()) {
        profileDir.mkdirs()
    }

    val destination = File(profileDir, "thumbnail.png")
    // The name is fixed, so each profile keeps one thumbnail and a new pick replaces the old one.
    val copied = try {
        sourceFile.copyTo(destination, overwrite = true)
        true
    } catch (e: IOException) {
        false
    }
    if (!copied || !destination.exists()) {
        _uiEvents.emit(
            UiEvent.ShowToast(context.getString(R.string.thumb_save_failed)),
        )
        return
    }

    // The stored path is identical on every pick, so this suffix makes the string differ, e.g.
    // ".../thumbnail.png?v=4821". The range includes both ends.
    val cacheBuster = (0..100000).random()
    mutateProfileById(profile.id) {
        it.copy(thumbnail = "$destination?v=$cacheBuster")
    }
}
