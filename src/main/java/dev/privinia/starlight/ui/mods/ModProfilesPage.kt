/*
 * Renders the mod profile screen: a header for sorting, switching layout and creating profiles,
 * above either an adaptive card grid or a one- or two-column list. ModProfilesPage reads the
 * list-view flag from ModProfileViewModel and picks ProfilesCardView or ProfilesListView. Each of
 * those collects its own state: the sorted profiles, the single and multiple selections, the
 * selection-mode flag and HomeViewModel's launching flag. ModCard and ModListItem each draw one
 * profile and report checkbox changes and menu taps through callbacks. ProfileDropDown supplies
 * the edit, share, duplicate and delete actions, and deletion must be confirmed in a dialog.
 */
package dev.privinia.starlight.ui.mods

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FileCopy
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.SortingMode
import dev.privinia.starlight.ThemeAnimatedContent
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.shareFile
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel

/**
 * Draws one profile as a grid card: a square thumbnail with corner controls, then the name and
 * author. Name and author each stay on one ellipsized line, so cards of equal width come out equal
 * in height. Selection shows in one of two ways. Outside selection mode a tinted check overlay
 * marks the selected profile. In selection mode a checkbox shows the state and drives
 * onCheckedChange. The caller's modifier is chained after fillMaxWidth rather than replacing it.
 */
@Composable
fun ModCard(
    modProfile: ModProfile,
    selected: Boolean,
    selectionMode: Boolean,
    modifier: Modifier = Modifier,
    showMenu: Boolean = true,
    onCheckedChange: (Boolean) -> Unit = {},
    onMenuClick: () -> Unit = {},
    content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = "Mod Profile Context Menu",
        )
    },
){

    // The thumbnail is clipped with a smaller radius than the card, so its corners sit inside the
    // card's rounder outline.
    val shape = RoundedCornerShape(20.dp)
    val shapeMedium = RoundedCornerShape(14.dp)

    // Selected cards get a higher container tone and 6dp instead of 2dp elevation. This keeps them
    // distinct even in selection mode, where the check overlay is not drawn.
    Card(
        modifier = Modifier.fillMaxWidth().then(modifier),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.surfaceContainerHigh else MaterialTheme.colorScheme.surfaceContainerLow,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
        elevation = CardDefaults.cardElevation(if (selected) 6.dp else 2.dp),
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Thumbnail
            val thumbnail = modProfile.thumbnail ?: R.drawable.starlight

            // A profile without its own thumbnail falls back to the app's drawable resource.
            // AsyncImage accepts either the stored model or that resource id.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(shapeMedium)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            ) {
                // aspectRatio(1f) makes the image as tall as the card is wide, and Crop fills that
                // square without letterboxing.
                AsyncImage(
                    model = thumbnail,
                    contentDescription = "Mod Profile Thumbnail",
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(shapeMedium),
                    contentScale = ContentScale.Crop,
                )

                // In selection mode the checkbox already shows the state, so the overlay is
                // limited to the single-selection case and a card is never marked twice.
                val showOverlay = !selectionMode && selected
                if (showOverlay) {
                    // matchParentSize stretches the tint over the square thumbnail without taking
                    // part in measuring the Box.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(
                                MaterialTheme.colorScheme.primary.copy(alpha = 0.22f)
                            ),
                    ) {
                        // The 999dp corner radius is more than half of the 44dp size, so the
                        // background is drawn as a full circle behind the padded check.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "Selected",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(44.dp)
                                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(999.dp))
                                .padding(8.dp),
                            tint = MaterialTheme.colorScheme.onPrimary,
                        )
                    }
                }

                // Selection checkbox (only when selection mode is active)
                if (selectionMode) {
                    // The nearly opaque surface behind the checkbox keeps it readable over any
                    // thumbnail colours.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(8.dp)
                            .background(
                                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
                                shape = RoundedCornerShape(10.dp),
                            ),
                    ) {
                        Checkbox(
                            checked = selected,
                            onCheckedChange = onCheckedChange,
                            modifier = Modifier.padding(horizontal = 2.dp),
                        )
                    }
                }

                // Compact context menu button (top-right corner)
                if (showMenu) {
                    // The checkbox sits at TopStart and this box at TopEnd, so both can show at
                    // once without overlapping.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(8.dp),
                    ) {
                        Surface(
                            shape = RoundedCornerShape(10.dp),
                            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
                        ) {
                            // The button only reports the tap through onMenuClick; whether a menu
                            // is open is decided by the caller.
                            IconButton(
                                onClick = onMenuClick,
                                modifier = Modifier.size(32.dp),
                            ) {
                                Icon(
                                    imageVector = Icons.Default.MoreVert,
                                    contentDescription = "Mod Profile Context Menu",
                                )
                            }
                        }
                        // content() is drawn in the same top-end Box as the button, so whatever it
                        // shows is positioned relative to that corner.
                        content()
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // softWrap false with maxLines 1 and an ellipsis stops a long name from adding lines
            // and changing the card height.
            Text(
                text = modProfile.name,
                style = MaterialTheme.typography.titleMedium,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )

            Text(
                text = modProfile.author,
                style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}

/**
 * Draws one profile as a horizontal row: a 70dp thumbnail, the name and author in the remaining
 * width, and a trailing slot. In selection mode that slot is a checkbox wired to onCheckedChange;
 * otherwise it shows content, which by default is a menu icon button. As in ModCard, the check
 * overlay appears only for a selected profile outside selection mode.
 */
@Composable
fun ModListItem(
    modProfile: ModProfile,
    selected: Boolean,
    selectionMode: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit = {},
    content: @Composable () -> Unit = {
        IconButton(onClick = { }) {
            Icon(
                imageVector = Icons.Default.MoreVert,
                contentDescription = "Mod Profile Context Menu",
            )
        }
    },
){

    val shape = RoundedCornerShape(18.dp)

    // Selected rows use surfaceContainer and 4dp instead of 1dp elevation, a smaller step than the
    // card's because the row is flatter.
    Card(
        modifier = Modifier.fillMaxWidth().then(modifier),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = if (selected) MaterialTheme.colorScheme.surfaceContainer else MaterialTheme.colorScheme.surfaceContainerLow,
        ),
        elevation = CardDefaults.cardElevation(if (selected) 4.dp else 1.dp),
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Thumbnail
            val thumbnail = modProfile.thumbnail ?: R.drawable.starlight

            // Clipping the Box rounds the corners of both the image and the overlay drawn over it.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clip(RoundedCornerShape(12.dp)),
            ) {
                AsyncImage(
                    model = thumbnail,
                    contentDescription = "Mod Profile Thumbnail",
                    modifier = Modifier
                        .size(70.dp)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentScale = ContentScale.Crop,
                )

                val showOverlay = !selectionMode && selected
                if (showOverlay) {
                    // The overlay covers the thumbnail exactly through matchParentSize and is
                    // drawn at 75% opacity so the image still shows through.
                    Box(
                        modifier = Modifier
                            .alpha(0.75f)
                            .matchParentSize()
                            .background(
                                MaterialTheme.colorScheme.primary,
                            ),
                    ) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "Selected",
                            modifier = Modifier
                                .alpha(1f)
                                .align(Alignment.Center)
                                .size(42.dp),
                            tint = MaterialTheme.colorScheme.onPrimary,
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(14.dp))

            // weight(1f) gives the texts all width left after the thumbnail, spacer and trailing
            // control. Long names therefore ellipsize instead of pushing the checkbox or menu off
            // the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = modProfile.name,
                    style = MaterialTheme.typography.titleMedium,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )

                Text(
                    text = modProfile.author,
                    style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }

            // The checkbox takes the place of content, so the per-profile menu cannot be reached
            // while several profiles are being selected.
            if (selectionMode) {
                Checkbox(
                    checked = selected,
                    onCheckedChange = onCheckedChange,
                )
            }else {
                content()
            }
        }
    }
}


