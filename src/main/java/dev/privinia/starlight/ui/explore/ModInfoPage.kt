/*
 * Renders the detail screen for one mod, plus the dialogs used to install one of its versions into
 * a mod profile. ModInfoPage triggers loading through ModInfoViewModel and merges the mod, info
 * and version resources into one state that picks spinner, error text or content. The content is a
 * header, an install button, stats and an info/versions tab pair. The direct install paths and
 * installMods call ModProfileViewModel.installRepoModVersion and, on success, write the installed
 * mod-to-version pairs back into the profile. Conflicts go into a shared snapshot list that drives
 * ConflictsDialog, and errors go into a nullable message that drives ErrorDialog.
 */
package dev.privinia.starlight.ui.explore

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Cached
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.ThemeAnimatedContent
import dev.privinia.starlight.humanReadableTimePeriod
import dev.privinia.starlight.api.DependencyConflict
import dev.privinia.starlight.api.InstallationResult
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.inner.ItchUser
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModInfo
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.ModVersionInfo
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.viewmodels.ModInfoViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.jeziellago.compose.markdowntext.MarkdownText

/**
 * Lists the mod ids of the dependency conflicts returned by a failed install. The list is the
 * snapshot list owned by ModInfoPage, which only shows this dialog while the list is non-empty, so
 * clearing it closes the dialog.
 */
@Composable
fun ConflictsDialog(conflicts: MutableList<DependencyConflict>) {
    // Both dismissing and confirming clear the shared list rather than calling a callback; the
    // caller re-composes without the dialog once the list is empty.
    AlertDialog(
        onDismissRequest = { conflicts.clear() },
        confirmButton = {
            Button(onClick = { conflicts.clear() }) {
                Text("OK")
            }
        },
        title = {
            Text("Conflicts")
        },
        text = {
            Column(horizontalAlignment = Alignment.Start) {
                // One line per conflict, in the order the install result reported them; duplicates
                // are shown as often as they occur.
                conflicts.forEach { conflict ->
                    Text("- ${conflict.modId}")
                }
            }
        }
    )
}

/**
 * Shows an install error message with a single OK button. ModInfoPage only composes it while its
 * error state holds a non-null message, and passes a callback that resets that state to null.
 */
@Composable
fun ErrorDialog(message: String?, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) {
                Text("OK")
            }
        },
        title = {
            Text("Error")
        },
        text = {
            Text(message!!)
        }

    )
}

