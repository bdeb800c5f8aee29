/*
 * Builds the lobby browser: the list of public lobbies, its top bar, the lobby details dialog that
 * starts a join, the mod filter dialog and the server manager overlay. ServersPage reads lobbies,
 * filters and modal flags from ServerViewModel and keeps only the opened lobby as its own state.
 * The filter and server manager dialogs show whenever the view model's flags say so, and
 * ServersTopBar is what sets those flags. Mod names, authors and thumbnails come from
 * ExploreViewModel.getMod lookups, made per card and again in the details dialog. A join goes from
 * the details dialog to ServerViewModel.confirmJoinLobby and then to HomeViewModel, which launches
 * with the lobby code, its source region and the repository mods that were found.
 */
package dev.privinia.starlight.ui.servers

import android.content.pm.PackageManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import com.unity3d.player.UnityPlayerActivity
import dev.privinia.starlight.R
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.models.LobbyGameModInfo
import dev.privinia.starlight.api.models.LobbyListingInfo
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.HomeViewModel
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import kotlinx.coroutines.delay

/**
 * The Servers tab: public lobbies of the known regions, narrowed by the mod filters. A lobby opens
 * its details, from where it is joined; the server manager opens over the tab when the view model
 * asks for it. [onOpenBrowseServers] opens the community server list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServersPage(
    serverViewModel: ServerViewModel,
    exploreViewModel: ExploreViewModel,
    homeViewModel: HomeViewModel,
    importViewModel: ImportViewModel,
    exportViewModel: ExportViewModel,
    onOpenBrowseServers: () -> Unit,
) {
    // Each flow is collected with the lifecycle, so the list and dialogs follow the view model
    // while the screen is started. Only openLobby is local state, and null there means no details
    // dialog.
    val lobbies by serverViewModel.lobbies.collectAsStateWithLifecycle()
    val refreshing by serverViewModel.lobbiesRefreshing.collectAsStateWithLifecycle()
    val error by serverViewModel.lobbiesError.collectAsStateWithLifecycle()
    val filters by serverViewModel.lobbyModFilters.collectAsStateWithLifecycle()
    val showServerManager by serverViewModel.showServerManagerModal.collectAsStateWithLifecycle()
    val showFilters by serverViewModel.showLobbyFiltersModal.collectAsStateWithLifecycle()
    var openLobby by remember { mutableStateOf<LobbyListingInfo?>(null) }
    val context = LocalContext.current

    // A lobby shows when it runs every filtered mod.
    val shown = lobbies.filter { lobby -> filters.all { id -> lobby.mods.any { it.id == id } } }

    // Pulling down forces a refresh, and refreshing drives the spinner. The filter above keeps a
    // lobby only if all filter ids are among its mods: with filters {a, b}, a lobby running a, b
    // and c is shown and one running only a is not. With no filters, all() is true for every
    // lobby, so all of them are shown.
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = { serverViewModel.refreshLobbies(forceRefresh = true) }) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An empty list shows one line: the load error in the error colour when there is one,
            // otherwise the no-lobbies text. This also happens when lobbies exist but the filters
            // hide every one of them.
            if (shown.isEmpty()) {
                item {
                    Text(
                        error ?: stringResource(R.string.no_lobbies),
                        color = if (error != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // The key joins code, host name, region name and source region host, so equal codes
            // from different regions or hosts stay separate items. The four together must be
            // unique across the list, since LazyColumn needs distinct keys.
            items(shown, key = { "${it.code}:${it.hostName}:${it.regionName}:${it.sourceRegionHost}" }) { lobby ->
                LobbyCard(lobby = lobby, onClick = { openLobby = lobby })
            }
        }
    }

    // The details dialog shows while openLobby is set, and dismissing it clears openLobby. Its
    // join callback receives the detected repository mods as id to version.
    openLobby?.let { lobby ->
        LobbyDetailsDialog(lobby, exploreViewModel, onDismiss = { openLobby = null }) { detectedRepoMods ->
            openLobby = null
            // The join is recorded in the view model first, with the same code and mods that the
            // launch uses.
            serverViewModel.confirmJoinLobby(lobby.code, detectedRepoMods)
            // The installed game's version code is read here, or null when the game package is not
            // installed; it is handed to showInterstitialAndLaunch.
            val gameVersion = try {
                context.packageManager.getPackageInfo(UnityPlayerActivity.GAME_PACKAGE, 0).longVersionCode
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            // The lobby launch is passed as a callback instead of being called directly. It uses
            // the lobby's source region name, not the region name shown on the card.
            homeViewModel.showInterstitialAndLaunch(context, gameVersion) {
                homeViewModel.launchLobby(context, lobby.code, lobby.sourceRegionName, detectedRepoMods)
            }
        }
    }

    // The filter dialog has no local flag. It shows and hides with showLobbyFiltersModal, which
    // the top bar sets to true and the dialog itself sets to false.
    if (showFilters) LobbyFiltersDialog(serverViewModel, exploreViewModel)

    // The server manager fills the screen because usePlatformDefaultWidth = false lets the dialog
    // take the full width. An outside dismiss and the top bar's close callback both clear the same
    // view-model flag.
    if (showServerManager) {
        Dialog(
            onDismissRequest = { serverViewModel.setShowServerManagerModal(false) },
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // Inside the dialog, a Scaffold lays out its own top bar, the floating button (which
            // also receives onOpenBrowseServers) and the manager page, which is padded by the
            // Scaffold's insets.
            Scaffold(
                topBar = {
                    ServerManagerTopBar(serverViewModel, importViewModel, exportViewModel) {
                        serverViewModel.setShowServerManagerModal(false)
                    }
                },
                floatingActionButton = { ServersFab(serverViewModel, onOpenBrowseServers) },
            ) { padding ->
                ServerManagerPage(serverViewModel, Modifier.padding(padding))
            }
        }
    }
}

/**
 * Top bar of the Servers tab. The filter button opens the filter dialog through the view model
 * and, when filters are active, shows their count as a badge (three filters show "3"). The
 * overflow menu has one entry, which opens the server manager.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServersTopBar(serverViewModel: ServerViewModel) {
    val filters by serverViewModel.lobbyModFilters.collectAsStateWithLifecycle()
    var menuOpen by remember { mutableStateOf(false) }

    TopAppBar(
        title = ComposableSingletonsLobbyTab.lobbyBrowserTitle,
        actions = {
            IconButton(onClick = { serverViewModel.setShowLobbyFiltersModal(true) }) {
                BadgedBox(
                    badge = { if (filters.isNotEmpty()) Badge { Text(filters.size.toString()) } },
                    content = ComposableSingletonsLobbyTab.filterLobbiesIcon,
                )
            }
            IconButton(onClick = { menuOpen = true }, content = ComposableSingletonsLobbyTab.moreOptionsIcon)
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                // The menu is closed before the manager flag is set, so it is not left open behind
                // the dialog.
                DropdownMenuItem(
                    text = ComposableSingletonsLobbyTab.manageServersMenuText,
                    onClick = {
                        menuOpen = false
                        serverViewModel.setShowServerManagerModal(true)
                    },
                    leadingIcon = ComposableSingletonsLobbyTab.manageServersMenuIcon,
                )
            }
        },
    )
}

/** Colours of a lobby's status chip: a joinable lobby stands out, a running game does not. */
@Composable
private fun lobbyStatusStyle(status: String): LobbyStatusStyle = with(MaterialTheme.colorScheme) {
    // Only the status "Lobby", in any letter case, gets the primary-container colours. Every other
    // status, such as a running game, gets the muted surface-variant colours, with one content
    // colour dimmed to 80% alpha.
    if (status.equals("Lobby", ignoreCase = true)) {
        LobbyStatusStyle(primaryContainer, onPrimaryContainer.copy(alpha = 0.8f), onPrimaryContainer)
    } else {
        LobbyStatusStyle(surfaceVariant, onSurfaceVariant.copy(alpha = 0.8f), onSurfaceVariant)
    }
}

