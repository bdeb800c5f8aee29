/*
 * Edits one mod profile held by ModProfileViewModel. The bar and page read the profile through
 * getProfileFlow, and the page shows an info card, a tab row and the chosen tab's items in one
 * adaptive grid. The selected tab, the config file list and the editing flag also live in the view
 * model, so every change here is a view model call and the screen redraws from the flows. The
 * cards below pair each destructive action with a confirm dialog. A repo mod is first checked with
 * findDependentRepoMods before it is disabled or deleted.
 */
package dev.privinia.starlight.ui.mods

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RocketLaunch
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.nareshchocha.filepickerlibrary.PickFile
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel.EditTab
import dev.privinia.starlight.viewmodels.onImageThumbnailPicked
import java.io.File
import kotlinx.coroutines.launch

/**
 * S holds the content lambdas used below for labels, icons, titles and dialog text.
 */
private val S = ComposableSingletonsEditProfilePage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileTopBar(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    navUp: () -> Unit,
) {
    // Keyed on profileId, getProfileFlow is asked once per profile and not on every recomposition;
    // the title stays empty until the profile arrives.
    val profile by remember(profileId) { modProfileViewModel.getProfileFlow(profileId) }
        .collectAsStateWithLifecycle()
    TopAppBar(
        title = { Text(profile?.name ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { IconButton(onClick = navUp, content = S.backIcon) },
    )
}

/**
 * "Add mod" opens the mod list for this profile; "Import mods" adds a mod file picked from the
 * device as a local mod.
 */
@Composable
fun EditProfileFab(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    onAddMod: () -> Unit,
) {
    val context = LocalContext.current
    // The picker's result carries a null path when nothing was picked; otherwise the path is
    // wrapped in a File and imported into this profile.
    val importLauncher = rememberLauncherForActivityResult(PickFile(context)) { result ->
        result.selectedFilePath?.let { modProfileViewModel.importLocalModToProfile(profileId, File(it)) }
    }
    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        ExtendedFloatingActionButton(
            text = S.importModsButtonText,
            icon = S.importModsButtonIcon,
            onClick = { importLauncher.launch("*/*") },
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
        )
        ExtendedFloatingActionButton(
            text = S.addModButtonText,
            icon = S.addModButtonIcon,
            onClick = onAddMod,
        )
    }
}

/**
 * The profile's details and thumbnail, then its repo mods, local mods and config files in tabs.
 * An id that names no profile leaves the page through onBack.
 */
@Composable
fun EditProfilePage(
    modProfileViewModel: ModProfileViewModel,
    exploreViewModel: ExploreViewModel,
    profileId: String,
    onOpenModInfo: (String) -> Unit,
    onOpenConfigEditor: (String) -> Unit,
    onBack: () -> Unit,
    onLaunch: (callback: () -> Unit) -> Unit,
) {
    val context = LocalContext.current
    val profileState by remember(profileId) { modProfileViewModel.getProfileFlow(profileId) }
        .collectAsStateWithLifecycle()
    // The tab is kept as a State object, not a delegated value, because produceTabIndex takes the
    // state itself.
    val currentTab = modProfileViewModel.currentTab.collectAsStateWithLifecycle()
    // tabIndex starts at 0 and is produced again by produceTabIndex from the tab entries and the
    // tab state whenever the selected tab changes.
    val tabIndex by produceState(0, currentTab.value) { produceTabIndex(EditTab.entries.toTypedArray(), currentTab) }
    val configFiles by modProfileViewModel.configFiles.collectAsStateWithLifecycle()

    // Keyed on profileId, this runs once per profile; the refresh comes first because collect
    // suspends while events keep coming, and a call placed after it would wait for the flow to
    // end.
    LaunchedEffect(profileId) {
        modProfileViewModel.refreshConfigFiles(profileId)
        modProfileViewModel.uiEvents.collect(EditingInfoBoxToastCollector(context))
    }

    // getProfile answers at once whether the id exists; an unknown id leaves through onBack from
    // an effect rather than during composition, and nothing is drawn.
    if (modProfileViewModel.getProfile(profileId) == null) {
        LaunchedEffect(Unit) { onBack() }
        return
    }
    val profile = profileState
    // A known profile whose flow has not yet emitted shows a spinner instead.
    if (profile == null) {
        SpinningStar()
        return
    }

    // With 320dp minimum cells, a 700dp screen keeps 676dp after the 12dp side padding; (676 + 8)
    // / (320 + 8) rounds down to 2 columns, each (676 - 8) / 2 = 334dp wide.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 320.dp),
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
        contentPadding = PaddingValues(bottom = 160.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // maxLineSpan stretches the info card, and the tab row after it, across every column,
        // however many there are.
        item(span = { GridItemSpan(maxLineSpan) }) {
            EditingInfoBox(modProfileViewModel, profile, onLaunch)
        }
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The indicator follows tabIndex, while each tab's selected flag compares currentTab
            // directly; a tap only asks switchTab.
            PrimaryTabRow(selectedTabIndex = tabIndex) {
                EditTab.entries.forEach { tab ->
                    Tab(
                        selected = currentTab.value == tab,
                        onClick = { modProfileViewModel.switchTab(tab) },
                        icon = when (tab) {
                            // The when covers every EditTab entry, so a new tab fails to compile
                            // until it gets an icon here.
                            EditTab.StarlightMods -> S.starlightModsTabIcon
                            EditTab.LocalMods -> S.localModsTabIcon
                            EditTab.Config -> S.configsTabIcon
                        },
                    )
                }
            }
        }
        when (currentTab.value) {
            EditTab.StarlightMods -> {
                // Repo mods are the keys of profile.mods and appear in that map's iteration order.
                val mods = profile.mods.keys.toList()
                // The key and content-type functions are built from the same mods list that the
                // cells read, so each key stays paired with its cell.
                items(
                    mods.size,
                    StarlightModsTabKey({ it!! }, mods),
                    contentType = StarlightModsTabContentType(StarlightModsTabNoKey, mods),
                ) { index ->
                    StarlightModsTabItem(mods, profile, modProfileViewModel, exploreViewModel, onOpenModInfo)(this, index)
                }
            }
            EditTab.LocalMods -> {
                // Local mods come from the profile's localMods list.
                val mods = profile.localMods
                items(
                    mods.size,
                    LocalModsTabKey({ it!! }, mods),
                    contentType = LocalModsTabContentType(LocalModsTabNoKey, mods),
                ) { index -> LocalModsTabItem(mods, modProfileViewModel, profile)(this, index) }
            }
            EditTab.Config -> {
                // Config files come from the view model flow refreshed when the page opened; each
                // cell's key is its file name.
                val files = configFiles
                items(
                    files.size,
                    ConfigsTabItemsKey({ it.name }, files),
                    contentType = ConfigsTabItemsContentType(ConfigsTabItemsDefaultKey, files),
                ) { index ->
                    ConfigsTabItemContent(files, modProfileViewModel, profileId) { onOpenConfigEditor(it.name) }
                        .invoke(this, index)
                }
            }
        }
    }
}