/**
 * Stacks the sort header over the profile collection and switches between the list and card
 * layouts whenever the view model's listView flag changes. Only that flag is collected here. Each
 * layout collects its own profile and selection state, so the layout that leaves composition stops
 * collecting.
 */
@Composable
fun ModProfilesPage(
    homeViewModel: HomeViewModel,
    modProfileViewModel: ModProfileViewModel,
    onOpenEditProfile: (String) -> Unit,
) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED and
    // resumes with the latest value.
    val listView = modProfileViewModel.listView.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header receives onOpenEditProfile so a profile it creates can open straight in the
        // editor.
        SortHeader(modProfileViewModel, onOpenEditProfile)

        ThemeAnimatedContent(listView.value) { isListView ->
            if (isListView) {
                ProfilesListView(homeViewModel, modProfileViewModel, onOpenEditProfile)
            } else {
                ProfilesCardView(homeViewModel, modProfileViewModel, onOpenEditProfile)
            }
        }
    }
}


/**
 * Shows the actions for one profile in a dropdown and confirms deletion in a dialog. The caller
 * owns the menu's open state through expanded and setExpanded, while the delete-confirmation flag
 * lives here. That split lets each item close the menu while the dialog remains. Edit is offered
 * only when isEditable is true; share, duplicate and delete always appear.
 */