/**
 * Card for one lobby: host name, code with region, and its mod ids comma-joined on a single line,
 * which is left out when the lobby runs none. The weighted column takes the free width, so the
 * status chip sits at the end. The chip shows the status, plus the player count formatted by
 * lobby_players from playerCount and maxPlayers.
 */
@Composable
fun LobbyCard(lobby: LobbyListingInfo, onClick: () -> Unit) {
    val style = lobbyStatusStyle(lobby.status)
    ElevatedCard(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(lobby.hostName, style = MaterialTheme.typography.titleMedium)
                Text(
                    "${lobby.code} · ${lobby.regionName}",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                if (lobby.mods.isNotEmpty()) {
                    Text(
                        lobby.mods.joinToString { it.id },
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                    )
                }
            }
            Surface(color = style.containerColor, shape = RoundedCornerShape(12.dp)) {
                Column(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(lobby.status, style = MaterialTheme.typography.labelSmall, color = style.labelColor)
                    Text(
                        stringResource(R.string.lobby_players, lobby.playerCount, lobby.maxPlayers),
                        style = MaterialTheme.typography.labelLarge,
                        color = style.valueColor,
                    )
                }
            }
        }
    }
}

/** The mod's thumbnail, or the placeholder icon when it has none. */
@Composable
private fun LobbyModIcon(thumbnail: String?) {
    // Null and empty strings both count as no thumbnail, so AsyncImage only gets a non-empty
    // model. The image is cut to 40 dp with rounded corners.
    if (thumbnail.isNullOrEmpty()) {
        ComposableSingletonsLobbyTab.modPlaceholderIcon()
    } else {
        AsyncImage(model = thumbnail, contentDescription = null, modifier = Modifier.size(40.dp).clip(RoundedCornerShape(8.dp)))
    }
}

