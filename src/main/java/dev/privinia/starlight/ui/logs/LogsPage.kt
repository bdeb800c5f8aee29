/*
 * Shows the saved log files as a list with a top bar, with all data and actions coming from a
 * shared LogViewModel. LogsPage refreshes the list when it is shown and on pull-to-refresh, and
 * draws one LogObject row per file. A long press on a row turns on selection mode. While selection
 * mode is on, taps toggle rows instead of opening them. LogsTopBar reads the same selection-mode
 * and selected-files flows, so it can switch between the normal title and menu and a selected
 * count with bulk share and delete. Each delete, whether for one row or the whole selection, waits
 * for confirmation in a dialog whose visibility is held in remembered local state.
 */
package dev.privinia.starlight.ui.logs

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.R
import dev.privinia.starlight.data.logs.LogFile
import dev.privinia.starlight.viewmodels.LogViewModel

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Draws one row. The caller's modifier carries the row's tap and long-press handling, so this
 * function only handles the checkbox, the overflow menu and the single-file delete dialog.
 */
@Composable
fun LogObject(logViewModel: LogViewModel, logFile: LogFile, modifier: Modifier) {
    // Each row collects these flows itself, so every row redraws when selection mode turns on or
    // off or the selected set changes.
    val selectionMode = logViewModel.selectionMode.collectAsStateWithLifecycle()
    val selectedLogFiles = logViewModel.selectedLogFiles.collectAsStateWithLifecycle()

    // lastModified is read as epoch milliseconds and shown in the device's time zone, using the
    // default locale's medium date-time style.
    val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
    val lastModifiedFormatted = ZonedDateTime
        .ofInstant(Instant.ofEpochMilli(logFile.lastModified), ZoneId.systemDefault())
        .format(formatter)

    // These flags are remembered per row, so an open menu or dialog is lost when the row leaves
    // composition.
    val showDelete = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }

    val context = LocalContext.current

    // The context is captured during composition because the menu's click lambda runs outside it
    // and shareLog needs a context.
    val shareLog: () -> Unit = { logViewModel.shareLog(context, logFile) }

    Box(modifier = modifier) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(onClick = {}) {
                Icon(
                    modifier = Modifier.size(28.dp),
                    imageVector = logFile.getIcon(),
                    contentDescription = stringResource(R.string.view_log)
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = logFile.name,
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                    modifier = Modifier.padding(bottom = 4.dp)
                )
                Text(
                    text = lastModifiedFormatted,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // In selection mode the checkbox replaces the overflow menu, so per-row share and
            // delete are unavailable while selecting. The checked state depends on the selected
            // collection finding this LogFile through contains.
            if (selectionMode.value) {
                val isSelected = selectedLogFiles.value.contains(logFile)
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = { logViewModel.setLogFileSelection(logFile, it) }
                )
            } else {
                IconButton(onClick = { showMenu.value = true }) {
                    Icon(
                        imageVector = Icons.Outlined.MoreVert,
                        contentDescription = stringResource(R.string.more_options)
                    )
                    // The menu is declared inside the icon button so that it is anchored to that
                    // button.
                    DropdownMenu(
                        expanded = showMenu.value,
                        onDismissRequest = { showMenu.value = false },
                    ) {
                        DropdownMenuItem(text = ComposableSingletonsLogsPage.shareLogMenuItemText, {
                            shareLog()
                            showMenu.value = false
                        }, leadingIcon = ComposableSingletonsLogsPage.shareLogMenuItemIcon)
                        // The menu is closed before the dialog flag is set, so only the
                        // confirmation dialog stays on screen.
                        DropdownMenuItem(text = ComposableSingletonsLogsPage.deleteLogMenuItemText, {
                            showMenu.value = false
                            showDelete.value = true
                        }, leadingIcon = ComposableSingletonsLogsPage.deleteLogMenuItemIcon)
                    }
                }
            }
        }
    }

    // The divider is emitted after the Box, as a sibling in the caller's list item, so it sits
    // below every row.
    HorizontalDivider()

    // Only the confirm button calls deleteLogFile. Cancelling or tapping outside the dialog just
    // hides it.
    if (showDelete.value) {
        AlertDialog(
            onDismissRequest = { showDelete.value = false },
            confirmButton = {
                Button({
                    logViewModel.deleteLogFile(logFile)
                    showDelete.value = false
                }, content = ComposableSingletonsLogsPage.deleteLogButton)
            },
            dismissButton = {
                Button(onClick = { showDelete.value = false }, content = ComposableSingletonsLogsPage.cancelDeleteLogButton)
            },
            title = ComposableSingletonsLogsPage.deleteLogDialogTitle,
            text = { Text(stringResource(R.string.delete_message, logFile.name)) }
        )
    }
}

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun LogsPage(
    logViewModel: LogViewModel,
    onOpenViewLog: () -> Unit,
) {
    val logFiles = logViewModel.logFiles.collectAsStateWithLifecycle()
    val selectionMode = logViewModel.selectionMode.collectAsStateWithLifecycle()
    val refreshing = logViewModel.refreshing.collectAsStateWithLifecycle()

    // Keyed on Unit, this effect runs once each time the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { logViewModel.refreshLogs() }

    PullToRefreshBox(
        isRefreshing = refreshing.value,
        onRefresh = { logViewModel.refreshLogs() },
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top
        ) {
            // An empty list gets a single placeholder item, so the page shows a message instead of
            // a blank area.
            if (logFiles.value.isEmpty()) {
                item(content = ComposableSingletonsLogsPage.noLogsFoundItem)
            } else {
                // Rows are addressed by index with no keys, so items are identified by their
                // position in the current list. For example, a long press on index 2 outside
                // selection mode first calls setSelectionMode(true), then
                // setLogFileSelection(file, true), which leaves one file selected.
                items(logFiles.value.size) { index ->
                    val logFile = logFiles.value[index]
                    LogObject(
                        logViewModel,
                        logFile,
                        Modifier.combinedClickable(
                            onLongClick = {
                                if (!selectionMode.value) logViewModel.setSelectionMode(true)
                                logViewModel.setLogFileSelection(logFile, true)
                            },
                            onClick = {
                                if (selectionMode.value) {
                                    // While selecting, a tap only flips this file's selection and
                                    // never opens it.
                                    logViewModel.toggleLogFileSelection(logFile)
                                } else {
                                    // The view model is told which file to open before the
                                    // navigation callback runs.
                                    logViewModel.openLogFile(logFile)
                                    onOpenViewLog()
                                }
                            }
                        )
                    )
                }
            }
        }
    }
}

