package dev.privinia.starlight.ui.mods

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

/**
 * Handles action buttons UI.
 *
 * @param onOpenEditProfile Called when the edit profile page is opened.
 * @param profile The mod profile.
 * @param selectionMode The state that determines if we're in selection mode.
 * @param showDropDown The state that tracks whether the drop down should be showing.
 * @param modProfileViewModel The viewmodel that stores mod profile data.
 */
class ProfileActionsContent(
    private val onOpenEditProfile: (String) -> Unit,
    private val profile: ModProfile,
    private val selectionMode: State<Boolean>,
    private val showDropDown: MutableState<Boolean>,
    private val modProfileViewModel: ModProfileViewModel,
) {

    @Composable
    fun Content() {
        // In selection mode no action buttons are composed, so editing and the dropdown cannot be
        // reached.
        if (!selectionMode.value) {
            // This is keyed on the callback and the profile, so a new profile or callback rebuilds
            // the action instead of keeping the old one.
            val openEditAction = remember(onOpenEditProfile, profile) {
                ProfileListEditAction(onOpenEditProfile, profile)
            }
            IconButton(content = ComposableSingletons.editProfileIcon, onClick = openEditAction)

            // This is unkeyed, so it stays bound to the first showDropDown state object.
            val showDropDownAction = remember { ProfileListLongClickAction(showDropDown) }
            // The icon and the dropdown are composed as this button's content and share the same
            // showDropDown state as the button's action.
            IconButton(onClick = showDropDownAction) {
                ProfileMoreOptionsContent(
                    modProfileViewModel = modProfileViewModel,
                    profile = profile,
                    onOpenEditProfile = onOpenEditProfile,
                    showDropDown = showDropDown,
                ).Content()
            }
        }
    }

}
