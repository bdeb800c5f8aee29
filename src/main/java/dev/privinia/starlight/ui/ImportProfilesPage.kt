/*
 * Drives profile import through the state that ImportProfilesViewModel publishes in importState.
 * Idle offers a zip picker, and a picked file goes to parseProfilesZip. Loading shows a spinner,
 * and Preview lists the parsed profiles with checkboxes, then sends the checked ones to
 * importProfiles. Success and Error end the flow; every exit or retry first calls resetState. The
 * screen never changes the state itself: it only reads it and reports taps, so each branch below
 * draws whatever the view model last emitted.
 */
package dev.privinia.starlight.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.ui.mods.EditingInfoBoxToastCollector
import dev.privinia.starlight.viewmodels.ImportProfilesState
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel

/**
 * S holds the content lambdas that the buttons and the bar below take as their content or title
 * slot.
 */
private val S = ComposableSingletonsImportProfilesPage

/**
 * Pick a zip of exported profiles, choose which of them to keep, and import those as new
 * profiles. Done and Cancel leave through onDone.
 */
@Composable
fun ImportProfilesPage(
    onDone: () -> Unit,
    importProfilesViewModel: ImportProfilesViewModel = hiltViewModel(),
) {
    // The same context goes to parseProfilesZip, to importProfiles and to the event collector.
    val context = LocalContext.current
    val state by importProfilesViewModel.importState.collectAsStateWithLifecycle()
    // GetContent hands back null when the picker is closed without a choice; then nothing is
    // parsed and the page stays on Idle.
    val zipPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { importProfilesViewModel.parseProfilesZip(context, it) }
    }

    // Keyed on Unit, the collection starts once when the page enters composition and is cancelled
    // when it leaves, not restarted on each recomposition.
    LaunchedEffect(Unit) {
        importProfilesViewModel.uiEvents.collect(EditingInfoBoxToastCollector(context))
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Binding the state to current lets the Preview and Error branches read their own fields
        // through a smart cast.
        when (val current = state) {
            ImportProfilesState.Idle ->
                Button(onClick = { zipPicker.launch("application/zip") }, content = S.selectZipFileButton)

            ImportProfilesState.Loading -> SpinningStar()

            is ImportProfilesState.Preview -> {
                // weight(1f) gives the list the height left over, so the button row below stays on
                // screen however many profiles there are.
                LazyColumn(Modifier.weight(1f)) {
                    items(current.profiles.size) { index ->
                        val preview = current.profiles[index]
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The box draws only preview.selected from the state; a tap asks the
                            // view model to change it, passing the list position as the index.
                            Checkbox(
                                checked = preview.selected,
                                onCheckedChange = { importProfilesViewModel.updateProfileSelection(index, it) },
                            )
                            Column(Modifier.weight(1f)) {
                                Text(preview.name, style = MaterialTheme.typography.titleMedium)
                                Text(
                                    "${preview.author} • ${stringResource(R.string.configs)}: ${preview.configCount}",
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
                // The set holds each checked preview's own index field, not its list position. For
                // example, checked previews whose index fields are 0 and 2 send {0, 2}, and the
                // button reads the count 2.
                val selected = current.profiles.filter { it.selected }.map { it.index }.toSet()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel resets to Idle and stays on this page, so another zip can be picked.
                    OutlinedButton(onClick = { importProfilesViewModel.resetState() }, content = S.cancelImportPreviewButton)
                    Button(onClick = { importProfilesViewModel.importProfiles(context, selected) }) {
                        // The count is the size of the set; with nothing checked the button still
                        // shows 0 and sends an empty set.
                        Text(stringResource(R.string.import_selected, selected.size))
                    }
                }
            }

            is ImportProfilesState.Success -> Button(onClick = {
                importProfilesViewModel.resetState()
                onDone()
            }, content = S.importDoneButton)

            is ImportProfilesState.Error -> {
                // The error message from the state is shown as it is.
                Text(current.message, color = MaterialTheme.colorScheme.error)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Cancel clears the error and leaves through onDone; Try again at the next
                    // step only clears it, which brings back the picker.
                    OutlinedButton(onClick = {
                        importProfilesViewModel.resetState()
                        onDone()
                    }, content = S.cancelAfterErrorButton)
                    Button(onClick = { importProfilesViewModel.resetState() }, content = S.tryAgainButton)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImportProfilesTopBar(navUp: () -> Unit) {
    // The back icon calls navUp only; leaving this way does not reset the import state.
    TopAppBar(
        title = S.importProfilesTitle,
        navigationIcon = { IconButton(onClick = navUp, content = S.backIcon) },
    )
}
