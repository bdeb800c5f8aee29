/*
 * Renders the download manager screen as a two-tab page. The first tab lists in-flight downloads
 * from the ExploreViewModel's download repository. The second lists mod folders and their version
 * files cached on disk, through FileViewModel. Each download row and mod card looks up display
 * metadata asynchronously with getMod or getModVersion, and shows the raw ids from the slug or
 * folder name while loading or when the lookup does not succeed. Download state flows in from
 * observeActiveDownloads, while the file lists come from FileViewModel flows filled by refresh.
 * Deletions and retries go back to the view models, and byte counts are formatted by a private
 * Long extension.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.ThemeAnimatedContent
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.parseTrackerSlug
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.viewmodels.ExploreViewModel
import dev.privinia.starlight.viewmodels.FileViewModel
import java.io.File
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Hosts the tab row and swaps the tab body by index; the selected index is plain remembered state,
 * not saved state, so it resets to the Downloads tab whenever this page leaves composition.
 */
@Composable
fun DownloadManagerPage(
    model: ExploreViewModel,
    fileModel: FileViewModel
) {
    var state by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        PrimaryTabRow(selectedTabIndex = state, Modifier.fillMaxWidth()) {
            Tab(
                selected = state == 0,
                onClick = { state = 0 },
                text = { Text("Downloads") },
                icon = { Icon(Icons.Outlined.Download, null) }
            )
            Tab(
                selected = state == 1,
                onClick = { state = 1 },
                text = { Text("Files") },
                icon = { Icon(Icons.Outlined.Folder, null) }
            )
        }
        // Index 0 shows active downloads and index 1 shows cached files; any other index would
        // render nothing, but only the two tabs above ever set it.
        ThemeAnimatedContent(targetState = state) { index ->
            when (index) {
                0 -> DownloadTab(model)
                1 -> FileManagerTab(fileModel, model)
            }
        }
    }
}

