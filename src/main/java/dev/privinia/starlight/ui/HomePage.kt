/*
 * Builds the home screen from Jetpack Compose composables wired to three view models:
 * AccountViewModel for login and link status, HomeViewModel for launching and downloads, and
 * ModProfileViewModel for profiles and multi-selection. HomeTab holds the account header, either
 * an empty-state prompt or the profile list, and the login dialogs, while HomeTopBar and HomeFab
 * sit beside it and react to the same selectionMode flow. In selection mode the header and FAB
 * disappear and the top bar swaps its actions for delete and export. Every place here that leaves
 * selection mode calls setSelectionMode(false) and then clearProfileSelection(), so no stale
 * selection survives into the next selection session. AdChoiceDialog is a separate dialog that
 * only reports which ad option was picked.
 */
package dev.privinia.starlight.ui

import android.content.pm.PackageInfo
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.material.icons.outlined.SignalCellularOff
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.ThemeAnimatedContent
import dev.privinia.starlight.api.inner.ItchUser
import dev.privinia.starlight.data.auth.AuthSession
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.ui.mods.ModProfilesPage
import dev.privinia.starlight.viewmodels.AccountViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import dev.privinia.starlight.shareFile

/**
 * Shows the avatar, name and link status of the current account in one clickable row, and sends
 * the tap to one of three callbacks depending on login and link state.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun AccountHeader(
    user: ItchUser?,
    session: AuthSession?,
    accountLinked: AccountViewModel.LinkStatus,
    login: () -> Unit,
    onOpenLinkAccounts: () -> Unit,
    onOpenAccountSettings: () -> Unit
) {
    // Either an itch user or an auth session counts as logged in, so a session-only login with no
    // itch user is still treated as logged in.
    val isLoggedIn = user != null || session != null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(
                onClick = {
                    if (!isLoggedIn) {
                        // Tap routing: with neither user nor session the tap starts login. With an
                        // itch user whose status is UNLINKED it opens account linking. Every other
                        // case goes to account settings, including a session without a user and
                        // the UNKNOWN, OFFLINE and EXPIRED states.
                        login()
                    } else if (user != null && accountLinked == AccountViewModel.LinkStatus.UNLINKED) {
                        onOpenLinkAccounts()
                    } else {
                        onOpenAccountSettings()
                    }
                }
            ),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        if (user != null && (user.cover_url != null || user.still_cover_url != null)) {
            // The still cover is preferred, and cover_url is used only when still_cover_url is
            // null. The branch is entered only when at least one of them is non-null, so the model
            // is never null here.
            AsyncImage(
                model = user.still_cover_url ?: user.cover_url,
                contentDescription = "User Avatar",
                modifier = Modifier
                    .clip(CircleShape)
                    .size(54.dp)
            )
        } else {
            // Placeholder for logged-out users, session-only logins and itch users without any
            // cover URL, kept at the same 54dp as the avatar so the row does not shift.
            Icon(
                imageVector = Icons.Filled.AccountCircle,
                contentDescription = "User Icon",
                modifier = Modifier.size(54.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Texts (username + status); no icon here — status icon displayed on the far right.
        val username = user?.username ?: session?.displayName ?: stringResource(
            if (session != null) R.string.temporary_google_play_login else R.string.not_logged_in
        )
        // The logged-out check must stay first. With no user and no session the text reads "tap to
        // log in" whatever accountLinked says. For example, a stale LINKED status after logout
        // still shows the login prompt. Under LINKED, a session whose credential type is
        // GOOGLE_ID_TOKEN gets the temporary-login text instead of the welcome text.
        val statusText = when {
            user == null && session == null -> stringResource(R.string.tap_to_log_in)
            accountLinked == AccountViewModel.LinkStatus.LINKED ->
                if (session?.credentialType == EosCredentialType.GOOGLE_ID_TOKEN) {
                    stringResource(R.string.temporary_google_play_login_active)
                } else {
                    stringResource(R.string.welcome_back)
                }
            accountLinked == AccountViewModel.LinkStatus.UNLINKED -> stringResource(R.string.logged_in_but_not_linked)
            accountLinked == AccountViewModel.LinkStatus.UNKNOWN -> stringResource(R.string.loading)
            accountLinked == AccountViewModel.LinkStatus.OFFLINE -> stringResource(R.string.offline_mode)
            accountLinked == AccountViewModel.LinkStatus.EXPIRED -> stringResource(R.string.google_play_login_expired_status)
            else -> ""
        }
        // Colour depends only on accountLinked, not on login state. This when and the icon when
        // below are exhaustive over LinkStatus, so adding a status value forces both to be
        // updated, along with the mapping in HomeFab.
        val statusColor = when (accountLinked) {
            AccountViewModel.LinkStatus.LINKED -> MaterialTheme.colorScheme.primary
            AccountViewModel.LinkStatus.UNLINKED -> MaterialTheme.colorScheme.error
            AccountViewModel.LinkStatus.UNKNOWN -> MaterialTheme.colorScheme.onSurfaceVariant
            AccountViewModel.LinkStatus.OFFLINE -> MaterialTheme.colorScheme.onSurfaceVariant
            AccountViewModel.LinkStatus.EXPIRED -> MaterialTheme.colorScheme.error
        }

        // weight(1f) gives the text column all width left after the avatar and the status icon,
        // which pushes the icon to the far right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = username, style = MaterialTheme.typography.titleMedium)
            Text(text = statusText, style = MaterialTheme.typography.bodySmall, color = statusColor)
        }

        // Right-side status icon:
        // - LINKED -> chevron (ChevronRight)
        // - UNLINKED -> warning (Warning) in error color
        // - UNKNOWN -> circular spinner
        // - OFFLINE -> signal-off icon
        // - EXPIRED -> warning (Warning) in error color
        when (accountLinked) {
            AccountViewModel.LinkStatus.LINKED -> Icon(
                imageVector = Icons.Outlined.ChevronRight,
                contentDescription = "Account Linked",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            AccountViewModel.LinkStatus.UNLINKED -> Icon(
                imageVector = Icons.Outlined.Warning,
                contentDescription = "Account Not Linked",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.error
            )
            // Unlike the other branches, the spinner has no size modifier, so it keeps its default
            // size instead of 24dp.
            AccountViewModel.LinkStatus.UNKNOWN -> CircularWavyProgressIndicator()
            AccountViewModel.LinkStatus.OFFLINE -> Icon(
                imageVector = Icons.Outlined.SignalCellularOff,
                contentDescription = "Offline Mode",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            AccountViewModel.LinkStatus.EXPIRED -> Icon(
                imageVector = Icons.Outlined.Warning,
                contentDescription = "Google Play Login Expired",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.error
            )
        }
    }
}

/**
 * Draws nothing while show is false, so the caller owns visibility. Picking either card only
 * invokes its callback and does not call onDismiss, so the caller must also flip show to close the
 * dialog.
 */