@Composable
fun ProfileDropDown(
    modProfileViewModel: ModProfileViewModel,
    profile: ModProfile,
    isEditable: Boolean,
    expanded: Boolean,
    setExpanded: (Boolean) -> Unit,
    onOpenEditProfile: (String) -> Unit,
) {
    var showDeleteDialog by remember { mutableStateOf(false) }
    // The context is captured during composition because onClick lambdas cannot read
    // CompositionLocals. It is needed for export, sharing and the toast.
    val context = LocalContext.current

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { setExpanded(false) },
    ) {
        if (isEditable) {
            DropdownMenuItem(
                text = { Text("Edit Profile") },
                onClick = {
                    onOpenEditProfile(profile.id)
                    setExpanded(false)
                },
                leadingIcon = { Icon(Icons.Default.Edit, contentDescription = "Edit Profile") },
            )
        }
        // exportProfile reports a Result through its callback. On success the file is shared as
        // application/zip under its own file name. On failure the error is logged and shown in a
        // long toast. The menu closes right after the export is requested, without waiting for the
        // callback.
        DropdownMenuItem(
            text = { Text("Share Profile") },
            onClick = {
                modProfileViewModel.exportProfile(context, profile) { result ->
                    result.onSuccess { file ->
                        shareFile(context, file, "application/zip", file.name)
                    }
                    // If the exception has no message, the string template inserts the text null
                    // into the toast.
                    result.exceptionOrNull()?.let { e ->
                        Log.e("ProfileDropDown", "Failed to export profile", e)
                        val text = "Failed to export profile: ${e.message}"
                        val toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
                        toast.show()
                    }
                }
                setExpanded(false)
            },
            leadingIcon = { Icon(Icons.Default.Share, contentDescription = "Share Profile") },
        )
        // The duplicate is produced entirely by the view model; the menu just closes afterwards.
        DropdownMenuItem(
            text = { Text("Duplicate Profile") },
            onClick = {
                modProfileViewModel.duplicateProfile(profile)
                setExpanded(false)
            },
            leadingIcon = { Icon(Icons.Default.FileCopy, contentDescription = "Duplicate Profile") },
        )
        // Choosing delete only raises the dialog flag; removal waits for the confirm button.
        DropdownMenuItem(
            text = { Text("Delete Profile") },
            onClick = {
                showDeleteDialog = true
                setExpanded(false)
            },
            leadingIcon = { Icon(Icons.Default.Delete, contentDescription = "Delete Profile") },
        )
    }

    // The dialog is placed outside DropdownMenu, so it stays visible after setExpanded(false)
    // hides the menu. Dismissing it by tapping outside or pressing Cancel only clears the flag and
    // keeps the profile.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = {
                showDeleteDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        modProfileViewModel.removeProfile(profile.id)
                        showDeleteDialog = false
                    }
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("Cancel")
                }
            },
            title = { Text("Are you sure you want to delete this profile?") },
            text = { Text(stringResource(R.string.delete_message, profile.name)) },
        )
    }
}

/**
 * Shows profiles in an adaptive grid whose columns are each at least 140dp wide. With 12dp spacing
 * the column count is (width + 12) / 152 rounded down, with a minimum of one. For example, a 336dp
 * content width gives (336 + 12) / 152 = 2 columns. The 96dp of bottom content padding lets the
 * last row scroll up past the bottom edge.
 */
@Composable
fun ProfilesCardView(
    homeViewModel: HomeViewModel,
    modProfileViewModel: ModProfileViewModel,
    onOpenEditProfile: (String) -> Unit,
) {
    // The State holders themselves, not their current values, are passed to the item builder
    // below.
    val profiles = modProfileViewModel.sortedProfiles.collectAsStateWithLifecycle()
    val selectedProfile = modProfileViewModel.selectedProfile.collectAsStateWithLifecycle()
    val selectedProfiles = modProfileViewModel.selectedProfiles.collectAsStateWithLifecycle()
    val selectionMode = modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    val launching = homeViewModel.launching.collectAsStateWithLifecycle()

    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 140.dp),
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp),
        contentPadding = PaddingValues(top = 4.dp, bottom = 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A tap selects the profile (or toggles it in selection mode) and a long press starts
        // selection; both are disabled while launching.
        val list = profiles.value
        // The grid has one item per entry in the list snapshot read just above. The key builder
        // gets the id selector and that same snapshot, so count, keys and content types all come
        // from one version of the list.
        items(
            list.size,
            ProfilesCardKey({ it.id }, list),
            contentType = ProfilesCardContentType(ProfilesCardNoKey, list),
        ) { index ->
            ProfilesCardGridItem(
                list, modProfileViewModel, selectionMode, launching, selectedProfiles, selectedProfile, onOpenEditProfile
            ).invoke(this, index)
        }
    }
}

