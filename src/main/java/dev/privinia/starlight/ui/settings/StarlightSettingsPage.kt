/*
 * Builds the Starlight settings screen in Compose and binds every control to a SettingsViewModel.
 * Each toggle and the slider read a view-model flow as lifecycle-aware state and write changes
 * back through the matching setter, so the view model holds the setting values. The page itself
 * keeps only the visibility of the clear-data dialog. Clearing data needs a second tap on the
 * dialog's confirm button. Opening the data folder builds a documents-provider root intent, checks
 * that something can handle it, then launches it or shows a toast. A separate top bar composable
 * gives the title and a back button wired to the caller's navUp.
 */
package dev.privinia.starlight.ui.settings

import android.content.Intent
import android.provider.DocumentsContract
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.privinia.starlight.R
import dev.privinia.starlight.viewmodels.SettingsViewModel

@Composable
fun StarlightSettingsPage(settingsViewModel: SettingsViewModel) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new emitted value recomposes the page.
    val useDynamicColor by settingsViewModel.useDynamicColor.collectAsStateWithLifecycle()
    val enableAnimations by settingsViewModel.enableAnimations.collectAsStateWithLifecycle()
    val showStarlightButton by settingsViewModel.showStarlightButton.collectAsStateWithLifecycle()
    val wrapLogLines by settingsViewModel.wrapLogLines.collectAsStateWithLifecycle()
    val frameRateLimit by settingsViewModel.frameRateLimit.collectAsStateWithLifecycle()
    val increaseResolution by settingsViewModel.increaseResolution.collectAsStateWithLifecycle()
    val keyboardMode by settingsViewModel.keyboardMode.collectAsStateWithLifecycle()

    // remember keeps this flag across recompositions. It is not rememberSaveable, so the dialog
    // state is lost on configuration change.
    var showClearDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The launcher must be registered during composition so the click handler below can use it.
    // Its result callback is empty, so whatever the file manager returns is ignored.
    val openSafDirectory = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    if (showClearDialog) {
        // Both dismissal paths, tapping outside and Cancel, only hide the dialog. Only the confirm
        // button calls clearStarlightData, and it hides the dialog before doing so.
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            confirmButton = {
                Button(
                    onClick = {
                        showClearDialog = false
                        settingsViewModel.clearStarlightData()
                    }
                ) {
                    Text(stringResource(R.string.ok))
                }
            },
            dismissButton = {
                Button(
                    onClick = { showClearDialog = false }
                ) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.starlight_clear_title)) },
            text = { Text(stringResource(R.string.starlight_clear_text)) }
        )
    }

    LazyColumn(Modifier.fillMaxWidth()) {
        // Items render top to bottom in the order they are declared. The headers are ordinary
        // items, and each groups the settings that follow it.
        item { SettingsCategoryHeader(stringResource(R.string.user_interface)) }

        item {
            val playerNameTitle = stringResource(R.string.player_name)
            val playerNameDesc = stringResource(R.string.player_name_desc)
            // The callback strips everything except ASCII letters, digits and spaces, trims the
            // ends, then keeps at most 10 characters. It stores the result and returns it. For
            // example, "Nova_Star!" becomes "NovaStar". Input made only of illegal characters is
            // stored as an empty name.
            StateStringSetting(
                title = playerNameTitle,
                summary = playerNameDesc,
                state = settingsViewModel.playerName,
                onValueChange = { newVal ->
                    val cleaned = newVal
                        .replace(Regex("[^A-Za-z0-9 ]"), "") // strip illegal chars
                        .trim()
                        .take(10)                        // limit length
                    settingsViewModel.setPlayerName(cleaned)
                    cleaned
                }
            )
        }

        item {
            ToggleSetting(
                title = stringResource(R.string.increase_resolution),
                summary = stringResource(R.string.increase_resolution_desc),
                state = increaseResolution,
                onStateChanged = { settingsViewModel.setIncreaseResolution(it) }
            )
        }

        item {
            // The Int limit is shown as a Float on a 30 to 240 slider in steps of 10. The chosen
            // value is converted back with toInt, which truncates, so a value of 60f is stored as
            // 60.
            NumberSlider(
                title = stringResource(R.string.max_frame_rate),
                summary = stringResource(R.string.max_frame_desc),
                state = frameRateLimit.toFloat(),
                onValueChanged = { settingsViewModel.setFrameRateLimit(it.toInt()) },
                valueRange = 30f..240f,
                step = 10f,
            )
        }

        item {
            ToggleSetting(
                title = stringResource(R.string.keyboard_mode),
                summary = stringResource(R.string.keyboard_mode_desc),
                state = keyboardMode,
                onStateChanged = { settingsViewModel.setKeyboardMode(it) },
            )
        }

        item {
            SettingsItem(
                title = stringResource(R.string.open_starlight_data_folder),
                subtitle = stringResource(R.string.open_data_folder_desc),
                onClick = {
                    val starlightIntent = Intent(Intent.ACTION_VIEW).apply {
                        // This is the root URI for the "star_data" root under the
                        // "dev.privinia.starlight.documents" authority.
                        data = DocumentsContract.buildRootUri(
                            "dev.privinia.starlight.documents",
                            "star_data"
                        )
                        // This flag lets the receiving file manager read the root URI built above.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    // Check whether any activity can handle this Intent
                    val resolvedActivity = context.packageManager.resolveActivity(
                        starlightIntent,
                        0
                    )

                    if (resolvedActivity != null) {
                        // The intent is launched only after resolveActivity with no flags finds a
                        // handler. Without that check, starting an unhandled intent would throw
                        // ActivityNotFoundException.
                        openSafDirectory.launch(starlightIntent)
                    } else {
                        // This message is a hard-coded literal, unlike the other texts on the
                        // page, which come from string resources.
                        Toast.makeText(context, "No file manager found", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }

        item {
            // The click only sets the flag. The dialog is composed at the top of this function on
            // the next recomposition.
            SettingsItem(
                title = stringResource(R.string.clear_starlight_data),
                subtitle = stringResource(R.string.starlight_clear_desc),
                onClick = {
                    showClearDialog = true
                }
            )
        }

        item {
            ToggleSetting(
                title = stringResource(R.string.show_starlight_button),
                summary = stringResource(R.string.starlight_button_desc),
                state = showStarlightButton,
                onStateChanged = { settingsViewModel.setShowStarlightButton(it) }
            )
        }

        // Starts the appearance group: dynamic color, animations and log line wrapping.
        item { SettingsCategoryHeader(stringResource(R.string.materialyou)) }

        item {
            ToggleSetting(
                title = stringResource(R.string.use_dynamic_color),
                summary = stringResource(R.string.dynamic_color_desc),
                state = useDynamicColor,
                onStateChanged = { settingsViewModel.setUseDynamicColor(it) }
            )
        }

        item {
            ToggleSetting(
                title = stringResource(R.string.enable_animations),
                summary = stringResource(R.string.animations_desc),
                state = enableAnimations,
                onStateChanged = { settingsViewModel.setEnableAnimations(it) }
            )
        }

        item {
            ToggleSetting(
                title = stringResource(R.string.wrap_text_in_log_files),
                summary = stringResource(R.string.wrap_text_desc),
                state = wrapLogLines,
                onStateChanged = { settingsViewModel.setWrapLogLines(it) }
            )
        }
    }
}

/**
 * The opt-in is needed because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StarlightSettingsTopBar(navUp: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.starlight_settings)) },
        navigationIcon = {
            IconButton(onClick = navUp) {
                // The auto-mirrored arrow flips direction in right-to-left layouts, so "back"
                // always points toward the leading edge.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
            }
        }
    )
}
