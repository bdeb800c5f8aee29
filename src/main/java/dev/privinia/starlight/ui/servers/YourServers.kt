/*
 * Shows the server regions and lets the user add, edit, select, delete, import and export them.
 * ServerManagerPage draws the list, ServerManagerTopBar holds the menus and selection actions, and
 * ServersFab offers a floating menu. All three read and write the same ServerViewModel flows
 * (regions, showRegionModal, selectionMode, selectedRegions), so a long press in the list changes
 * the top bar and hides the FAB. AddServerSheet is the shared form for adding and editing: it only
 * reports the entered values through onAdd, and each caller builds or updates the Region itself.
 * Import and export dialogs are chosen from the states of ImportViewModel and ExportViewModel.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.IosShare
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.BuildCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.FloatingActionButtonMenu
import androidx.compose.material3.FloatingActionButtonMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.ToggleFloatingActionButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.R
import dev.privinia.starlight.data.servers.Region
import dev.privinia.starlight.data.servers.RegionCompactData
import dev.privinia.starlight.data.servers.Server
import dev.privinia.starlight.data.servers.defaultRegions
import dev.privinia.starlight.data.servers.toCompactDataList
import dev.privinia.starlight.viewmodels.ExportState
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.ImportState
import dev.privinia.starlight.viewmodels.ImportViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel

import kotlinx.coroutines.launch

/**
 * Bottom-sheet form for a server's name, address, port and host. A port of -1 in initialData means
 * no port. The fields are remembered without a key, so they take initialData only on first
 * composition. Closing the sheet with unsaved edits asks for confirmation first. onAdd is called
 * only with a valid name, address and port.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddServerSheet(
  title: String,
  buttonText: String,
  onAdd: (name: String, address: String, port: Int, host: String) -> Unit,
  onDismiss: () -> Unit = {},
  initialData: RegionCompactData = RegionCompactData("", "", -1, ""),
) {
  // Baseline that isModified compares against. It is rebuilt from initialData on every
  // recomposition and is not remembered, unlike the field states.
  val localData = initialData.copy()
  val name = remember { mutableStateOf(initialData.name) }
  val address = remember { mutableStateOf(initialData.address) }
  // A negative port shows as an empty field, so the default -1 appears blank, while a port of 0
  // appears as "0".
  val port = remember { mutableStateOf(if (initialData.port >= 0) initialData.port.toString() else "") }
  val host = remember { mutableStateOf(initialData.host) }

  // Recomputed on each recomposition. For example, "70000" parses but is out of range and gives
  // false. "" parses to null, and null == true is false. Host is never checked and may stay blank.
  val isValid = name.value.isNotBlank() &&
    address.value.isNotBlank() &&
    port.value.toIntOrNull()?.let { it in 1..65535 } == true

  val showDiscardDialog = remember { mutableStateOf(false) }
  val scope = rememberCoroutineScope()
  // Kept so that Keep Editing can show the sheet again after a dismiss request has hidden it.
  val sheetState = rememberModalBottomSheetState()

  // An empty or invalid port counts as -1, matching the "no port" initial value.
  fun isModified(): Boolean {
    // Fields are compared as raw strings, so even added whitespace counts as a change. A port
    // field of "0" against a baseline of -1 also counts as modified.
    return name.value != localData.name ||
      address.value != localData.address ||
      (port.value.toIntOrNull() ?: -1) != localData.port ||
      host.value != localData.host
  }

  // Called only from the sheet's dismiss request, never from the save button. It either asks
  // before discarding edits or closes at once.
  fun handleSave() {
    if (isModified()) {
      showDiscardDialog.value = true
    } else {
      onDismiss()
    }
  }

  // maxWidth comes from this box. On a 360dp-wide screen the sheet fills the width, and on an
  // 800dp screen it is 640dp wide. sheetMaxWidth is set to the full available width, so the sheet
  // is limited only by its container.
  BoxWithConstraints {
    val isCompactMode = maxWidth < 400.dp

    // Runs when the user swipes the sheet down or taps outside it. The sheet may already be hidden
    // at that point, which is why the discard dialog's Keep Editing calls sheetState.show().
    ModalBottomSheet(
      onDismissRequest = { handleSave() },
      modifier = if (isCompactMode) {
        Modifier.fillMaxWidth()
      } else {
        Modifier.width(640.dp)
      },
      sheetState = sheetState,
      sheetMaxWidth = maxWidth
    ) {
      Column(modifier = Modifier
        .fillMaxWidth()
        .padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)
      ) {
        Text(title, style = MaterialTheme.typography.headlineSmall)

        OutlinedTextField(
          value = name.value,
          onValueChange = { name.value = it },
          label = { Text("Name") },
          singleLine = true,
          isError = name.value.isBlank(),
          modifier = Modifier.fillMaxWidth()
        )

        OutlinedTextField(
          value = address.value,
          onValueChange = { address.value = it },
          label = { Text("Address") },
          singleLine = true,
          isError = address.value.isBlank(),
          modifier = Modifier.fillMaxWidth()
        )

        // Non-digits are dropped as typed, so "80a" becomes "80". An empty field, or a digit
        // string too long for Int such as "99999999999", parses to null and is shown as an error.
        OutlinedTextField(
          value = port.value,
          onValueChange = { new -> port.value = new.filter { it.isDigit() } },
          label = { Text("Port") },
          singleLine = true,
          isError = port.value.toIntOrNull()?.let { it !in 1..65535 } ?: true,
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
          modifier = Modifier.fillMaxWidth()
        )

        // Hosted By has no validation. Both callers in this file replace a blank host with the
        // localized custom string.
        OutlinedTextField(
          value = host.value,
          onValueChange = { host.value = it },
          label = { Text("Hosted By") },
          singleLine = true,
          modifier = Modifier.fillMaxWidth()
        )

        // The click handler checks isValid again even though the button is disabled when invalid.
        // This guarantees that port.value.toInt() cannot throw. onAdd runs before onDismiss, and
        // both callers here also close the sheet inside onAdd, so the close happens twice without
        // harm.
        Button(
          onClick = {
            if (isValid) {
              onAdd(
                name.value,
                address.value,
                port.value.toInt(),
                host.value
              )
              onDismiss()
            }
          },
          enabled = isValid,
          shape = RoundedCornerShape(8.dp),
          modifier = Modifier.fillMaxWidth(),
          content = {
            Text(
              text = buttonText,
              modifier = Modifier.padding(horizontal = 8.dp),
              color = if (isValid)
                MaterialTheme.colorScheme.onPrimary
              else
                MaterialTheme.colorScheme.onSurfaceVariant,
              fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
          }
        )
      }
    }
  }

  // Discard closes without calling onAdd, so the edits are lost. Keep Editing brings the sheet
  // back. Tapping outside only hides this dialog.
  if (showDiscardDialog.value) {
    AlertDialog(
      onDismissRequest = { showDiscardDialog.value = false },
      confirmButton = {
        Button(
          onClick = {
            showDiscardDialog.value = false
            onDismiss()
          }
        ) {
          Text("Discard")
        }
      },
      dismissButton = {
        Button(
          onClick = {
            showDiscardDialog.value = false
            scope.launch { sheetState.show() }
          }
        ) {
          Text("Keep Editing")
        }
      },
      title = { Text("Discard Changes?") },
      text = { Text("You have unsaved changes. Are you sure you want to discard them?") }
    )
  }
}

/**
 * One list row: leading slot, region name, optional hostedBy line, trailing slot, then a divider.
 * The caller's modifier is chained after fillMaxWidth, so its click and background handling cover
 * the whole row, divider included.
 */
