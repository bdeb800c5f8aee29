/*
 * Renders one profile card of a lazy grid, picked by index from items, and wires its gestures to
 * the view model. Selection mode, launch state, the selected set and the single selected profile
 * are shared State holders read during composition, so their changes recompose the card. A tap
 * toggles selection in selection mode and otherwise calls toggleProfile. A long press enters
 * selection mode and selects the card, and all clicks are off while launching is true.
 */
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

class ProfilesCardGridItem(
    private val items: List<ModProfile>,
    private val modProfileViewModel: ModProfileViewModel,
    private val selectionMode: State<Boolean>,
    private val launching: State<Boolean>,
    private val selectedProfiles: State<Set<ModProfile>>,
    private val selectedProfile: State<ModProfile?>,
    private val onOpenEditProfile: (String) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, i: Int) {
        val profile = items[i]
        // remember keeps this flag per card across recompositions, so each card opens its
        // drop-down independently.
        val showDropDown = remember { mutableStateOf(false) }

        ModCard(
            profile,
            if (selectionMode.value) {
                selectedProfiles.value.contains(profile)
            } else {
                profile.id == selectedProfile.value?.id
            },
            selectionMode.value,
            Modifier
                .combinedClickable(
                    enabled = !launching.value,
                    onLongClick = {
                        modProfileViewModel.setSelectionMode(true)
                        modProfileViewModel.toggleProfileSelection(profile)
                    },
                    onClick = {
                        if (selectionMode.value) {
                            modProfileViewModel.toggleProfileSelection(
                                profile
                            )
                        } else {
                            modProfileViewModel.toggleProfile(
                                profile
                            )
                        }
                    },
                ),
            !selectionMode.value,
            { modProfileViewModel.toggleProfileSelection(profile) },
            {
                // This callback opens the drop-down only outside selection mode.
                if (!selectionMode.value) {
                    showDropDown.value = true
                }
            },
            content = {
                ProfileDropDown(
                    modProfileViewModel = modProfileViewModel,
                    profile = profile,
                    isEditable = true,
                    expanded = showDropDown.value,
                    setExpanded = { showDropDown.value = it },
                    onOpenEditProfile = onOpenEditProfile,
                )
            },
        )
    }
}
