/*
 * Three composables make up the log viewer screen, and all of them read their state from one
 * LogViewModel: a floating scroll button, the list of log lines, and the top bar. The button does
 * not touch the list itself. It calls scrollToTop or scrollToBottom on the model, and the page
 * collects the model's uiEvents and turns them into LazyListState scrolls. The page also reports
 * its first visible index and item count back through onScrollIndexChanged. Both the page and the
 * top bar render nothing while openedLogFile is null, and the bar's back and delete actions clear
 * that file before calling navUp.
 */
package dev.privinia.starlight.ui.logs

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowDownward
import androidx.compose.material.icons.outlined.ArrowUpward
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.R
import dev.privinia.starlight.data.UiEvent
import dev.privinia.starlight.viewmodels.LogViewModel

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun ViewLogsFab(logViewModel: LogViewModel) {
    val scrollMode by logViewModel.scrollMode.collectAsStateWithLifecycle()

    // The button leaves composition entirely in NONE mode, so the click handler below only ever
    // sees TOP or BOTTOM.
    if (scrollMode == LogViewModel.ScrollMode.NONE) return

    // The click lambda reads the scrollMode delegate when it runs, so a click acts on the mode
    // current at that moment, not on the mode from the last recomposition.
    FloatingActionButton(onClick = {
        when (scrollMode) {
            LogViewModel.ScrollMode.TOP -> logViewModel.scrollToTop()
            LogViewModel.ScrollMode.BOTTOM -> logViewModel.scrollToBottom()
            else -> {}
        }
    }) {
        // Any mode other than TOP gets the downward arrow; NONE cannot reach here because of the
        // early return.
        Icon(
            imageVector = if (scrollMode == LogViewModel.ScrollMode.TOP)
                Icons.Outlined.ArrowUpward
            else
                Icons.Outlined.ArrowDownward,
            contentDescription = null
        )
    }
}

@Composable
fun ViewLogsPage(logViewModel: LogViewModel) {
    val openedLogFile by logViewModel.openedLogFile.collectAsStateWithLifecycle()
    // Returning before the remember calls means the scroll states below leave composition with the
    // page, so reopening a file starts again at the top with no horizontal offset.
    openedLogFile ?: return

    val logLines by logViewModel.logLines.collectAsStateWithLifecycle()
    val wrapText by logViewModel.wrapText.collectAsStateWithLifecycle()
    // One horizontal scroll state is applied to the whole LazyColumn, so every line pans sideways
    // together instead of each row scrolling on its own.
    val horizontalScrollState = rememberScrollState()
    val lazyListState = rememberLazyListState()

    // Keyed on Unit, this collector starts once each time the page enters composition and stays
    // active until the page leaves.
    LaunchedEffect(Unit) {
        logViewModel.uiEvents.collect { event ->
            when (event) {
                is UiEvent.ScrollToTop -> {
                    // The smooth flag chooses between an animated scroll and an immediate jump to
                    // the first item.
                    if (event.smooth) {
                        lazyListState.animateScrollToItem(0)
                    } else {
                        lazyListState.scrollToItem(0)
                    }
                }

                is UiEvent.ScrollToBottom -> {
                    // logLines is a State delegate, so this reads the current list when the event
                    // arrives, not the one from when collection started. With an empty list the
                    // index is clamped to 0.
                    val index = (logLines.size - 1).coerceAtLeast(0)
                    // For example, a list of 120 lines gives index 119, the last item.
                    if (event.smooth) {
                        lazyListState.animateScrollToItem(index)
                    } else {
                        lazyListState.scrollToItem(index)
                    }
                }

                else -> {}
            }
        }
    }

    // Report the first visible item and item count so the model can pick the FAB's scroll direction
    LaunchedEffect(lazyListState) {
        // The pair is re-read whenever either value changes. distinctUntilChanged drops repeats,
        // so pixel-level scrolling inside the same first item does not call the model again.
        snapshotFlow {
            lazyListState.firstVisibleItemIndex to lazyListState.layoutInfo.totalItemsCount
        }.distinctUntilChanged().collect { (index, totalItems) ->
            logViewModel.onScrollIndexChanged(index, totalItems)
        }
    }

    // Only the start, end and bottom edges are padded, so the list sits directly under the top
    // bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.surface,
                    RoundedCornerShape(8.dp)
                )
                .then(
                    if (!wrapText) {
                        // With wrapping off, horizontal scroll lets long lines be panned. With
                        // wrapping on, the plain Modifier keeps the width bounded so that softWrap
                        // can break the lines.
                        Modifier.horizontalScroll(horizontalScrollState)
                    } else {
                        Modifier
                    }
                ),
            state = lazyListState
        ) {
            // No key is passed, so rows are identified by their position in logLines.
            items(logLines) { line ->
                Text(
                    text = line.content,
                    color = line.color,
                    style = MaterialTheme.typography.bodyMedium,
                    fontFamily = FontFamily.Monospace,
                    overflow = if (wrapText) TextOverflow.Clip else TextOverflow.Ellipsis,
                    softWrap = wrapText,
                    maxLines = if (wrapText) Int.MAX_VALUE else 1
                )
            }
        }
    }
}