/**
 * Top bar for the downloads screen; the back arrow only invokes the supplied navUp callback.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownloadManagerTopBar(navUp: () -> Unit) {
    TopAppBar(
        title = { Text("Downloads") },
        navigationIcon = {
            IconButton(navUp) {
                Icon(Icons.AutoMirrored.Default.ArrowBack, null)
            }
        }
    )
}

/**
 * Draws one download entry: thumbnail, mod name, version label, byte progress, and a status
 * indicator that doubles as a retry button when the download has failed.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun DownloadRow(
    downloadSnapshot: DownloadRepository.DownloadSnapshot,
    exploreViewModel: ExploreViewModel
) {
    // The snapshot slug is split into a mod id and a version id; if parseTrackerSlug returns null,
    // both fall back to the literal "unknown", which is then shown as text and also passed to the
    // lookups below.
    val (modId, versionId) = parseTrackerSlug(downloadSnapshot.slug) ?: ("unknown" to "unknown")
    // produceState has no keys, so each lookup runs once when the row enters composition; until it
    // finishes, and on any non-Success result, mod and version stay null and the raw ids are
    // displayed instead.
    val modResource by produceState<Resource<Mod>>(initialValue = Resource.Loading()) {
        value = exploreViewModel.getMod(modId)
    }
    val versionResource by produceState<Resource<ModVersion>>(initialValue = Resource.Loading()) {
        value = exploreViewModel.getModVersion(modId, versionId)
    }
    val mod = (modResource as? Resource.Success)?.data
    val version = (versionResource as? Resource.Success)?.data

    Row(
        Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        AsyncImage(
            mod?.links?.thumbnail ?: R.drawable.starlight,
            null,
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(12.dp))
        )
        Column(Modifier.weight(1f)) {
            Text(mod?.name ?: modId,
                style = MaterialTheme.typography.titleSmall)
            Text(
                stringResource(R.string.format_version, version?.version ?: versionId),
                style = MaterialTheme.typography.bodyMedium
            )
            // Picks the progress line. With a known total, downloadedBytes 1536 and totalBytes
            // 3072 read "1.50 KB / 3.00 KB". With an unknown total but some bytes received, only
            // the downloaded amount is shown. With nothing received, the line is omitted.
            val progressText = when {
                downloadSnapshot.totalBytes > 0L -> {
                    val downloaded = downloadSnapshot.downloadedBytes.humanReadableByteCountSI()
                    val total = downloadSnapshot.totalBytes.humanReadableByteCountSI()
                    "$downloaded / $total"
                }
                downloadSnapshot.downloadedBytes > 0L -> {
                    "${downloadSnapshot.downloadedBytes.humanReadableByteCountSI()} downloaded"
                }
                else -> null
            }
            progressText?.let {
                Text(
                    it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        // A failed snapshot both shows an error icon and enables the click on the indicator box
        // below, which calls retryDownload with the same slug.
        val failed = downloadSnapshot.status == DownloadRepository.DownloadStatus.FAILED

        if (failed) {
            Icon(Icons.Outlined.ErrorOutline,
                null,
                Modifier.size(32.dp),
                tint = MaterialTheme.colorScheme.error)
        }
        val context = LocalContext.current
        Box(
            Modifier
                .size(52.dp)
                .clickable(failed) {
                    if (failed) {
                        exploreViewModel.retryDownload(downloadSnapshot.slug)
                    }
                },
            contentAlignment = Alignment.Center) {
            // Indicator choice is ordered: QUEUED wins even if progress is set, then a negative
            // progress gives an indeterminate spinner, otherwise progress is read as a 0–100
            // percentage, so 45 fills 0.45 of the arc.
            when {
                downloadSnapshot.status == DownloadRepository.DownloadStatus.QUEUED -> {
                    LoadingIndicator(Modifier.fillMaxSize())
                }
                downloadSnapshot.progress < 0 -> {
                    CircularProgressIndicator(Modifier.fillMaxSize())
                }
                else -> {
                    CircularProgressIndicator(
                        progress = { downloadSnapshot.progress / 100f },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
            // On failure, the replay icon is drawn on top of whichever indicator the branch above
            // chose, marking the box as the retry target.
            if (failed) {
                Icon(
                    Icons.Outlined.Replay, null,
                    Modifier.size(32.dp)
                )
            }
        }
    }
}

/**
 * Lists active downloads collected from the repository flow, starting from an empty map and
 * collecting only while the lifecycle is at least started.
 */
@Composable
fun DownloadTab(exploreViewModel: ExploreViewModel) {
    val state by exploreViewModel
        .downloadRepository
        .observeActiveDownloads()
        .collectAsStateWithLifecycle(emptyMap())

    // An empty map, including the initial value before the first emission, shows the
    // no-active-downloads message instead of the list.
    if (state.isEmpty()) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(stringResource(R.string.no_active_downloads))
        }
    } else {
        LazyColumn(
            Modifier
                .fillMaxWidth()
        ) {
            // The map values are copied into a list so rows can be addressed by index; the lambda
            // handed to the key helper casts an element to a snapshot and returns its slug.
            val items = state.values.toList()
            items(
                items.size,
                DownloadTabKeyLambda({ (it as DownloadRepository.DownloadSnapshot).slug }, items),
                DownloadTabContentTypeLambda(DownloadTabDefaultKey, items)
            ) { index -> DownloadTabItemContent(items, exploreViewModel)(this, index) }
        }
    }
}