/**
 * One mod a lobby runs, looked up in the mod repository. A mod the repository does not know is
 * reported through [onMissingRepoModDetected].
 */
@Composable
fun LobbyModCard(
    mod: LobbyGameModInfo,
    exploreViewModel: ExploreViewModel,
    onMissingRepoModDetected: (LobbyGameModInfo) -> Unit,
) {
    // The lookup is null while it runs, and a new mod id restarts it. The effect runs on each
    // change of the result and reports the mod only on Resource.Error, so loading or success
    // reports nothing.
    val repoMod by produceState<Resource<Mod>?>(null, mod.id) { value = exploreViewModel.getMod(mod.id) }
    LaunchedEffect(repoMod) { if (repoMod is Resource.Error) onMissingRepoModDetected(mod) }
    // Until a success arrives, the card falls back to the lobby's data: the headline is the mod
    // id, and the second line holds only the version, because the null author is dropped by
    // listOfNotNull. After a success, the second line reads like "1.2 · author".
    val found = (repoMod as? Resource.Success)?.data

    ListItem(
        headlineContent = { Text(found?.name ?: mod.id) },
        supportingContent = { Text(listOfNotNull(mod.version, found?.author).joinToString(" · ")) },
        leadingContent = { LobbyModIcon(found?.links?.thumbnail) },
    )
}

/**
 * A search result in the filter dialog. Tapping the row only adds a filter, and that tap is
 * disabled once the mod is selected. The checkbox toggles the filter in either state, so
 * unselecting has to go through the checkbox.
 */
@Composable
fun LobbyFilterRepoModCard(
    repoMod: Mod,
    isSelected: Boolean,
    onAddFilter: (Mod) -> Unit,
    onToggleFilter: (Mod) -> Unit,
) {
    ListItem(
        headlineContent = { Text(repoMod.name) },
        modifier = Modifier.clickableIf(!isSelected) { onAddFilter(repoMod) },
        supportingContent = { Text(repoMod.author) },
        leadingContent = { LobbyModIcon(repoMod.links.thumbnail) },
        trailingContent = { Checkbox(checked = isSelected, onCheckedChange = { onToggleFilter(repoMod) }) },
    )
}