@Composable
fun RegionButton(
  region: Region,
  modifier: Modifier = Modifier,
  leadingContent: @Composable () -> Unit = {},
  trailingContent: @Composable () -> Unit = {},
) {
  Column(modifier = Modifier.fillMaxWidth().then(modifier)) {
    Row(
      modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 12.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start
    ) {
      leadingContent()

      Spacer(modifier = Modifier.width(8.dp))

      Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
        Text(region.name, style = MaterialTheme.typography.labelLarge)

        // The null check is followed by !! because hostedBy is a mutable property, and Kotlin does
        // not smart-cast those.
        if (region.hostedBy != null) {
          Text(
            region.hostedBy!!,
            style = MaterialTheme.typography.labelMedium.copy(
              color = MaterialTheme.colorScheme.onSurfaceVariant
            )
          )
        }
      }

      trailingContent()
    }

    HorizontalDivider()
  }
}

/**
 * List of regions taken from serverViewModel. Row clicks drive selection mode, and each row has
 * its own delete and edit dialogs. The add sheet opens whenever the shared showRegionModal flag is
 * true.
 */
@Composable
fun ServerManagerPage(
  serverViewModel: ServerViewModel,
  modifier: Modifier = Modifier
) {
  val regions by serverViewModel.regions.collectAsStateWithLifecycle()
  val showRegionModal by serverViewModel.showRegionModal.collectAsStateWithLifecycle()
  val selectionMode by serverViewModel.selectionMode.collectAsStateWithLifecycle()
  val selectedRegions by serverViewModel.selectedRegions.collectAsStateWithLifecycle()

  LazyColumn(
    modifier = modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
    verticalArrangement = Arrangement.Center
  ) {
    // Items are indexed without keys. Per-row remembered state, such as an open delete or edit
    // dialog, therefore belongs to the position in the list, not to the region.
    items(regions.size) { i ->
      val region = regions[i]

      RegionButton(
        region = region,
        modifier = Modifier
          .combinedClickable(
            onClick = {
              if (selectionMode) {
                // A plain click does nothing outside selection mode. A long click always turns
                // selection mode on and toggles the pressed region, even if selection mode is
                // already on.
                serverViewModel.toggleRegionSelection(region)
              }
            },
            onLongClick = {
              serverViewModel.setSelectionMode(true)
              serverViewModel.toggleRegionSelection(region)
            }
          )
          .background(
            color = if (region in selectedRegions)
              MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
            else
              MaterialTheme.colorScheme.surface
          ),
        leadingContent = {
          if (selectionMode) {
            // The checkbox toggles the same selection as a row click, so both stay in step through
            // selectedRegions.
            Checkbox(
              checked = region in selectedRegions,
              onCheckedChange = { serverViewModel.toggleRegionSelection(region) }
            )
          } else {
            IconButton(onClick = { }) {
              // The icon is looked up by pingServer. Any address without an entry in iconMap, such
              // as a newly added custom server, gets the BuildCircle icon.
              val icon = serverViewModel.iconMap[region.pingServer] ?: Icons.Outlined.BuildCircle
              Icon(
                imageVector = icon,
                contentDescription = "Region Icon",
                modifier = Modifier.size(28.dp)
              )
            }
          }
        },
        trailingContent = {
          if (selectionMode) return@RegionButton

          var isConfirmingDelete by remember { mutableStateOf(false) }
          var isEditing by remember { mutableStateOf(false) }

          if (region.editable == true) {
            // Shown only when editable is exactly true, so both null and false hide the edit
            // button. Delete is always offered.
            IconButton(onClick = { isEditing = true }) {
              Icon(
                painter = painterResource(R.drawable.outline_edit_24),
                contentDescription = "Edit",
                modifier = Modifier.size(28.dp)
              )
            }
          }

          IconButton(onClick = { isConfirmingDelete = true }) {
            Icon(
              painter = painterResource(R.drawable.rounded_delete_forever_24),
              contentDescription = "Delete",
              modifier = Modifier.size(28.dp)
            )
          }

          if (isConfirmingDelete) {
            // The region is removed only on Confirm. Cancel and tapping outside just close the
            // dialog.
            AlertDialog(
              onDismissRequest = { isConfirmingDelete = false },
              confirmButton = {
                TextButton(onClick = {
                  serverViewModel.removeRegion(region)
                  isConfirmingDelete = false
                }) {
                  Text("Confirm")
                }
              },
              dismissButton = {
                TextButton(onClick = { isConfirmingDelete = false }) {
                  Text("Cancel")
                }
              },
              title = { Text("Confirm Deletion") },
              text = { Text(stringResource(R.string.delete_message, region.name)) }
            )
          }

          if (isEditing) {
            // Read here because stringResource is composable and cannot be called inside the onAdd
            // callback below.
            val customHost = stringResource(R.string.custom)
            // The form starts from the first server's port, or -1 when the region has no servers.
            // The address comes from pingServer, and a null hostedBy shows as the custom string.
            AddServerSheet(
              title = stringResource(R.string.edit_server),
              buttonText = stringResource(R.string.save_changes),
              initialData = RegionCompactData(
                name = region.name,
                address = region.pingServer,
                port = region.servers.firstOrNull()?.port ?: -1,
                host = region.hostedBy ?: customHost
              ),
              onAdd = { updatedName, updatedAddress, updatedPort, updatedHost ->
                // A copy is edited: the shown region, changed in place, would equal the reloaded
                // one, and the list would go on showing the old values.
                val shown = region
                val region = region.copy(servers = region.servers.map { it.copy() })
                region.name = updatedName
                region.pingServer = updatedAddress
                region.servers.firstOrNull()?.let {
                  // The first server's ip is set to the same address as pingServer, so both always
                  // match after an edit. Any further servers in the list are left unchanged.
                  it.ip = updatedAddress
                  it.port = updatedPort
                }
                region.hostedBy = updatedHost.takeIf { it.isNotBlank() }
                  ?: customHost

                serverViewModel.replaceRegion(shown, region)

                isEditing = false
              },
              onDismiss = { isEditing = false }
            )
          }
        }
      )
    }

    // Adds 16dp of space after the last row.
    item { Spacer(modifier = Modifier.height(16.dp)) }
  }

  // Add flow, opened by either the top bar menu or the FAB through the shared flag. The new region
  // gets a single server built from the form's address and port. Its other constructor arguments
  // are fixed values passed positionally.
  if (showRegionModal) {
    // Resolved outside onAdd for the same reason as the edit path: stringResource must run during
    // composition.
    val customHost = stringResource(R.string.custom)
    AddServerSheet(
      title = stringResource(R.string.add_custom_server),
      buttonText = stringResource(R.string.add_server),
      onAdd = { name, address, port, host ->
        val customServers = arrayListOf(
          Server("Http-1", address, port, false, 0, 0)
        )

        val newRegion = Region(
          "StaticHttpRegionInfo, Assembly-CSharp",
          name,
          address,
          customServers,
          null,
          1003,
          host.takeIf { it.isNotBlank() } ?: customHost
        )

        serverViewModel.addRegion(newRegion)
        serverViewModel.setShowRegionModal(false)
      },
      onDismiss = { serverViewModel.setShowRegionModal(false) }
    )
  }
}