/**
 * Shows cached mod folders under pull-to-refresh; while a refresh runs, the whole list is replaced
 * by a spinning star, and when it ends the list animates back in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FileManagerTab(fileViewModel: FileViewModel, exploreViewModel: ExploreViewModel) {
    val files by fileViewModel.cachedModFiles.collectAsStateWithLifecycle()
    // The versions state is kept as a State object rather than delegated, so it is passed as is to
    // each item's content and read there.
    val versionsState = fileViewModel.cachedModVersions.collectAsStateWithLifecycle()
    val isRefreshing by fileViewModel.refreshing.collectAsStateWithLifecycle()
    val pullToRefreshState = rememberPullToRefreshState()

    // Keyed on Unit, so refresh runs once each time this tab enters composition, in addition to
    // pull-triggered refreshes.
    LaunchedEffect(Unit) {
        fileViewModel.refresh()
    }

    PullToRefreshBox(
        isRefreshing,
        onRefresh = {
            fileViewModel.refresh()
        },
        Modifier.fillMaxSize(),
        pullToRefreshState,
        indicator = {
            if (!isRefreshing) {
                PullToRefreshDefaults.Indicator(
                    pullToRefreshState,
                    isRefreshing,
                    Modifier.align(Alignment.TopCenter)
                )
            }
        }) {
        ThemeAnimatedContent(targetState = isRefreshing) { refreshing ->
            if (refreshing) {
                SpinningStar()
            } else {
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(16.dp)
                ) {
                    // An empty list shows a centered no-mods message; the LazyColumn below is
                    // still composed, with zero items.
                    if (files.isEmpty()) {
                        Box(Modifier.fillMaxSize(), Alignment.Center) {
                            Text(stringResource(R.string.no_mods_found))
                        }
                    }
                    LazyColumn(Modifier.fillMaxSize()) {
                        items(
                            files.size,
                            contentType = FileManagerTabContentTypeLambda(FileManagerTabDefaultKey, files)
                        ) { index ->
                            FileManagerTabItemContent(files, fileViewModel, exploreViewModel, versionsState)(this, index)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Card for one cached mod folder. The folder name serves both as the mod id for getMod and as the
 * key into cachedModVersions, whose entry lists that mod's version files or directories; a missing
 * entry counts as empty.
 */