/** An active filter, named after its repository mod when the lookup succeeds. */
@Composable
fun LobbyFilterSelectionCard(
    modId: String,
    exploreViewModel: ExploreViewModel,
    onRemoveFilter: (String) -> Unit,
) {
    // Any lookup that is not a success, and the wait before it, leave repoMod null. In that case
    // the row shows the raw id with the placeholder icon.
    val repoMod by produceState<Mod?>(null, modId) { value = (exploreViewModel.getMod(modId) as? Resource.Success)?.data }

    ListItem(
        headlineContent = { Text(repoMod?.name ?: modId) },
        leadingContent = { LobbyModIcon(repoMod?.links?.thumbnail) },
        trailingContent = {
            IconButton(onClick = { onRemoveFilter(modId) }, content = ComposableSingletonsLobbyTab.removeFilterIcon)
        },
    )
}

/**
 * Adds the click handler only when enabled and otherwise returns the modifier unchanged, so a
 * disabled row has no click target at all.
 */
private fun Modifier.clickableIf(enabled: Boolean, onClick: () -> Unit): Modifier =
    if (enabled) then(Modifier.clickable(onClick = onClick)) else this

/**
 * The lobby's mods and its join button. Joining with mods the repository lacks asks first;
 * [onJoin] gets the mods found in the repository, id to version.
 */
@Composable
private fun LobbyDetailsDialog(
    lobby: LobbyListingInfo,
    exploreViewModel: ExploreViewModel,
    onDismiss: () -> Unit,
    onJoin: (Map<String, String>) -> Unit,
) {
    // confirmMissing shows a second dialog about missing mods on top of this one.
    var confirmMissing by remember { mutableStateOf(false) }
    // Every mod is looked up here, so the result does not wait on which cards get composed.
    val found = remember(lobby) { mutableStateListOf<LobbyGameModInfo>() }
    // The lookups run one after another over the lobby's mods. The mod !in found check keeps each
    // mod in found only once.
    LaunchedEffect(lobby) {
        lobby.mods.forEach { mod -> if (exploreViewModel.getMod(mod.id) is Resource.Success && mod !in found) found.add(mod) }
    }
    // detected is a function, so every click reads found as it is at that moment, not as it was at
    // composition. It keeps lobby order and maps id to version: for mods a (found), b (missing)
    // and c (found), it gives a and c, each with its version.
    val detected = { lobby.mods.filter { it in found }.associate { it.id to it.version } }

    // Join goes straight to onJoin only when every mod has been found. Otherwise, including while
    // lookups are still running, it opens the confirmation dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { if (lobby.mods.all { it in found }) onJoin(detected()) else confirmMissing = true }) {
                Text(stringResource(R.string.join))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsLobbyTab.cancelJoinDialogButton) },
        title = { Text("${lobby.hostName} · ${lobby.code}") },
        text = {
            LazyColumn(Modifier.heightIn(max = 360.dp)) {
                item(content = ComposableSingletonsLobbyTab.lobbyModsHeader)
                // Cards are keyed by mod id. Their missing-mod callback is given a no-op, because
                // the join decision uses found instead.
                items(lobby.mods, key = { it.id }) { mod ->
                    LobbyModCard(mod, exploreViewModel) {}
                }
            }
        },
    )

    // Join anyway passes only the found mods. The text lists each missing mod as id and version,
    // comma-separated, for example "x 1.0, y 2.1". Cancel hides only this dialog and leaves the
    // details open.
    if (confirmMissing) {
        AlertDialog(
            onDismissRequest = { confirmMissing = false },
            confirmButton = { TextButton(onClick = { onJoin(detected()) }, content = ComposableSingletonsLobbyTab.joinAnywayButton) },
            dismissButton = { TextButton(onClick = { confirmMissing = false }, content = ComposableSingletonsLobbyTab.cancelJoinDialogButton) },
            icon = ComposableSingletonsLobbyTab.missingModsWarningIcon,
            title = ComposableSingletonsLobbyTab.missingModsDialogTitle,
            text = { Text(stringResource(R.string.lobby_missing_mods_text, lobby.mods.filter { it !in found }.joinToString { "${it.id} ${it.version}" })) },
        )
    }
}