/**
 * Dialog that lets the user choose the profile a given version is installed into, or create a new
 * profile for it. A local installing flag swaps the list for a spinner while an install runs. The
 * flag is passed into every install call so the install callback can reset it. With no profiles it
 * offers only a create button; otherwise a scrolling list with a sticky create button above the
 * profile rows.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun InstallProfileSelector(
    mod: Mod,
    version: ModVersion,
    modProfileViewModel: ModProfileViewModel,
    user: ItchUser?,


    onDismissRequest: () -> Unit,
    onOpenEditProfile: (String) -> Unit,
    onInstallConflicts: (List<DependencyConflict>) -> Unit,
    onInstallError: (String) -> Unit,
) {
    // Collected with the lifecycle so the list refreshes when a newly created profile is
    // persisted.
    val profiles by modProfileViewModel.profiles.collectAsStateWithLifecycle()
    // Strings are read here because stringResource is composable and cannot be called inside the
    // onClick lambdas below that need them.
    val unknownAuthorName = stringResource(R.string.unknown_author)
    val newProfile = stringResource(R.string.new_profile)
    val unknownError = stringResource(R.string.unknown_error)
    val context = LocalContext.current
    // Remembered per dialog instance, so closing and reopening the selector starts with the
    // spinner hidden.
    val installing = remember { mutableStateOf(false) }

    // The height cap of 400dp keeps long profile lists scrolling inside the dialog instead of
    // growing past the screen.
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = Modifier
            .background(
                MaterialTheme.colorScheme.surface, shape = RoundedCornerShape(12.dp)
            )
            .fillMaxWidth()
            .heightIn(max = 400.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                stringResource(R.string.install_to_a_profile_version, version.version),
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.titleMedium
            )

            HorizontalDivider(
                modifier = Modifier.fillMaxWidth()
            )
            // While true, the profile list and create button are hidden, which also keeps the user
            // from starting a second install into another profile.
            if (installing.value) {
                SpinningStar()
            } else {
                // Empty case: no list is built, only a message and a button that creates a profile
                // and installs into it at once.
                if (profiles.isEmpty()) {
                    Text(
                        stringResource(R.string.no_profiles_available),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // createAndPersistProfile runs while the argument list is evaluated, so the
                    // profile exists before installMods sets the spinner and starts the install.
                    // The author is the signed-in user's name, or the localized unknown-author
                    // text when user is null.
                    Button(
                        onClick = {
                            val initialAuthor = user?.username ?: unknownAuthorName
                            installMods(
                                modProfileViewModel,
                                context,
                                mod,
                                version,
                                installing,
                                onDismissRequest,
                                onOpenEditProfile,
                                onInstallConflicts,
                                onInstallError,
                                unknownError,
                                modProfileViewModel.createAndPersistProfile(
                                    newProfile,
                                    initialAuthor
                                )
                            )

                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp)
                    ) {
                        Icon(
                            Icons.Outlined.Add,
                            null,
                            Modifier.size(18.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(R.string.new_profile))
                    }
                    // Bottom gap so the button does not touch the dialog's rounded edge.
                    Spacer(Modifier.height(8.dp))

                } else {
                    // Non-empty case: profile rows in a lazy list, with the same
                    // create-and-install action pinned at the top.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The header stays pinned while rows scroll under it; the surface-colored
                        // Box behind the button hides the rows passing beneath.
                        stickyHeader {
                            Box(
                                modifier = Modifier
                                    .background(color = MaterialTheme.colorScheme.surface)
                            ) {
                                // Same action as the empty-list button: make a profile with the
                                // localized new-profile name, then install this version into it.
                                Button(
                                    onClick = {
                                        val initialAuthor = user?.username ?: unknownAuthorName

                                        installMods(
                                            modProfileViewModel,
                                            context,
                                            mod,
                                            version,
                                            installing,
                                            onDismissRequest,
                                            onOpenEditProfile,
                                            onInstallConflicts,
                                            onInstallError,
                                            unknownError,
                                            modProfileViewModel.createAndPersistProfile(
                                                newProfile,
                                                initialAuthor
                                            )
                                        )
                                    },
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    // Unlike the empty-list variant, this icon gets newProfile as
                                    // its content description.
                                    Icon(
                                        Icons.Outlined.Add,
                                        newProfile,
                                        Modifier.size(18.dp)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    Text(newProfile)
                                }
                            }
                        }
                        // Rows are keyed through InstallProfileItemKey with each profile's id.
                        // Each row's content comes from InstallProfileItemContent, built with the
                        // same callbacks, installing flag and error text as installMods. It is
                        // then invoked with this item scope and the row index.
                        items(
                            profiles.size,
                            InstallProfileItemKey({ it.id }, profiles),
                            InstallProfileItemContentType(InstallProfileNullContentType, profiles)
                        ) { index ->
                            InstallProfileItemContent(
                                profiles,
                                modProfileViewModel,
                                context,
                                mod,
                                version,
                                onDismissRequest,
                                onOpenEditProfile,
                                onInstallConflicts,
                                onInstallError,
                                unknownError,
                                installing
                            )(this, index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Runs an install of one repository mod version into the given profile and routes the result to
 * the selector's callbacks. The installing flag is set before the call and reset as soon as the
 * result arrives, whatever the outcome. Only success closes the dialog, records the installed
 * versions in the profile and opens that profile's editor. Conflicts and errors leave the dialog
 * open with the spinner gone.
 */