@Composable
fun ViewLogsTopBar(
    logViewModel: LogViewModel,
    navUp: () -> Unit
) {
    val openedLogFile by logViewModel.openedLogFile.collectAsStateWithLifecycle()
    // The early return makes the later !! reads on openedLogFile depend on the file having been
    // non-null when this composition ran.
    if (openedLogFile == null) return
    val ctx = LocalContext.current
    val wrapText by logViewModel.wrapText.collectAsStateWithLifecycle()
    // ctx is captured once here; the delegate is read again each time onShare is invoked.
    val onShare = { logViewModel.shareLog(ctx, openedLogFile!!) }
    // The dialog flag lives outside the dropdown's scope, so closing the menu does not dismiss a
    // pending delete confirmation.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // The back button clears the opened file in the model before navUp, so the page and the bar
    // both stop rendering as navigation proceeds.
    TopAppBar(
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    openedLogFile!!.getIcon(),
                    null,
                    Modifier
                        .size(32.dp)
                        .padding(end = 8.dp)
                )
                Text(openedLogFile!!.name)
            }
        },
        navigationIcon = {
            IconButton(
                onClick = {
                    logViewModel.openLogFile(null)
                    navUp()
                },
                content = {
                    Icon(Icons.AutoMirrored.Outlined.ArrowBack, null)
                }
            )
        },
        actions = {
            var menuExpanded by remember { mutableStateOf(false) }

            IconButton(
                onClick = { menuExpanded = !menuExpanded },
                content = {
                    Icon(Icons.Outlined.MoreVert, null)
                }
            )

            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { menuExpanded = false }
            ) {
                // The row click passes the negation of the current value and the checkbox passes
                // its new checked value, so both paths toggle the same setting. The menu stays
                // open, which keeps the change visible.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.wrap_lines)) },
                    onClick = { logViewModel.setWrapText(!wrapText) },
                    leadingIcon = {
                        Checkbox(
                            checked = wrapText,
                            onCheckedChange = { logViewModel.setWrapText(it) },
                            modifier = Modifier.size(20.dp)
                        )
                    }
                )
                // The menu is collapsed before sharing so it is not left open behind whatever
                // onShare brings up.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.share_log)) },
                    onClick = {
                        menuExpanded = false
                        onShare()
                    },
                    leadingIcon = {
                        Icon(Icons.Outlined.Share, null)
                    }
                )
                // Delete only raises the confirmation dialog; the file is removed only from the
                // dialog's confirm button.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.delete_log)) },
                    onClick = {
                        menuExpanded = false
                        showDeleteDialog = true
                    },
                    leadingIcon = {
                        Icon(Icons.Outlined.Delete, null)
                    }
                )
            }
        }
    )

    if (showDeleteDialog) {
        // Confirm deletes the file, clears it in the model and navigates up without resetting
        // showDeleteDialog. Once openedLogFile is null, the early return drops that state along
        // with the rest of the bar.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        logViewModel.deleteLogFile(openedLogFile!!)
                        logViewModel.openLogFile(null)
                        navUp()
                    },
                    content = {
                        Text(stringResource(R.string.delete))
                    }
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showDeleteDialog = false },
                    content = {
                        Text(stringResource(R.string.cancel))
                    }
                )
            },
            title = { Text(stringResource(R.string.delete_log)) },
            text = { Text(stringResource(R.string.delete_message, openedLogFile!!.name)) }
        )
    }
}