@Composable
fun AdChoiceDialog(
    show: Boolean,
    onChooseInterstitial: () -> Unit,
    onChooseRewarded: () -> Unit,
    onDismiss: () -> Unit
) {
    if (!show) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsHomePage.adChoiceDialogTitle,
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.choose_ad_description))
                Spacer(modifier = Modifier.height(8.dp))

                // clickable comes before padding in the chain, so the 8dp padding lies inside the
                // card's tappable area.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onChooseInterstitial)
                        .padding(8.dp),
                    content = ComposableSingletonsHomePage.quickAdOptionCard
                )

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = onChooseRewarded)
                        .padding(8.dp),
                    content = ComposableSingletonsHomePage.longAdOptionCard
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsHomePage.cancelAdChoiceButton)
        }
    )
}

/**
 * Launch button for the home screen. It reads launching and link state from the view models and
 * passes a launch request to HomeViewModel on click.
 */
@Composable
fun HomeFab(
    homeViewModel: HomeViewModel,
    accountViewModel: AccountViewModel,
    modProfileViewModel: ModProfileViewModel,
    packageInfo: PackageInfo?
) {
    val selectionMode by modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    // Returning early from the composable means no FAB is composed at all while profiles are being
    // multi-selected.
    if (selectionMode) return

    val selectedProfile by modProfileViewModel.selectedProfile.collectAsStateWithLifecycle()
    // While launching is true, the button only changes its label and colours. It stays clickable,
    // and any handling of repeated requests is left to requestLaunch.
    val launching by homeViewModel.launching.collectAsStateWithLifecycle()
    val accountLinked by accountViewModel.accountLinked.collectAsStateWithLifecycle()
    val context = LocalContext.current

    ExtendedFloatingActionButton(
        text = { Text(if (launching) stringResource(R.string.launching) else stringResource(R.string.launch)) },
        icon = ComposableSingletonsHomePage.launchIcon,
        onClick = {
            // Map the account link status to the launch state expected by HomeViewModel.
            val hasSelectedProfile = selectedProfile != null
            val sanitizedState = when (accountLinked) {
                // One-to-one translation from AccountViewModel.LinkStatus to
                // HomeViewModel.LaunchAccountState, evaluated at click time. requestLaunch also
                // gets a null version code when packageInfo is null, and hasSelectedProfile
                // reflects the selectedProfile value from the latest composition.
                AccountViewModel.LinkStatus.LINKED -> HomeViewModel.LaunchAccountState.LINKED
                AccountViewModel.LinkStatus.UNLINKED -> HomeViewModel.LaunchAccountState.UNLINKED
                AccountViewModel.LinkStatus.UNKNOWN -> HomeViewModel.LaunchAccountState.UNKNOWN
                AccountViewModel.LinkStatus.OFFLINE -> HomeViewModel.LaunchAccountState.OFFLINE
                AccountViewModel.LinkStatus.EXPIRED -> HomeViewModel.LaunchAccountState.EXPIRED
            }
            homeViewModel.requestLaunch(context, packageInfo?.longVersionCode, hasSelectedProfile, sanitizedState)
        },
        containerColor = if (launching) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.primary,
        contentColor = if (launching) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onPrimary
    )
}

