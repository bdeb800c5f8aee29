package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModProfileViewModel

/**
 * Handles grid item UI for mod profile item.
 *
 * @param items The items displayed in the grid.
 * @param modProfileViewModel The view model that stores mod profile data.
 * @param selectionMode The state that determines if we're in selection mode.
 * @param selectedProfiles The state that stores the selected mod profiles.
 * @param selectedProfile The state that stores the selected mod profile.
 * @param launching The state that disables clicking while set.
 * @param onOpenEditProfile Called when the edit profile page should be opened.
 */
class ProfileGridItem(
    private val items: List<ModProfile>,
    private val modProfileViewModel: ModProfileViewModel,
    private val selectionMode: State<Boolean>,
    private val selectedProfiles: State<Set<ModProfile>>,
    private val selectedProfile: State<ModProfile?>,
    private val launching: State<Boolean>,
    private val onOpenEditProfile: (String) -> Unit,
) {

    /**
     * As an extension on LazyGridItemScope, this can only be called from inside a grid item.
     */
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        val item = items[index]
        // Each item keeps its own dropdown flag across recompositions, starting hidden.
        val showDropDown = remember { mutableStateOf(false) }

        // In selection mode the item is active when the set contains it, using ModProfile
        // equality. Otherwise ids are compared, so a different instance with the same id also
        // counts as active.
        val active = if (selectionMode.value) {
            selectedProfiles.value.contains(item)
        } else {
            item.id == selectedProfile.value?.id
        }

        val useSelectionMode = selectionMode.value

        // While launching is true, both tap and long press are disabled.
        val clickEnabled = !launching.value
        val launchAction = remember(modProfileViewModel, item) {
            ProfileListSelectAction(modProfileViewModel = modProfileViewModel, profile = item)
        }

        // The key is the State object, not its value, so toggling selection mode does not rebuild
        // the action.
        val toggleSelectionAction = remember(selectionMode, modProfileViewModel, item) {
            ProfileListClickAction(
                modProfileViewModel = modProfileViewModel,
                profile = item,
                selectionMode = selectionMode,
            )
        }

        // A tap runs the toggle action and a long press starts selection with this profile.
        val modifier = Modifier.combinedClickable(
            enabled = clickEnabled,
            onClick = toggleSelectionAction,
            onLongClick = launchAction,
        )

        val onOptionClick = remember(modProfileViewModel, item) {
            ProfileListCheckedChangeAction(
                modProfileViewModel = modProfileViewModel,
                profile = item
            )
        }

        // The same showDropDown state goes to the actions, so the dropdown flag lives with this
        // item rather than with each new ProfileActionsContent.
        ModListItem(
            modProfile = item,
            selected = active,
            selectionMode = useSelectionMode,
            modifier = modifier,
            onCheckedChange = onOptionClick,
            content = {
                ProfileActionsContent(
                    onOpenEditProfile = onOpenEditProfile,
                    profile = item,
                    selectionMode = selectionMode,
                    showDropDown = showDropDown,
                    modProfileViewModel = modProfileViewModel,
                ).Content()
            }
        )
    }

}
