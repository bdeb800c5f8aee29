package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.privinia.starlight.R
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

/**
 * Handles more options action button UI.
 *
 * @param modProfileViewModel The viewmodel that stores mod profile data.
 * @param profile The mod profile.
 * @param onOpenEditProfile Called when the edit profile page should be opened.
 * @param showDropDown The state that tracks whether the drop down is showing.
 */
class ProfileMoreOptionsContent(
    private val modProfileViewModel: ModProfileViewModel,
    private val profile: ModProfile,
    private val onOpenEditProfile: (String) -> Unit,
    private val showDropDown: MutableState<Boolean>,
) {

    /**
     * The dropdown's visibility comes from showDropDown.value, which is read during composition,
     * so a change to the flag redraws the dropdown.
     */
    @Composable
    fun Content() {
        Icon(
            Icons.Outlined.MoreVert,
            contentDescription = stringResource(id = R.string.more_options),
            Modifier.size(24.dp)
        )

        // This is remembered without keys, so it is created once and stays bound to the first
        // showDropDown state passed in, even if a different state object arrives later.
        val dismissAction = remember { ProfileListDropDownAction(showDropDown) }
        ProfileDropDown(
            modProfileViewModel = modProfileViewModel,
            profile = profile,
            isEditable = false,
            expanded = showDropDown.value,
            setExpanded = dismissAction,
            onOpenEditProfile = onOpenEditProfile
        )
    }

}