/**
 * Main home tab. It re-checks account linking when the login changes, handles back presses in
 * selection mode, and shows either the empty-profile prompt or the profile list, with login
 * dialogs layered on top.
 */
@Composable
fun HomeTab(
    homeViewModel: HomeViewModel,
    accountViewModel: AccountViewModel,
    modProfileViewModel: ModProfileViewModel,
    onOpenEditProfile: (String) -> Unit,
    onOpenLinkAccounts: () -> Unit,
    onOpenAccountSettings: () -> Unit
) {
    val selectionMode by modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    val profiles by modProfileViewModel.profiles.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val user by accountViewModel.currentUser.collectAsStateWithLifecycle()
    val auth by accountViewModel.currentAuthSession.collectAsStateWithLifecycle()
    val status by accountViewModel.accountLinked.collectAsStateWithLifecycle()
    // stringResource is itself composable and cannot run inside the onClick lambda, so both
    // strings are resolved here during composition and captured by the button handler.
    val unknownAuthor = stringResource(R.string.unknown_author)
    val newProfile = stringResource(R.string.new_profile)

    // Plain remember keeps these flags across recompositions only, not across configuration
    // changes, so an open login dialog or sheet closes on rotation.
    var showLoginOptions by remember { mutableStateOf(false) }
    var showGooglePlaySheet by remember { mutableStateOf(false) }

    // Re-verify linking status whenever the account state changes (e.g. logged in / logged off)
    LaunchedEffect(user, auth) {
        // Runs on first composition and again whenever user or auth changes. For example, logging
        // in or out restarts it, and any previous run of the block is cancelled.
        accountViewModel.verifyLinkedAccount(context)
    }

    // Enabled only in selection mode, so otherwise the back press falls through to other handlers.
    // When enabled, back leaves selection mode and clears the selection.
    androidx.activity.compose.BackHandler(enabled = selectionMode) {
        if (selectionMode) {
            modProfileViewModel.setSelectionMode(false)
            modProfileViewModel.clearProfileSelection()
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The header and divider animate out when selection mode turns on and back in when it
        // turns off.
        ThemeAnimatedContent(
            targetState = selectionMode,
        ) { inSelection ->
            if (!inSelection) {
                Column {
                    AccountHeader(
                        user = user,
                        session = auth,
                        accountLinked = status,
                        login = { showLoginOptions = true },
                        onOpenLinkAccounts = onOpenLinkAccounts,
                        onOpenAccountSettings = onOpenAccountSettings
                    )
                    HorizontalDivider(
                        modifier = Modifier.padding(top = 16.dp)
                    )
                }
            }
        }

        // Main content
        if (profiles.isEmpty()) {
            // Empty state, shown whenever the profiles list is empty. The trailing 48dp spacer
            // lifts the centred group slightly above the middle.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Extension,
                    contentDescription = null,
                    modifier = Modifier.size(96.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    text = stringResource(R.string.no_profiles_yet),
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(R.string.create_your_first_profile),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // Names the new profile with the localized "new profile" string and sets the
                // author to the itch username, falling back to "unknown author". A session display
                // name is not used. The profile is persisted before onOpenEditProfile receives its
                // id.
                Button(onClick = {
                    val username = user?.username ?: unknownAuthor
                    val profile = modProfileViewModel.createAndPersistProfile(newProfile, username)
                    onOpenEditProfile(profile.id)
                }, content = ComposableSingletonsHomePage.createProfileButton)
                Spacer(Modifier.height(48.dp))
            }
        } else {
            // With at least one profile, listing, editing and selection are all delegated to
            // ModProfilesPage.
            ModProfilesPage(
                homeViewModel = homeViewModel,
                modProfileViewModel = modProfileViewModel,
                onOpenEditProfile = onOpenEditProfile
            )
        }
    }
    // Both overlays are composed after the main Column so they draw above it. The Google Play
    // option opens the sheet by setting its own flag, separately from the dialog flag.
    if (showLoginOptions) {
        LoginOptionsDialog(
            onDismiss = { showLoginOptions = false },
            onItchLogin = { accountViewModel.launchLogin(context) },
            onGooglePlayLogin = { showGooglePlaySheet = true }
        )
    }
    if (showGooglePlaySheet) {
        GooglePlayLoginSheet(accountViewModel, onDismiss = { showGooglePlaySheet = false })
    }
}

/**
 * Top bar with two modes. Normally it shows the app title plus download, settings and import
 * actions. In selection mode it shows a selected-count title, an exit button, and delete and
 * export actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeTopBar(
    homeViewModel: HomeViewModel,
    modProfileViewModel: ModProfileViewModel,
    onOpenDownloadManager: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenImportProfiles: () -> Unit
) {
    val selectionMode by modProfileViewModel.selectionMode.collectAsStateWithLifecycle()
    val selectedProfiles by modProfileViewModel.selectedProfiles.collectAsStateWithLifecycle()
    // Collected with initialValue false, so the download badge stays hidden until the flow emits
    // true.
    val hasActiveDownloads by homeViewModel.getDownloadRepository().hasActiveDownloads().collectAsStateWithLifecycle(
        initialValue = false
    )
    val context = LocalContext.current
    // Resolved during composition because the export result callback runs outside composition and
    // cannot call stringResource.
    val shareChooserTitle = stringResource(R.string.export_profiles)

    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        title = {
            if (selectionMode) {
                // Uses a format string filled with the number of selected profiles. For example,
                // three selected profiles give a count of 3.
                Text(stringResource(R.string.selected_count, selectedProfiles.size))
            } else {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        painter = painterResource(R.drawable.star_shine),
                        contentDescription = "Starlight Icon",
                        modifier = Modifier
                            .size(36.dp)
                            .padding(end = 8.dp)
                    )
                    Text(stringResource(R.string.title_activity_starlight))
                }
            }
        },
        navigationIcon = {
            if (selectionMode) {
                // Exits selection mode the same way as the back handler in HomeTab, clearing the
                // selection as well.
                IconButton(onClick = {
                    modProfileViewModel.setSelectionMode(false)
                    modProfileViewModel.clearProfileSelection()
                }, content = ComposableSingletonsHomePage.exitSelectionIcon)
            }
        },
        actions = {
            if (!selectionMode) {
                IconButton(onClick = onOpenDownloadManager) {
                    Icon(imageVector = Icons.Outlined.CloudDownload, contentDescription = null)
                    if (hasActiveDownloads) {
                        // An 8dp error-coloured dot shifted right and up so it overlaps the
                        // top-right corner of the download icon.
                        Badge(
                            modifier = Modifier
                                .offset(x = 12.dp, y = (-4).dp)
                                .size(8.dp),
                            containerColor = MaterialTheme.colorScheme.error
                        )
                    }
                }
                IconButton(onClick = onOpenSettings, content = ComposableSingletonsHomePage.settingsIcon)
                IconButton(onClick = onOpenImportProfiles, content = ComposableSingletonsHomePage.importProfilesIcon)
                // Adds 8dp of trailing space after the last action.
                Spacer(Modifier.size(8.dp))
            } else {
                // This state lives inside the selection-mode branch, so it is discarded when
                // selection mode ends. Re-entering selection mode always starts with the delete
                // dialog closed.
                var showDeleteDialog by remember { mutableStateOf(false) }
                IconButton(onClick = { showDeleteDialog = true }, content = ComposableSingletonsHomePage.deleteProfilesIcon)
                // The export result arrives through a callback. On success the zip is shared
                // through a chooser and selection mode ends. On failure the error is logged and
                // shown in a long toast, and selection mode stays on with the selection intact.
                IconButton(onClick = {
                    modProfileViewModel.exportProfiles(context) { result ->
                        result.onSuccess { exportFile ->
                            shareFile(
                                context,
                                exportFile,
                                "application/zip",
                                shareChooserTitle
                            )
                            modProfileViewModel.setSelectionMode(false)
                            modProfileViewModel.clearProfileSelection()
                        }
                        result.onFailure {
                            Log.e("HomeTopBar", "Failed to export profiles", it)
                            Toast.makeText(
                                context,
                                "Failed to export profiles: ${it.message}",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }, content = ComposableSingletonsHomePage.exportProfilesIcon)
                // Confirming removes each selected profile by id, using the selectedProfiles value
                // from the latest composition, then leaves selection mode and closes the dialog.
                // Dismissing or cancelling only closes the dialog and keeps the selection.
                if (showDeleteDialog) {
                    AlertDialog(
                        onDismissRequest = { showDeleteDialog = false },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    selectedProfiles.forEach { profile ->
                                        modProfileViewModel.removeProfile(profile.id)
                                    }
                                    modProfileViewModel.setSelectionMode(false)
                                    modProfileViewModel.clearProfileSelection()
                                    showDeleteDialog = false
                                },
                                content = ComposableSingletonsHomePage.deleteProfilesButton
                            )
                        },
                        dismissButton = {
                            TextButton(onClick = { showDeleteDialog = false }, content = ComposableSingletonsHomePage.cancelDeleteProfilesButton)
                        },
                        title = ComposableSingletonsHomePage.deleteProfilesDialogTitle,
                        text = ComposableSingletonsHomePage.deleteProfilesDialogText
                    )
                }
            }
        }
    )
}