@Composable
fun ModFileRow(
    modFolder: File,
    fileViewModel: FileViewModel,
    exploreViewModel: ExploreViewModel
) {
    val modResource by produceState<Resource<Mod>>(Resource.Loading()) {
        value = exploreViewModel.getMod(modFolder.name)
    }
    val mod = (modResource as? Resource.Success)?.data
    val versionFiles =
        fileViewModel.cachedModVersions.collectAsStateWithLifecycle().value[modFolder.name]
            ?: emptyList()

    var showDeleteDialog by remember { mutableStateOf(false) }
    var expanded by remember { mutableStateOf(false) }

    // Total size adds plain file lengths and, for directories, the lengths of every file found by
    // a recursive walk. A 2000-byte file plus a folder holding files of 500 and 300 bytes gives
    // 2800. The walk reruns on every recomposition.
    val size = (versionFiles.sumOf {
        if (it.isDirectory) {
            it.walk().filter { f -> f.isFile }.sumOf { f -> f.length() }
        } else it.length()
    })

    // Confirming deletes the whole mod through deleteMod with the folder name and then closes the
    // dialog; dismissing or pressing Cancel only closes it.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                Button(onClick = {
                    fileViewModel.deleteMod(modFolder.name)
                    showDeleteDialog = false
                }) { Text("Delete") }
            },
            dismissButton = {
                Button(onClick = { showDeleteDialog = false }) { Text("Cancel") }
            },
            title = { Text("Delete") },
            text = {
                Text(
                    stringResource(
                        R.string.delete_message,
                        mod?.name ?: modFolder.name
                    )
                )
            }
        )
    }

    ElevatedCard(
        Modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        // Tapping the card body toggles the version list; the delete button handles its own click.
        Column(
            Modifier
                .clickable { expanded = !expanded }
                .padding(12.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The thumbnail link is used once metadata has loaded; before that, or if loading
                // did not succeed, the bundled starlight drawable is shown.
                if (mod != null) {
                    AsyncImage(
                        mod.links.thumbnail,
                        null,
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(12.dp))
                    )
                } else {
                    AsyncImage(
                        R.drawable.starlight,
                        null,
                        modifier = Modifier
                            .size(56.dp)
                            .clip(RoundedCornerShape(12.dp))
                    )
                }
                Column(Modifier.weight(1f)) {
                    Text(
                        text = mod?.name ?: modFolder.name,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.size(4.dp))
                    // The plural form is chosen by the number of version entries, which is also
                    // the first format argument, followed by the formatted total size.
                    Text(
                        text = pluralStringResource(
                            R.plurals.format_version_file_info,
                            versionFiles.size,
                            versionFiles.size,
                            size.humanReadableByteCountSI()
                        ),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                IconButton(onClick = { showDeleteDialog = true }) {
                    Icon(Icons.Default.Delete, null)
                }
            }

            ThemeAnimatedContent(targetState = expanded) {
                // When expanded with no version entries nothing is shown, so the spacer, divider
                // and rows appear only when at least one entry exists.
                if (it && versionFiles.isNotEmpty()) {
                    Spacer(Modifier.size(12.dp))
                    Column {
                        HorizontalDivider(Modifier.padding(vertical = 6.dp))

                        for (versionFile in versionFiles) {
                            // Each version entry has its own remembered dialog flag, so opening
                            // one entry's dialog leaves the others closed.
                            var showVersionDialog by remember {
                                mutableStateOf(false)
                            }

                            // Per-entry size follows the same recursive rule as the card total
                            // above.
                            val fileSize = if (versionFile.isDirectory) {
                                versionFile.walk().filter { it.isFile }.sumOf { it.length() }
                            } else {
                                versionFile.length()
                            }

                            Row(
                                Modifier
                                    .padding(vertical = 4.dp)
                                    .fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(
                                    Modifier
                                        .weight(1f)
                                        .padding(horizontal = 8.dp)
                                ) {
                                    Text(
                                        text = versionFile.name,
                                        style = MaterialTheme.typography.titleSmall
                                    )
                                    Spacer(Modifier.size(2.dp))
                                    // For an entry that no longer exists on disk, the size slot
                                    // falls back to the unknown_size string and the date slot is
                                    // left empty. Otherwise the date is lastModified in the
                                    // default locale's date-time format.
                                    Text(
                                        text = "${
                                            if (versionFile.exists()) {
                                                fileSize.humanReadableByteCountSI()
                                            } else {
                                                stringResource(R.string.unknown_size)
                                            }
                                        } • ${
                                            if (versionFile.exists()) {
                                                DateFormat.getDateTimeInstance()
                                                    .format(Date(versionFile.lastModified()))
                                            } else {
                                                ""
                                            }
                                        }",
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                                IconButton(onClick = {
                                    showVersionDialog = true
                                }) { Icon(Icons.Default.Delete, null) }
                            }
                            // Dividers go only between entries: File equality compares paths, so
                            // the last entry gets none.
                            if (versionFile != versionFiles.last()) {
                                HorizontalDivider(Modifier.padding(vertical = 6.dp))
                            }
                            // Confirming deletes only this entry, via deleteModVersion with the
                            // folder name and the entry name.
                            if (showVersionDialog) {
                                AlertDialog(
                                    onDismissRequest = { showVersionDialog = false },
                                    confirmButton = {
                                        Button(onClick = {
                                            fileViewModel.deleteModVersion(modFolder.name, versionFile.name)
                                            showVersionDialog = false
                                        }) { Text("Delete") }
                                    },
                                    dismissButton = {
                                        Button(onClick = { showVersionDialog = false }) {
                                            Text("Cancel")
                                        }
                                    },
                                    title = { Text("Delete") },
                                    text = {
                                        Text(
                                            stringResource(
                                                R.string.delete_message,
                                                versionFile.name
                                            )
                                        )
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

/**
 * Formats a byte count by dividing by 1024 per step, up to TB, with two decimals and US number
 * formatting; zero or negative counts give "0 B".
 */
private fun Long.humanReadableByteCountSI(): String {
    if (this <= 0) return "0 B"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    var value = this.toDouble()
    var unit = 0
    // Example: 1572864 becomes 1536.0 KB, then 1.50 MB, and stops there because it is below 1024.
    // Values past the TB step stay in TB, so 2048 TB prints as "2048.00 TB".
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.2f %s", value, units[unit])
}
