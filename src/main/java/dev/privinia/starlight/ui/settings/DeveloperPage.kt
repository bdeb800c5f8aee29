/*
 * Builds the developer settings screen as a scrolling list backed by SettingsViewModel state
 * flows. Toggles and the dropdown show the latest value each flow emits and send changes back
 * through the view model's setters. The two data-clearing entries only open a confirmation dialog,
 * and the matching clear call runs solely from that dialog's OK button. When a
 * NewsNotificationRepository is passed in, three extra entries call it directly, bypassing the
 * view model.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.R
import dev.privinia.starlight.WriteXorExecuteState
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.viewmodels.SettingsViewModel

@Composable
fun DeveloperPage(
    settingsViewModel: SettingsViewModel,
    repository: NewsNotificationRepository? = null
) {
	// Lifecycle-aware collection pauses while the screen is below the started state and recomposes
	// the page on each new emission.
	val useNewAllocator by settingsViewModel.useNewAllocator.collectAsStateWithLifecycle()
	val writeXorExecuteState by settingsViewModel.writeXorExecuteState.collectAsStateWithLifecycle()
	val copyLibs by settingsViewModel.copyLibs.collectAsStateWithLifecycle()

	// Plain remember keeps these flags across recompositions but not across configuration changes,
	// so an open dialog closes on rotation.
	var showBepInExDialog by remember { mutableStateOf(false) }
	var showDotnetDialog by remember { mutableStateOf(false) }

	// Captured here because the dropdown's label lambda is not composable and cannot call
	// stringResource, so it resolves ids through this context instead.
	val context = LocalContext.current

	// Cancel and outside-tap dismissal only reset the flag, so clearBepInExData is reached only
	// through the OK button.
	if (showBepInExDialog) {
		AlertDialog(
			onDismissRequest = { showBepInExDialog = false },
			confirmButton = {
				Button(
					onClick = {
						showBepInExDialog = false
						settingsViewModel.clearBepInExData()
					}
				) {
					Text(stringResource(android.R.string.ok))
				}
			},
			dismissButton = {
				Button(onClick = { showBepInExDialog = false }) {
					Text(stringResource(android.R.string.cancel))
				}
			},
			title = { Text(stringResource(R.string.clear_bepinex_data)) },
			text = { Text(stringResource(R.string.clear_bepinex_description)) }
		)
	}

	// Same confirmation pattern as the BepInEx dialog, gating clearDotnetData.
	if (showDotnetDialog) {
		AlertDialog(
			onDismissRequest = { showDotnetDialog = false },
			confirmButton = {
				Button(
					onClick = {
						showDotnetDialog = false
						settingsViewModel.clearDotnetData()
					}
				) {
					Text(stringResource(android.R.string.ok))
				}
			},
			dismissButton = {
				Button(onClick = { showDotnetDialog = false }) {
					Text(stringResource(android.R.string.cancel))
				}
			},
			title = { Text(stringResource(R.string.clear_dotnet_data)) },
			text = { Text(stringResource(R.string.clear_dotnet_description)) }
		)
	}

	// Items render in declaration order, and the repository section, when present, always comes
	// after the second divider.
	LazyColumn(modifier = Modifier.fillMaxSize()) {
		item {
			SettingsItem(
				stringResource(R.string.clear_bepinex_data),
				stringResource(R.string.clear_bepinex_description),
				onClick = { showBepInExDialog = true }
			)
		}

		item {
			SettingsItem(
				stringResource(R.string.clear_dotnet_data),
				stringResource(R.string.clear_dotnet_description),
				onClick = { showDotnetDialog = true }
			)
		}

		item {
			HorizontalDivider(modifier = Modifier.padding(8.dp))
		}

		item {
			// The switch shows the collected value, so the new state appears only after
			// setUseNewAllocator leads the flow to emit it.
			ToggleSetting(
				stringResource(R.string.use_new_allocator),
				stringResource(R.string.new_alloc_description),
				useNewAllocator
			) { settingsViewModel.setUseNewAllocator(it) }
		}

		item {
			// Every WriteXorExecuteState entry becomes an option, labelled by looking up that
			// entry's textId string.
			DropdownSetting(
				stringResource(R.string.w_x_mode),
				stringResource(R.string.w_x_mode_description),
				writeXorExecuteState,
				{
					settingsViewModel.setWriteXorExecute(it)
				},
				WriteXorExecuteState.entries
			) { stringState ->
				context.getString(stringState.textId)
			}
		}

		item {
			ToggleSetting(
				stringResource(R.string.copy_libs),
				stringResource(R.string.copy_libs_description),
				copyLibs
			) { settingsViewModel.setCopyLibs(it) }
		}

		item {
			HorizontalDivider(modifier = Modifier.padding(8.dp))
		}

		// News polling test controls, only shown when a repository is supplied
		repository?.let { repo ->
			item {
				// These entries use literal, unlocalized text and ignore anything the repository
				// calls return.
				SettingsItem(
					title = "Poll News Now",
					subtitle = "Trigger an immediate news poll (for testing)",
					onClick = { repo.pollNewsNow() }
				)
			}

			item {
				// Passes 15L and 5L unchanged to rescheduleWithTestInterval, which decides what
				// they mean.
				SettingsItem(
					title = "Use 15-Min Test Interval",
					subtitle = "Set polling to 15 minutes instead of 1 hour",
					onClick = { repo.rescheduleWithTestInterval(15L, 5L) }
				)
			}

			item {
				SettingsItem(
					title = "Restore Normal Interval",
					subtitle = "Restore polling to 1 hour interval",
					onClick = { repo.restoreNormalPollingInterval() }
				)
			}
		}
	}
}

/**
 * TopAppBar is marked experimental in Material3, so this opt-in is required to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeveloperPageTopBar(navUp: () -> Unit) {
	// The bar has an empty title and only a back button that invokes navUp. That button has a null
	// contentDescription, so screen readers get no label for it.
	TopAppBar(title = {}, navigationIcon = {
		IconButton(onClick = navUp) {
			Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
		}
	})
}