/**
 * Shows the profile's details, or while editing its name, author and description fields. The
 * thumbnail opens a dialog to upload an image, take an installed mod's icon, or remove it.
 */
@Composable
private fun EditingInfoBox(
    modProfileViewModel: ModProfileViewModel,
    profile: ModProfile,
    onLaunch: (callback: () -> Unit) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The editing flag lives in the view model, so setEditingInfo from anywhere switches this card
    // between view and form.
    val editing by modProfileViewModel.editingInfo.collectAsStateWithLifecycle()
    // This stays a State object because EditingInfoBoxItem receives it and can close the dialog
    // itself.
    val imagePickDialog = remember { mutableStateOf(false) }
    var showDeleteThumb by remember { mutableStateOf(false) }
    val imageLauncher = rememberLauncherForActivityResult(PickFile(context)) { result ->
        // In this argument order the call goes to the extension, which checks the pick and stores
        // the thumbnail's path in the profile.
        scope.launch { modProfileViewModel.onImageThumbnailPicked(result, context, profile) }
    }

    OutlinedCard(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (editing) {
                // The form fields start from the profile and are keyed on its id; leaving the form
                // drops them from composition, so the next edit starts again from the saved
                // values.
                var name by remember(profile.id) { mutableStateOf(profile.name) }
                var author by remember(profile.id) { mutableStateOf(profile.author) }
                var description by remember(profile.id) { mutableStateOf(profile.description) }
                OutlinedTextField(
                    value = name,
                    onValueChange = { name = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = S.profileNameLabel,
                    placeholder = S.profileNamePlaceholder,
                    trailingIcon = { IconButton(onClick = { name = "" }, content = S.clearProfileNameIcon) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = author,
                    onValueChange = { author = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = S.authorLabel,
                    placeholder = S.authorPlaceholder,
                    trailingIcon = { IconButton(onClick = { author = "" }, content = S.clearAuthorIcon) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = description,
                    onValueChange = { description = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = S.descriptionLabel,
                    minLines = 2,
                )
                // Name and author are required, as their labels mark.
                Button(
                    onClick = {
                        modProfileViewModel.mutateProfileById(profile.id) {
                            // copy keeps the profile's other fields, such as its mods and
                            // thumbnail; only then is the form closed.
                            it.copy(name = name, author = author, description = description)
                        }
                        modProfileViewModel.setEditingInfo(false)
                    },
                    modifier = Modifier.align(Alignment.End),
                    enabled = name.isNotBlank() && author.isNotBlank(),
                    content = S.doneEditingButton,
                )
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The whole thumbnail, badge included, opens the image dialog.
                    Box(Modifier.size(96.dp).clip(RoundedCornerShape(12.dp)).clickable { imagePickDialog.value = true }) {
                        // A profile without a thumbnail shows the app's starlight drawable
                        // instead.
                        AsyncImage(
                            model = profile.thumbnail ?: R.drawable.starlight,
                            contentDescription = "Mod Profile Thumbnail",
                            modifier = Modifier.size(96.dp),
                            contentScale = ContentScale.Crop,
                        )
                        Box(Modifier.align(Alignment.BottomEnd).padding(4.dp)) { S.editThumbnailBadgeIcon() }
                    }
                    Column(Modifier.weight(1f)) {
                        Text(profile.name, style = MaterialTheme.typography.titleLarge)
                        Text(profile.author, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // An empty description takes no line at all.
                        if (profile.description.isNotEmpty()) {
                            Text(profile.description, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    IconButton(onClick = { modProfileViewModel.setEditingInfo(true) }, content = S.editProfileIcon)
                }
                // The launch may stop at a warning without calling back, and HomeViewModel already
                // ignores a request while a launch runs, so the button stays enabled.
                Button(onClick = { onLaunch {} }, modifier = Modifier.fillMaxWidth()) {
                    // The icon has no description because the text beside it already labels the
                    // button.
                    Icon(Icons.Filled.RocketLaunch, null, Modifier.padding(end = 8.dp))
                    Text(stringResource(R.string.launch))
                }
            }
        }
    }

    // Upload closes this dialog before opening the picker; the delete icon only appears when a
    // thumbnail is set.
    if (imagePickDialog.value) {
        AlertDialog(
            onDismissRequest = { imagePickDialog.value = false },
            confirmButton = {
                Button(onClick = {
                    imagePickDialog.value = false
                    imageLauncher.launch("image/*")
                }, content = S.uploadImageButton)
            },
            dismissButton = {
                if (profile.thumbnail != null) {
                    IconButton(onClick = { showDeleteThumb = true }, content = S.deleteThumbnailIcon)
                }
            },
            text = {
                // The icons of the profile's repo mods, each usable as the thumbnail.
                val mods = profile.mods.keys.toList()
                LazyRow {
                    // Each mod icon gets the dialog state as well, so picking one can close the
                    // dialog.
                    items(mods.size) { index -> EditingInfoBoxItem(mods, modProfileViewModel, profile, imagePickDialog)(this, index) }
                }
            },
        )
    }

    // Confirming clears the thumbnail and closes both dialogs, so the user lands back on the card.
    if (showDeleteThumb) {
        AlertDialog(
            onDismissRequest = { showDeleteThumb = false },
            confirmButton = {
                TextButton(onClick = {
                    modProfileViewModel.mutateProfileById(profile.id) { it.copy(thumbnail = null) }
                    showDeleteThumb = false
                    imagePickDialog.value = false
                }, content = S.deleteThumbnailButton)
            },
            dismissButton = { TextButton(onClick = { showDeleteThumb = false }, content = S.cancelDeleteThumbnailDialogButton) },
            title = S.deleteThumbnailDialogTitle,
            text = S.deleteThumbnailDialogText,
        )
    }
}

/**
 * One repo mod of the profile: tap for its info, switch to enable or disable, update to the newest
 * version when one exists, delete. Disabling or deleting a mod that other enabled mods require
 * asks first.
 */
@Composable
fun StarlightModCard(
    modProfileViewModel: ModProfileViewModel,
    exploreViewModel: ExploreViewModel,
    profileId: String,
    modGuid: String,
    modVersion: String,
    isEnabled: Boolean,
    onOpenModInfo: (String) -> Unit,
) {
    // The scope outlives a single click, so the dependency lookup can finish after the button
    // event ends.
    val scope = rememberCoroutineScope()
    // Keyed on modGuid, the mod is fetched once; until it loads, or if the fetch fails, the name
    // falls back to the guid and the image to the starlight drawable.
    val modResource by produceState<Resource<Mod>>(Resource.Loading(), modGuid) { value = exploreViewModel.getMod(modGuid) }
    val mod = (modResource as? Resource.Success)?.data
    // The newest version stays null until the lookup returns, which keeps the update button
    // hidden.
    val latest by produceState<String?>(null, modGuid) { value = modProfileViewModel.newestVersion(modGuid) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var pendingAction by remember { mutableStateOf<DependentWarningAction?>(null) }
    var dependents by remember { mutableStateOf(emptyList<String>()) }

    // Delete only opens the confirm dialog, while Disable toggles the mod at once; both paths pass
    // through here after the dependency check.
    fun perform(action: DependentWarningAction) = when (action) {
        DependentWarningAction.Delete -> showDeleteDialog = true
        DependentWarningAction.Disable -> modProfileViewModel.toggleModForProfile(profileId, modGuid)
    }

    // A failed lookup counts as no dependents, so the action goes ahead. Otherwise the names and
    // the action are stored, and the stored action opens the warning; for dependents A and B the
    // text reads "- A" and "- B" on two lines.
    fun request(action: DependentWarningAction) {
        scope.launch {
            val found = modProfileViewModel.findDependentRepoMods(profileId, modGuid).getOrDefault(emptyList())
            if (found.isEmpty()) perform(action) else {
                dependents = found
                pendingAction = action
            }
        }
    }

    OutlinedCard(Modifier.fillMaxWidth().clickable { onOpenModInfo(modGuid) }) {
        Row(
            Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty thumbnail string becomes null through ifEmpty, so it also falls back to the
            // drawable.
            AsyncImage(
                model = mod?.links?.thumbnail?.ifEmpty { null } ?: R.drawable.starlight,
                contentDescription = null,
                modifier = Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)),
            )
            Column(Modifier.weight(1f)) {
                Text(mod?.name ?: modGuid, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(stringResource(R.string.format_version, modVersion), style = MaterialTheme.typography.bodySmall)
            }
            val newest = latest
            // Any difference between the two strings shows the button. For example, installed 1.0
            // and newest 1.2 add the mod again at 1.2.
            if (newest != null && newest != modVersion) {
                IconButton(
                    onClick = { modProfileViewModel.addRepoModToProfile(profileId, modGuid, newest) },
                    content = S.updateStarlightModIcon,
                )
            }
            IconButton(onClick = { request(DependentWarningAction.Delete) }, content = S.deleteStarlightModIcon)
            // Turning a mod off goes through the dependency check, while turning it on toggles at
            // once.
            Switch(
                checked = isEnabled,
                onCheckedChange = {
                    if (isEnabled) request(DependentWarningAction.Disable)
                    else modProfileViewModel.toggleModForProfile(profileId, modGuid)
                },
            )
        }
    }

    // Only this dialog deletes the mod; the trash icon just asks for it through the dependency
    // check.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    modProfileViewModel.deleteRepoModFromProfile(profileId, modGuid)
                    showDeleteDialog = false
                }, content = S.deleteStarlightModButton)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }, content = S.cancelDeleteStarlightModDialogButton) },
            title = S.deleteStarlightModDialogTitle,
            text = { Text(stringResource(R.string.delete_message, mod?.name ?: modGuid)) },
        )
    }

    // The warning is cleared before perform runs. For Delete, perform opens the delete dialog, so
    // deleting a required mod takes two confirmations.
    pendingAction?.let { action ->
        AlertDialog(
            onDismissRequest = { pendingAction = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingAction = null
                    perform(action)
                }, content = S.proceedAnywayButton)
            },
            dismissButton = { TextButton(onClick = { pendingAction = null }, content = S.cancelDependencyWarningDialogButton) },
            title = S.dependencyWarningDialogTitle,
            text = { Text(dependents.joinToString("\n") { "- $it" }) },
        )
    }
}

