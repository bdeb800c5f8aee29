/*
 * Save action for the thumbnail picker. It asks the view model to rewrite the profile with the
 * loaded mod's thumbnail, then closes the picker by setting the dialog flag to false.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

class EditingInfoBoxImageSave(
    private val modProfileViewModel: ModProfileViewModel,
    private val profile: ModProfile,
    private val modState: androidx.compose.runtime.State<Mod?>,
    private val imagePickDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // EditingInfoBoxThumbnailUpdate reads modState only when it runs, and its !! throws if the
        // mod is still null at that point.
        modProfileViewModel.mutateProfileById(
            profile.id,
            EditingInfoBoxThumbnailUpdate(modState)
        )
        imagePickDialog.value = false
    }
}