internal fun installMods(
    model: ModProfileViewModel,
    context: Context,
    mod: Mod,
    version: ModVersion,
    installing: MutableState<Boolean>,
    onDismissRequest: () -> Unit,
    onOpenEditProfile: (String) -> Unit,
    onInstallConflicts: (List<DependencyConflict>) -> Unit,
    onInstallError: (String) -> Unit,
    unknownError: String,
    profile: ModProfile
) {
    // Set first, so the selector shows its spinner for the whole time the install is running.
    installing.value = true

    model.installRepoModVersion(
        context, profile, mod.id, version.version
    ) { result ->
        installing.value = false

        // The three branches are the only outcomes handled; each clears the spinner via the line
        // above before branching.
        when (result) {
            is InstallationResult.Success -> {
                // Dismissed before the profile update and navigation so the selector is gone when
                // the editor opens.
                onDismissRequest()

                // Map plus adds each installed mod's id with its version id and replaces the entry
                // for any id already present. For example, mods {a→1.0} plus [(a, 1.1), (b, 2.0)]
                // becomes {a→1.1, b→2.0}, so dependencies installed with the mod are recorded as
                // well.
                model.mutateProfileById(result.profile.id) { p ->
                    p.copy(mods = p.mods + result.installedMods.map { installedMod ->
                        installedMod.value.modId to installedMod.value.versionId
                    })
                }

                // Uses the id from the result rather than the passed profile, matching the profile
                // just mutated.
                onOpenEditProfile(result.profile.id)
            }

            is InstallationResult.Conflicts -> {
                // Passed through as a list; the caller decides how to show it.
                onInstallConflicts(result.conflicts)
            }

            is InstallationResult.Error -> {
                // Falls back to the localized unknown-error text when the exception carries no
                // message.
                onInstallError(result.exception.message ?: unknownError)
            }
        }
    }
}


/**
 * Top-level screen for one mod. profileId names the profile the page was opened for; when its flow
 * yields a profile, installs go straight into it, and otherwise an InstallProfileSelector is shown
 * for the chosen version. onEditProfile receives a profile id after the selector has installed
 * into that profile.
 */