/** One local mod file of the profile: switch to enable or disable, delete after confirming. */
@Composable
fun LocalModRow(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    modGuid: String,
    isEnabled: Boolean,
) {
    // Local mods get no dependency check: the switch toggles directly, and delete asks only once.
    var showDeleteDialog by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        S.localModFileIcon()
        Text(modGuid, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        IconButton(onClick = { showDeleteDialog = true }, content = S.deleteLocalModIcon)
        Switch(checked = isEnabled, onCheckedChange = { modProfileViewModel.toggleModForProfile(profileId, modGuid) })
    }
    if (showDeleteDialog) {
        // Deleting is done by modGuid, the same text the row shows as the mod's name.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    modProfileViewModel.deleteLocalModFromProfile(profileId, modGuid)
                    showDeleteDialog = false
                }, content = S.deleteLocalModButton)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }, content = S.cancelDeleteLocalModDialogButton) },
            title = S.deleteLocalModDialogTitle,
            text = { Text(stringResource(R.string.delete_message, modGuid)) },
        )
    }
}

/** One config file of the profile: edit it in the config editor, or delete it after confirming. */
@Composable
fun ConfigRow(
    modProfileViewModel: ModProfileViewModel,
    profileId: String,
    file: File,
    onOpenConfigEditor: (File) -> Unit,
) {
    // Tapping the row and tapping the edit icon both open the editor with this file.
    var showDeleteDialog by remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().clickable { onOpenConfigEditor(file) }.padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(file.name, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
        IconButton(onClick = { onOpenConfigEditor(file) }, content = S.editConfigIcon)
        IconButton(onClick = { showDeleteDialog = true }, content = S.deleteConfigIcon)
    }
    if (showDeleteDialog) {
        // The file is deleted by its name within this profile.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    modProfileViewModel.deleteConfigFile(profileId, file.name)
                    showDeleteDialog = false
                }, content = S.deleteConfigButton)
            },
            dismissButton = { TextButton(onClick = { showDeleteDialog = false }, content = S.cancelDeleteConfigDialogButton) },
            title = S.deleteConfigDialogTitle,
            text = { Text(stringResource(R.string.delete_message, file.name)) },
        )
    }
}