/**
 * Picks the mods lobbies must run. Cancel puts back the filters the dialog opened with.
 */
@Composable
private fun LobbyFiltersDialog(serverViewModel: ServerViewModel, exploreViewModel: ExploreViewModel) {
    val filters by serverViewModel.lobbyModFilters.collectAsStateWithLifecycle()
    // initialFilters is taken at the dialog's first composition and kept while the dialog stays
    // open. The dialog leaves composition when closed, so each opening takes a fresh snapshot.
    // Cancel restores it by clearing all filters and then re-adding each saved id.
    val initialFilters = remember { filters }
    var query by remember { mutableStateOf("") }
    // null while a search runs; a failed search lists nothing.
    val results by produceState<List<Mod>?>(null, query) {
        // A new query cancels the running producer and starts it again. The value drops to null,
        // and the 300 ms delay means only a query left unchanged for 300 ms is searched, so typing
        // "abc" quickly runs one search.
        value = null
        delay(300)
        // A blank query lists the latest mods instead of searching. Other queries are trimmed, so
        // " foo " searches for "foo".
        val result = if (query.isBlank()) exploreViewModel.getLatestMods() else exploreViewModel.searchMods(query.trim())
        value = (result as? Resource.Success)?.data ?: emptyList()
    }
    // Done, an outside dismiss and Cancel all end with this flag change. Filter changes made in
    // the dialog apply at once, so Done simply keeps them.
    val close = { serverViewModel.setShowLobbyFiltersModal(false) }

    AlertDialog(
        onDismissRequest = close,
        confirmButton = { TextButton(onClick = close, content = ComposableSingletonsLobbyTab.doneFiltersDialogButton) },
        dismissButton = {
            TextButton(onClick = {
                serverViewModel.clearLobbyModFilters()
                initialFilters.forEach(serverViewModel::addLobbyModFilter)
                close()
            }, content = ComposableSingletonsLobbyTab.cancelFiltersDialogButton)
        },
        title = ComposableSingletonsLobbyTab.lobbyFiltersDialogTitle,
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    label = ComposableSingletonsLobbyTab.searchModsLabel,
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    // The active-filter section appears only when filters exist. Its keys carry a
                    // "filter:" prefix, so a mod id that is both a filter and a search result does
                    // not give two items the same key.
                    if (filters.isNotEmpty()) {
                        item(content = ComposableSingletonsLobbyTab.activeFiltersHeader)
                        items(filters.toList(), key = { "filter:$it" }) { id ->
                            LobbyFilterSelectionCard(id, exploreViewModel, serverViewModel::removeLobbyModFilter)
                        }
                        item {
                            // Clear empties every filter at once; Cancel can still bring back the
                            // filters the dialog opened with.
                            TextButton(onClick = serverViewModel::clearLobbyModFilters, content = ComposableSingletonsLobbyTab.clearFiltersButton)
                        }
                        item(content = ComposableSingletonsLobbyTab.activeFiltersDivider)
                    }
                    item(content = ComposableSingletonsLobbyTab.addFilterHeader)
                    // results is copied to a local value so the null check smart-casts for the
                    // branches below.
                    val found = results
                    when {
                        found == null -> item(content = ComposableSingletonsLobbyTab.searchLoadingIndicator)
                        found.isEmpty() -> item(content = ComposableSingletonsLobbyTab.noModsFoundText)
                        else -> items(found, key = { it.id }) { mod ->
                            LobbyFilterRepoModCard(
                                repoMod = mod,
                                isSelected = mod.id in filters,
                                onAddFilter = { serverViewModel.addLobbyModFilter(it.id) },
                                onToggleFilter = { serverViewModel.toggleLobbyModFilter(it.id) },
                            )
                        }
                    }
                }
            }
        },
    )
}