/**
 * Shows profiles as rows in one or two fixed columns, chosen from the available width.
 * BoxWithConstraints sees the width left after its 12dp padding on each side. A 620dp wide screen
 * therefore gives maxWidth 596dp and one column, while 700dp gives 676dp and two.
 */
@Composable
fun ProfilesListView(
    homeViewModel: HomeViewModel,
    modProfileViewModel: ModProfileViewModel,
    onOpenEditProfile: (String) -> Unit,
) {
    val profiles = modProfileViewModel.sortedProfiles.collectAsStateWithLifecycle()
    val selectedProfile = modProfileViewModel.selectedProfile.collectAsStateWithLifecycle()
    val selectedProfiles = modProfileViewModel.selectedProfiles.collectAsStateWithLifecycle()
    val selectionMode = modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    val launching = homeViewModel.launching.collectAsStateWithLifecycle()

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp),
    ) {
        val numCol = when {
            maxWidth < 600.dp -> 1
            else -> 2
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(numCol),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 4.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            val list = profiles.value
            // As in the card view, count, key and content type are all derived from the single
            // list snapshot read above.
            items(
                list.size,
                ProfileItemKey({ it.id }, list),
                contentType = ProfileItemContentType(NullItemKey, list),
            ) { index ->
                with(
                    ProfileGridItem(
                        list, modProfileViewModel, selectionMode, selectedProfiles, selectedProfile, launching, onOpenEditProfile
                    )
                ) { Content(index) }
            }
        }
    }
}

/**
 * Header bar with the sort-mode button, the layout toggle and, outside selection mode, a
 * new-profile button. The strings used inside click handlers are resolved here during composition,
 * because stringResource cannot be called from an onClick lambda.
 */
@Composable
fun SortHeader(modProfileViewModel: ModProfileViewModel, onOpenEditProfile: (String) -> Unit){
    val listView = modProfileViewModel.listView.collectAsStateWithLifecycle()
    val sortingMode = modProfileViewModel.sortingMode.collectAsStateWithLifecycle()
    val sortingModes = SortingMode.entries
    val selectionMode = modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    val currentUser = modProfileViewModel.currentUser.collectAsStateWithLifecycle()
    val unknown = stringResource(R.string.unknown_author)
    val newProfile = stringResource(R.string.new_profile)

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        shape = RoundedCornerShape(20.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        tonalElevation = 2.dp,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Cycles through SortingMode.entries in declaration order and wraps at the end. With
            // three modes, index 2 gives (2 + 1) % 3 = 0. If the current mode were not found,
            // indexOf returns -1 and the result is index 0.
            TextButton(
                onClick = {
                    val newIndex = (sortingModes.indexOf(sortingMode.value) + 1) % sortingModes.size
                    modProfileViewModel.setSortingMode(sortingModes[newIndex])
                },
                contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp),
            ) {
                Icon(
                    imageVector = sortingMode.value.icon,
                    contentDescription = "Sort Profiles",
                )
                Spacer(modifier = Modifier.width(6.dp))
                // A translationId of -1 marks a mode with no string resource, so its plain label
                // is shown instead.
                Text(
                    if (sortingMode.value.translationId != -1) {
                        stringResource(sortingMode.value.translationId)
                    } else {
                        sortingMode.value.label
                    },
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceContainer,
            ) {
                // The icon shows the layout a tap switches to: the grid icon while list view is
                // on, the list icon while cards are shown.
                IconButton(
                    onClick = {
                        modProfileViewModel.setListView(!listView.value)
                    },
                ) {
                    Icon(
                        imageVector = if (listView.value) Icons.Outlined.GridOn else Icons.AutoMirrored.Filled.List,
                        contentDescription = if (listView.value) "View Cards" else "View List",
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // The create button is composed only while selection mode is off, and
            // ThemeAnimatedContent switches it in and out as the flag changes.
            ThemeAnimatedContent(selectionMode.value) {
                if (!it) {
                    // The new profile gets the localized default name and the current user's
                    // username, or the unknown-author string when no user is set.
                    // createAndPersistProfile returns the profile directly, so its id can open the
                    // editor within the same click.
                    TextButton(
                        onClick = {
                            val author = currentUser.value?.username ?: unknown
                            val profile = modProfileViewModel.createAndPersistProfile(
                                name = newProfile,
                                author = author,
                            )
                            onOpenEditProfile(profile.id)
                        },
                        colors = ButtonDefaults.buttonColors(),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                    ) {
                        Icon(
                            imageVector = Icons.Default.Add,
                            contentDescription = "Add Profile",
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(text = stringResource(R.string.new_profile))
                    }
                }
            }
        }
    }
}