/**
 * App bar with two modes. In selection mode it shows the selected count, cancel, delete and
 * export. Otherwise it shows back and an overflow menu. Below it, it also draws the import and
 * export dialogs and the delete-all confirmation, each driven by its own state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerManagerTopBar(
  serverViewModel: ServerViewModel,
  importViewModel: ImportViewModel,
  exportViewModel: ExportViewModel,
  onBack: (() -> Unit)? = null
) {
  var showDeleteAllRegions by remember { mutableStateOf(false) }

  val importState by importViewModel.state.collectAsStateWithLifecycle()
  val exportState by exportViewModel.state.collectAsStateWithLifecycle()

  val selectionMode by serverViewModel.selectionMode.collectAsStateWithLifecycle()
  val selectedRegions by serverViewModel.selectedRegions.collectAsStateWithLifecycle()

  // The title switches to the selected count while selection mode is on.
  TopAppBar(
    title = {
      if (selectionMode) {
        Text(
          stringResource(R.string.selected_count, selectedRegions.size),
          style = MaterialTheme.typography.headlineSmall
        )
      } else {
        Text(text = stringResource(R.string.servers), style = MaterialTheme.typography.headlineSmall)
      }
    },
    navigationIcon = {
      if (selectionMode) {
        // Each exit from selection mode in this file pairs setSelectionMode(false) with
        // clearRegionSelection, so no stale selection is left behind.
        IconButton(onClick = {
          serverViewModel.setSelectionMode(false)
          serverViewModel.clearRegionSelection()
        }) {
          Icon(Icons.Default.Close, "Cancel")
        }
      } else {
        // The back arrow appears only when onBack is provided.
        onBack?.let {
          IconButton(onClick = it) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back")
          }
        }
      }
    },
    actions = {
      if (selectionMode) {
        // Remembered inside the selection branch. Leaving selection mode drops this state, so the
        // dialog always starts closed the next time.
        var showDeleteConfirmation by remember { mutableStateOf(false) }

        IconButton(onClick = { showDeleteConfirmation = true }) {
          Icon(painterResource(R.drawable.rounded_delete_forever_24), "Delete")
        }

        // toList snapshots the selection before clearRegionSelection runs. The export view model
        // receives the compact data and takes over from there.
        IconButton(onClick = {
          exportViewModel.onRegionsSelected(selectedRegions.toList().toCompactDataList())
          serverViewModel.setSelectionMode(false)
          serverViewModel.clearRegionSelection()
        }) {
          Icon(imageVector = Icons.Default.IosShare, contentDescription = stringResource(R.string.export))
        }

        if (showDeleteConfirmation) {
          // Confirm removes each selected region one by one, then leaves selection mode.
          AlertDialog(
            onDismissRequest = { showDeleteConfirmation = false },
            dismissButton = {
              TextButton(onClick = { showDeleteConfirmation = false }) {
                Text(text = stringResource(R.string.cancel))
              }
            },
            confirmButton = {
              TextButton(onClick = {
                selectedRegions.forEach { serverViewModel.removeRegion(it) }
                serverViewModel.setSelectionMode(false)
                serverViewModel.clearRegionSelection()

                showDeleteConfirmation = false
              }) {
                Text(text = stringResource(R.string.delete))
              }
            },
            title = {
              Text(
                text = "Delete Selected Regions"
              )
            },
            text = {
              Text(
                text = "Are you sure you want to delete the selected regions?"
              )
            }
          )
        }
      } else {
        // Remembered only in the non-selection branch, so the menu is closed again after returning
        // from selection mode.
        var isMenuOpen = remember { mutableStateOf(false) }

        IconButton(onClick = { isMenuOpen.value = !isMenuOpen.value }) {
          Icon(Icons.Default.MoreVert, "More")
        }

        DropdownMenu(
          expanded = isMenuOpen.value,
          onDismissRequest = { isMenuOpen.value = false }
        ) {
          // Only sets the shared flag. ServerManagerPage observes it and shows the add sheet.
          DropdownMenuItem(
            text = { Text(text = stringResource(R.string.add_custom_server)) },
            onClick = {
              isMenuOpen.value = false
              serverViewModel.setShowRegionModal(true)
            },
            leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) }
          )

          // Starts the import. The dialogs shown below follow importState from here on.
          DropdownMenuItem(
            text = { Text(stringResource(R.string.import_code)) },
            onClick = {
              isMenuOpen.value = false
              importViewModel.startImport()
            },
            leadingIcon = { Icon(Icons.Default.Download, contentDescription = null) }
          )

          DropdownMenuItem(
            text = { Text(stringResource(R.string.export)) },
            onClick = {
              isMenuOpen.value = false
              exportViewModel.startExport()
            },
            leadingIcon = { Icon(Icons.Default.IosShare, contentDescription = null) }
          )

          // Only raises the confirmation flag. Nothing is deleted until the dialog below is
          // confirmed.
          DropdownMenuItem(
            text = { Text(text = stringResource(R.string.delete_all_region)) },
            onClick = {
              isMenuOpen.value = false
              showDeleteAllRegions = true
            },
            leadingIcon = { Icon(Icons.Default.Delete, contentDescription = null) }
          )
        }
      }
    }
  )

  // Idle shows nothing, and ChooseSource and ChooseRegions each get their own dialog. Any other
  // import state shows a progress spinner. Dismissing any of these dialogs calls finishImport.
  when (importState) {
    ImportState.Idle -> {}

    ImportState.ChooseSource -> {
      ImportExportDialog(
        onDismissRequest = { importViewModel.finishImport() },
        content = { ImportSourceDialog(importViewModel) }
      )
    }

    ImportState.ChooseRegions -> {
      ImportExportDialog(
        onDismissRequest = { importViewModel.finishImport() },
        content = { ImportSelectServersDialog(serverViewModel, importViewModel) }
      )
    }

    else -> {
      ImportExportDialog(
        onDismissRequest = { importViewModel.finishImport() },
        content = { CircularProgressIndicator() }
      )
    }
  }

  // EXPORT FLOW
  when (exportState) {
    // Each non-idle export state maps to one dialog, and every one of them is dismissed through
    // finishExport.
    ExportState.Idle -> {}

    ExportState.ChooseRegions -> {
      ImportExportDialog(
        onDismissRequest = { exportViewModel.finishExport() },
        content = { ExportSelectServersDialog(serverViewModel, exportViewModel) }
      )
    }

    ExportState.ChooseDestination -> {
      ImportExportDialog(
        onDismissRequest = { exportViewModel.finishExport() },
        content = { ExportDestinationDialog(exportViewModel) }
      )
    }

    ExportState.ShowResult -> {
      ImportExportDialog(
        onDismissRequest = { exportViewModel.finishExport() },
        content = { QrResultCard(exportViewModel) }
      )
    }
  }

  // Confirm clears every region and then adds defaultRegions back, so the list resets to the
  // defaults rather than ending up empty. Reversing the two calls would wipe the defaults too.
  if (showDeleteAllRegions) {
    AlertDialog(
      onDismissRequest = { showDeleteAllRegions = false },
      confirmButton = {
        Button(onClick = {
          serverViewModel.clearRegions()
          serverViewModel.addRegions(defaultRegions)

          showDeleteAllRegions = false
        }) {
          Text(text = stringResource(R.string.confirm))
        }
      },
      dismissButton = {
        Button(onClick = { showDeleteAllRegions = false }) {
          Text(text = stringResource(R.string.cancel))
        }
      },
      title = { Text("Delete All Regions") },
      text = { Text("Are you sure you want to delete all server regions? This action cannot be undone.") }
    )
  }
}

/**
 * Expandable floating menu for browsing or adding a server. It returns before composing anything
 * in selection mode, which drops the remembered open state, so the menu comes back closed.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
fun ServersFab(
  serverViewModel: ServerViewModel,
  onOpenBrowseServers: () -> Unit
) {
  val selectionMode by serverViewModel.selectionMode.collectAsStateWithLifecycle()
  if (selectionMode) return

  var isFabMenuOpen by remember { mutableStateOf(false) }

  FloatingActionButtonMenu(
    expanded = isFabMenuOpen,
    button = {
      ToggleFloatingActionButton(
        checked = isFabMenuOpen,
        onCheckedChange = { isFabMenuOpen = !isFabMenuOpen },
        content = {
          Icon(Icons.Filled.Add, contentDescription = null)
        }
      )
    }
  ) {
    // Closes the menu before handing navigation to the caller.
    FloatingActionButtonMenuItem(
      onClick = {
        isFabMenuOpen = false
        onOpenBrowseServers()
      },
      icon = { Icon(Icons.Default.Search, contentDescription = null) },
      text = { Text("Browse Servers") }
    )

    // Uses the same shared flag as the top bar's add item, so both open the same add sheet in
    // ServerManagerPage.
    FloatingActionButtonMenuItem(
      onClick = {
        isFabMenuOpen = false
        serverViewModel.setShowRegionModal(true)
      },
      icon = { Icon(Icons.Default.Add, contentDescription = null) },
      text = { Text("Custom Server") }
    )
  }
}