@Composable
fun ModInfoPage(
    modId: String,
    profileId: String?,
    model: ModInfoViewModel,
    modProfileModel: ModProfileViewModel,

    onEditProfile: (String) -> Unit,
) {

    // Keyed on modId, so opening a different mod clears the previous mod's data before loading;
    // without the clear, the old mod could briefly show under the new id.
    LaunchedEffect(modId) {
        model.clearState()
        model.loadModData(modId)
    }

    // These read State objects held by the view model, so changes re-compose the page and also
    // invalidate the derived state below.
    val modState by model.modState
    val modInfoState by model.modInfoState
    val versionsState by model.versionsState
    val currentUser by modProfileModel.currentUser.collectAsStateWithLifecycle()

    // derivedStateOf reads the three delegated states, so it recomputes when any of them changes
    // even though remember has no keys.
    val combinedState = remember {
        derivedStateOf { combinedState(modState, versionsState, modInfoState) }
    }

    // Only the type of the combined state matters here; on success its payload is Unit, so the
    // real data is read from the separate states below.
    when (combinedState.value) {
        is Resource.Loading -> {
            SpinningStar()
        }

        is Resource.Error -> {
            // The cast is safe because the branch matched Resource.Error; the message comes from
            // the first failing source in combinedState's order.
            Text(
                (combinedState.value as Resource.Error<*>).message,
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.bodyLarge
            )
        }

        is Resource.Success -> {
            // The combined Success means modState and modInfoState are neither loading nor failed,
            // which is what these casts rely on.
            val mod = (modState as Resource.Success<Mod>).data
            val modInfo = (modInfoState as Resource.Success<ModInfo>).data
            // Versions fall back to an empty list if that state is not Success, which leaves
            // bestVersion null and disables the install button.
            val versions =
                if (versionsState is Resource.Success) (versionsState as Resource.Success<List<ModVersion>>).data else emptyList()

            // A flow chosen by profileId; a null value from it means no profile is in context and
            // the install button opens the profile selector instead.
            val profileStateFlow = modProfileModel.getProfileFlow(profileId)
            val profileState by profileStateFlow.collectAsStateWithLifecycle()

            // Despite its name, this holds the selected tab index: 0 for the info tab and 1 for
            // the versions tab.
            val selectedProfileId = remember { mutableIntStateOf(0) }

            val context = LocalContext.current
            // Non-null while an install error is shown; ErrorDialog's dismiss sets it back to
            // null.
            val errorMessage = remember { mutableStateOf<String?>(null) }
            // Read here because the install callbacks below are not composable and cannot look up
            // resources.
            val unknownError = stringResource(R.string.unknown_error)

            if (errorMessage.value != null) {
                ErrorDialog(errorMessage.value) {
                    errorMessage.value = null
                }
            }

            // Newest version by creation time, recomputed only when the versions list changes;
            // null when there are no versions.
            val bestVersion = remember(versions) { versions.maxByOrNull { it.createdAt } }

            // Shared between the page's own install, the selector and every VersionItem; filling
            // it shows ConflictsDialog, clearing it hides the dialog.
            val conflicts = remember { mutableStateListOf<DependencyConflict>() }

            // While conflicts are listed, the return skips the rest of the page, so only the
            // dialog is composed until the list is cleared.
            if (conflicts.isNotEmpty()) {
                ConflictsDialog(conflicts)
                return
            }

            // The version waiting for a profile choice; non-null shows InstallProfileSelector
            // below, and its dismiss resets it to null.
            val selectedVersion = remember { mutableStateOf<ModVersion?>(null) }

            // Installs straight into the page's profile when there is one, otherwise records the
            // version so the selector opens. The only caller here is the main button, which is
            // disabled when bestVersion is null.
            fun onInstallRequest(version: ModVersion?) {
                if (profileState != null) {
                    // Unlike installMods, success here neither navigates nor closes anything; the
                    // profile update alone flips the button to its installed or update look.
                    modProfileModel.installRepoModVersion(
                        context,
                        profileState!!,
                        mod.id,
                        version!!.version
                    ) { result ->
                        when (result) {
                            is InstallationResult.Success -> {
                                // Same merge as installMods: the installed pairs overwrite or add
                                // entries in the profile's mod-to-version map.
                                modProfileModel.mutateProfileById(result.profile.id) { p ->
                                    p.copy(mods = p.mods + result.installedMods.map { installedMod ->
                                        installedMod.value.modId to installedMod.value.versionId
                                    })
                                }
                            }

                            is InstallationResult.Conflicts -> {
                                // Cleared first so conflicts from an earlier attempt do not mix
                                // with the new ones.
                                conflicts.clear()
                                conflicts.addAll(result.conflicts)
                            }

                            is InstallationResult.Error -> {
                                errorMessage.value = result.exception.message ?: unknownError
                            }
                        }
                    }

                } else if (version != null) {
                    // A null version with no profile does nothing, since there is nothing to
                    // install.
                    selectedVersion.value = version
                }
            }


            // Shown only while a version is waiting for a profile choice; it is passed the current
            // user so a new profile can carry their name.
            selectedVersion.value?.let {
                InstallProfileSelector(
                    mod,
                    it,
                    modProfileModel,
                    currentUser,
                    {
                        // The dismiss callback, invoked on cancel and after a successful install,
                        // removes the selector by clearing the pending version.
                        selectedVersion.value = null
                    },
                    onOpenEditProfile = onEditProfile,
                    onInstallConflicts = {
                        conflicts.clear()
                        conflicts.addAll(it)
                    },
                    onInstallError = {
                        errorMessage.value = it
                    }
                )
            }

            // Each section is its own lazy item so the whole page scrolls as one list, with the
            // tab content last.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                item {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Mod Icon
                        Box(
                            modifier = Modifier.size(96.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Loads the mod's thumbnail link asynchronously; the rounded clip
                            // matches the 96dp box it sits in.
                            AsyncImage(
                                model = mod.links.thumbnail,
                                contentDescription = "Mod Icon",
                                modifier = Modifier
                                    .size(96.dp)
                                    .clip(RoundedCornerShape(8.dp))
                            )
                        }

                        // Weight makes the text column take the width left after the fixed icon
                        // box.
                        Column(
                            modifier = Modifier.weight(1f),
                        ) {
                            Text(
                                mod.author,
                                style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.primary)
                            )
                            Text(
                                mod.name,
                                style = MaterialTheme.typography.titleMedium,
                            )
                            Text(
                                mod.description,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
                item {
                    // True when the page's profile has an entry for this mod; false when there is
                    // no profile.
                    val inProfile = remember(profileState, modState) {
                        profileState?.mods?.containsKey(mod.id) ?: false
                    }
                    // True only when the mod is in the profile at a version other than the newest.
                    // For example, profile at 1.0 and bestVersion 1.2 gives true; profile at 1.2
                    // gives false.
                    val needsUpdate = remember(profileState, modState, bestVersion) {
                        val modInProfileVersion = if (inProfile) profileState?.mods?.get(mod.id) else null
                        inProfile && modInProfileVersion != bestVersion?.version
                    }

                    // Enabled when a newest version exists and there is either no profile, or the
                    // mod is missing from it, or it needs an update. It is disabled only when
                    // there are no versions or the profile already has the newest version.
                    Button(
                        onClick = {
                            onInstallRequest(bestVersion)
                        },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                        enabled = bestVersion != null && (
                                profileState == null
                                        || (inProfile && needsUpdate)
                                        || !inProfile
                                ),

                        ) {
                        // Add for not installed, Cached for an outdated install, Check when the
                        // profile already has the newest version.
                        var icon = Icons.Outlined.Add
                        if (inProfile) {
                            if (needsUpdate) {
                                icon = Icons.Outlined.Cached
                            } else {
                                icon = Icons.Outlined.Check
                            }
                        }
                        Icon(
                            icon,
                            null,
                            Modifier.size(18.dp)
                        )
                        Spacer(Modifier.width(8.dp))

                        // With no profile the label names the version the selector would install,
                        // or N/A without versions; with a profile it reads installed, update or
                        // install to match the icon.
                        Text(
                            if (profileState == null)
                                stringResource(
                                    R.string.install_to_a_profile_version,
                                    bestVersion?.version ?: "N/A"
                                )
                            else
                                (
                                        if (inProfile && !needsUpdate)
                                            stringResource(R.string.installed)
                                        else if (needsUpdate) {
                                            stringResource(R.string.update)
                                        } else {
                                            stringResource(R.string.install)
                                        }
                                        )
                        )
                    }
                }

                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally)
                    ) {
                        // Downloads
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(
                                Icons.Outlined.FileDownload,
                                "Downloads",
                                modifier = Modifier.size(24.dp)
                            )

                            // The plural form is chosen from the count cast to Int, while the
                            // formatted text uses the original count value.
                            Text(
                                pluralStringResource(
                                    R.plurals.downloads,
                                    mod.downloads.toInt(),
                                    mod.downloads
                                ),
                                style = MaterialTheme.typography.bodyMedium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }

                        VerticalDivider(Modifier.height(32.dp))

                        // Updated
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(
                                Icons.Outlined.Cached,
                                "Updated",
                                modifier = Modifier.size(24.dp)
                            )

                            // Shows the mod's last update time as a relative period.
                            Text(
                                mod.updatedAt.humanReadableTimePeriod(),
                                style = MaterialTheme.typography.bodyMedium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }

                // The selected index also feeds the animated content item below, which switches
                // between the two tabs.
                item {
                    // Info / versions tabs

                    TabRow(
                        selectedTabIndex = selectedProfileId.intValue,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Tab(
                            selected = selectedProfileId.intValue == 0,
                            onClick = { selectedProfileId.intValue = 0 },
                            text = {
                                Text(stringResource(R.string.info))
                            },
                            icon = {
                                Icon(Icons.Outlined.Info, null)
                            }
                        )

                        Tab(
                            selected = selectedProfileId.intValue == 1,
                            onClick = { selectedProfileId.intValue = 1 },
                            text = {
                                Text(stringResource(R.string.versions))
                            },
                            icon = {
                                Icon(Icons.Outlined.History, null)
                            }
                        )
                    }
                }

                item {
                    // Animates between tab contents when the index changes; only the values 0 and
                    // 1 are set by the tabs, and these are the only ones rendered.
                    ThemeAnimatedContent(selectedProfileId.intValue) { tab ->
                        when (tab) {
                            0 -> {
                                // The info tab gets the full versions list so it can work out the
                                // latest version on its own.
                                ModInfoTab(mod, modInfo, versions)
                            }

                            1 -> {
                                Column(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp)
                                ) {
                                    // Centered placeholder when the mod has no versions.
                                    if (versions.isEmpty()) {
                                        Text(
                                            stringResource(R.string.no_versions_available),
                                            modifier = Modifier.padding(16.dp),
                                            style = MaterialTheme.typography.bodyLarge,
                                            textAlign = TextAlign.Center
                                        )
                                    } else {
                                        // Every version gets its own row with its own install
                                        // button; conflicts and errors from those rows reuse the
                                        // page's shared dialogs.
                                        versions.forEach { version ->
                                            VersionItem(
                                                modProfileModel,
                                                model,
                                                mod,
                                                version,
                                                onInstallConflicts = {
                                                    conflicts.clear()
                                                    conflicts.addAll(it)
                                                },
                                                onInstallError = {
                                                    errorMessage.value = it
                                                }
                                            )
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }
    }
}


/**
 * Merges three load states into one result used only for its type. Loading from any source wins
 * over every error, then errors are checked in the order mod, versions, info. For example, mod
 * Success, versions Error and info Loading gives Loading; once info succeeds it gives the versions
 * error. The Success payload is Unit, so callers must read data from the individual states.
 */
private fun combinedState(
    modState: Resource<Mod>,
    versionsState: Resource<List<ModVersion>>,
    modInfoState: Resource<ModInfo>
): Resource<out Any> {
    // Checked before any error so the page keeps its spinner until all three loads have finished.
    if (modState is Resource.Loading || versionsState is Resource.Loading || modInfoState is Resource.Loading) {
        return Resource.Loading()
    } else if (modState is Resource.Error) {
        return modState
    } else if (versionsState is Resource.Error) {
        return versionsState
    } else if (modInfoState is Resource.Error) {
        return modInfoState
    }

    return Resource.Success(Unit)
}

/**
 * Info tab content: external links from the mod info, a markdown description, then rows for the
 * latest version, the mod id and the creation time. The latest version is recomputed here from the
 * list, the same way ModInfoPage picks bestVersion.
 */
@Composable
fun ModInfoTab(mod: Mod, modInfo: ModInfo, versions: List<ModVersion>) {
    val context = LocalContext.current
    // Newest version by creation time; null for an empty list, which is shown as N/A.
    val version = remember(versions) { versions.maxByOrNull { it.createdAt } }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        // Fixed at 600dp wide with centered items, so a few links sit in the middle and more links
        // scroll sideways.
        LazyRow(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .width(600.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {

            // Each link row is keyed through ModInfoTabItemKey by its url; its content comes from
            // ExternalLinkItemContent, invoked with the row scope and index.
            items(
                modInfo.links.size,
                ModInfoTabItemKey({ it.url }, modInfo.links),
                ModInfoTabItemContentType(ModInfoTabNullContentType, modInfo.links)
            ) { index ->
                ExternalLinkItemContent(modInfo.links, context, modInfo)(this, index)
            }

        }

        Spacer(Modifier.height(8.dp))

        // Uses the long description when it has non-blank text, otherwise the mod's short
        // description.
        MarkdownText(
            markdown = modInfo.longDescription.ifBlank { mod.description },
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
        )

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.latest_version),
                style = MaterialTheme.typography.bodyMedium
            )

            // Weighted spacers in these rows push the value to the right edge, opposite its label.
            Spacer(Modifier.weight(1f))

            Text(
                version?.version ?: "N/A",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.mod_id),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.weight(1f))

            Text(
                mod.id,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.created),
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(Modifier.weight(1f))

            Text(
                mod.createdAt.humanReadableTimePeriod(),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Top bar for the mod page with an empty title and only a back arrow that calls navUp.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModInfoTopBar(
    navUp: () -> Unit
) {
    TopAppBar(
        {

        },
        navigationIcon = {
            IconButton(onClick = navUp) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, null)
            }
        },
    )
}

/**
 * One row in the versions tab with the version name, its creation time, a button for the changelog
 * sheet and an install button. Installs go straight into the view model's selected profile when
 * one exists, otherwise through InstallProfileSelector with no user, so a profile created there
 * gets the unknown-author name. Conflicts and errors are handed to the caller's callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VersionItem(
    modProfileViewModel: ModProfileViewModel,
    modInfoViewModel: ModInfoViewModel,
    mod: Mod,
    version: ModVersion,

    onInstallConflicts: (List<DependencyConflict>) -> Unit,
    onInstallError: (String) -> Unit,
) {
    // Starts as Loading and is replaced by the result of getModVersionInfo. Since no keys are
    // given, the fetch runs once while this row stays in composition, even if the sheet is never
    // opened.
    val versionInfoResource by produceState<Resource<ModVersionInfo>>(
        initialValue = Resource.Loading()
    ) {
        value = modInfoViewModel.getModVersionInfo(mod.id, version.version)
    }

    // Controls the profile selector for this row only; each row keeps its own flag.
    val showInstall = remember { mutableStateOf(false) }
    // The view model's selected profile, not the profile the page was opened with; the two can
    // differ.
    val selectedProfile by modProfileViewModel.selectedProfile.collectAsStateWithLifecycle()

    val showSheet = remember { mutableStateOf(false) }
    val context = LocalContext.current
    val unknownError = stringResource(R.string.unknown_error)

    if (showInstall.value) {
        // onOpenEditProfile does nothing here, so after a successful install the selector just
        // closes and the user stays on this page.
        InstallProfileSelector(
            mod,
            version,
            modProfileViewModel,
            null,
            onDismissRequest = { showInstall.value = false },
            onOpenEditProfile = {},
            onInstallConflicts = onInstallConflicts,
            onInstallError = onInstallError
        )
    }

    if (showSheet.value) {
        // Shows the changelog for this version, using whatever state the fetch above has reached.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
        ) {

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // Each state adds its own items; Loading shows a spinner until the fetch
                // completes.
                when (val res = versionInfoResource) {
                    is Resource.Loading -> {
                        item {
                            SpinningStar()
                        }
                    }

                    is Resource.Error -> {
                        item {
                            Text(
                                res.message,
                                modifier = Modifier.padding(16.dp),
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }

                    is Resource.Success -> {
                        val info = res.data
                        item {
                            Text(
                                stringResource(R.string.changelog, version.version),
                                modifier = Modifier.padding(bottom = 8.dp),
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                        item { Spacer(Modifier.size(8.dp)) }
                        item {
                            // A blank changelog, including one made only of whitespace, shows the
                            // no-changelog text instead of empty markdown.
                            if (info.changelog.isNotBlank()) {
                                MarkdownText(
                                    markdown = info.changelog,
                                    modifier = Modifier.weight(1f)
                                )
                            } else {
                                Text(
                                    stringResource(R.string.no_changelog_available),
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                version.version,
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(Modifier.weight(1f))

            // Updated
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Outlined.Cached,
                    "Updated",
                    modifier = Modifier.size(16.dp)
                )

                Spacer(Modifier.width(4.dp))

                Text(
                    version.createdAt.humanReadableTimePeriod(),
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            Spacer(Modifier.weight(1f))

            // Despite its Add icon, this button opens the changelog sheet.
            IconButton(onClick = { showSheet.value = true }) {
                Icon(Icons.Outlined.Add, null)
            }

            // True only when a profile is selected and it has an entry for this mod, at any
            // version.
            val inProfile = remember(selectedProfile, mod, version) {
                selectedProfile != null && selectedProfile?.mods?.containsKey(mod.id) == true
            }
            // Compares with this row's version, not the newest. For example, a profile holding 1.2
            // makes the 1.0 row show Cached and stay enabled, so installing that row replaces 1.2
            // with 1.0.
            val needsUpdate = remember(selectedProfile, mod, version) {
                inProfile && selectedProfile?.mods?.get(mod.id) != version.version
            }

            // Check means the profile already has this exact version; Cached means it has another
            // version; Add means none.
            val icon = if (inProfile && !needsUpdate) {
                Icons.Outlined.Check
            } else if (needsUpdate) {
                Icons.Outlined.Cached
            } else {
                Icons.Outlined.Add
            }

            IconButton(
                onClick = {
                    if (selectedProfile != null) {
                        // Installs into the selected profile; on success the profile update alone
                        // changes this row's icon to Check.
                        modProfileViewModel.installRepoModVersion(
                            context, selectedProfile!!, mod.id, version.version
                        ) { result ->
                            when (result) {
                                is InstallationResult.Success -> {
                                    // Same merge as installMods: installed mod ids map to their
                                    // version ids, overwriting existing entries.
                                    modProfileViewModel.mutateProfileById(result.profile.id) { p ->
                                        p.copy(mods = p.mods + result.installedMods.map { installedMod ->
                                            installedMod.value.modId to installedMod.value.versionId
                                        })
                                    }
                                }

                                is InstallationResult.Conflicts -> {
                                    onInstallConflicts(result.conflicts)
                                }

                                is InstallationResult.Error -> {
                                    // Falls back to the localized unknown-error text when the
                                    // exception has no message.
                                    onInstallError(result.exception.message ?: unknownError)
                                }
                            }
                        }
                    } else {
                        // No profile is selected, so the selector opens and the user picks or
                        // creates one.
                        showInstall.value = true
                    }
                },
                enabled = selectedProfile == null || !inProfile || needsUpdate
            ) {
                Icon(icon, null)
            }

        }

        // Divider under every row, including the last.
        HorizontalDivider(Modifier.fillMaxWidth())
    }
}