/**
 * Bar whose title, navigation button and actions all switch on selection mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogsTopBar(
    logViewModel: LogViewModel,
    navUp: () -> Unit,
) {
    val selectionMode = logViewModel.selectionMode.collectAsStateWithLifecycle()
    val selectedLogFiles = logViewModel.selectedLogFiles.collectAsStateWithLifecycle()

    val context = LocalContext.current
    val showDelete = remember { mutableStateOf(false) }
    val showMenu = remember { mutableStateOf(false) }

    TopAppBar(
        title = {
            if (selectionMode.value) {
                // The title shows how many files are selected, for example "3" after three long
                // presses or toggles.
                Text(stringResource(R.string.selected_count, selectedLogFiles.value.size))
            } else {
                Text(stringResource(R.string.logs))
            }
        },
        navigationIcon = {
            if (selectionMode.value) {
                // Closing takes two steps. With 3 files selected, the first press clears the
                // selection but stays in selection mode. The next press, with nothing selected,
                // leaves selection mode.
                IconButton({
                    if (selectedLogFiles.value.isNotEmpty()) {
                        logViewModel.clearSelection()
                    } else {
                        logViewModel.setSelectionMode(false)
                    }
                }, content = ComposableSingletonsLogsPage.closeSelectionIcon)
            } else {
                IconButton(onClick = navUp, content = ComposableSingletonsLogsPage.backIcon)
            }
        },
        actions = {
            if (selectionMode.value) {
                // Shares the whole selection and then leaves selection mode. The button is
                // disabled while nothing is selected.
                IconButton({
                    logViewModel.shareSelectedLogs(context)
                    logViewModel.setSelectionMode(false)
                }, enabled = selectedLogFiles.value.isNotEmpty(), content = ComposableSingletonsLogsPage.shareSelectedLogsIcon)
                // Deleting here only opens the confirmation dialog below. The actual delete
                // happens when it is confirmed.
                IconButton(
                    onClick = { showDelete.value = true },
                    enabled = selectedLogFiles.value.isNotEmpty(),
                    content = ComposableSingletonsLogsPage.deleteSelectedLogsIcon
                )
            } else {
                // The icon toggles the menu, so pressing it again while the menu is open closes
                // it.
                IconButton(onClick = { showMenu.value = !showMenu.value }, content = ComposableSingletonsLogsPage.moreOptionsIcon)
                DropdownMenu(
                    expanded = showMenu.value,
                    onDismissRequest = { showMenu.value = false },
                ) {
                    DropdownMenuItem(text = ComposableSingletonsLogsPage.refreshMenuItemText, {
                        logViewModel.refreshLogs()
                        showMenu.value = false
                    })
                    // Selection mode is turned on before selectAll, so the bar switches to the
                    // count view with every file checked.
                    DropdownMenuItem(text = ComposableSingletonsLogsPage.selectAllMenuItemText, {
                        logViewModel.setSelectionMode(true)
                        logViewModel.selectAll()
                        showMenu.value = false
                    })
                }
            }
        },
    )

    // Confirming calls deleteSelectedLogs. This path does not call setSelectionMode, and the
    // dialog has no title, only body text.
    if (showDelete.value) {
        AlertDialog(
            onDismissRequest = { showDelete.value = false },
            confirmButton = {
                Button({
                    logViewModel.deleteSelectedLogs()
                    showDelete.value = false
                }, content = ComposableSingletonsLogsPage.deleteSelectedLogsButton)
            },
            dismissButton = {
                Button(onClick = { showDelete.value = false }, content = ComposableSingletonsLogsPage.cancelDeleteSelectedLogsButton)
            },
            title = null,
            text = ComposableSingletonsLogsPage.deleteSelectedLogsDialogText,
        )
    }
}
