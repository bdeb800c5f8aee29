/*
 * Builds the settings hub list and its top bar. Each entry calls one of the navigation callbacks
 * passed in, except the developer entry, which only raises a local flag. The warning dialog shown
 * by that flag calls openDeveloperScreen on confirm and otherwise just closes.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.DeveloperMode
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PrivacyTip
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

/**
 * The settings hub: one entry per settings screen, then the support buttons. Developer settings
 * open only after the developer warning is accepted.
 */
@Composable
fun SettingsPage(
    openSettingsScreen: () -> Unit,
    openAccountScreen: () -> Unit,
    openLogsScreen: () -> Unit,
    openDeveloperScreen: () -> Unit,
    openPrivacyPolicy: () -> Unit,
    openAboutScreen: () -> Unit,
) {
    // The warning comes up each time the developer entry is tapped, because nothing records an
    // earlier acceptance.
    var showDeveloperWarning by remember { mutableStateOf(false) }

    if (showDeveloperWarning) {
        // Proceed clears the flag before navigating, so the dialog is already gone when the page
        // is shown again. Take me back and an outside tap only clear the flag.
        AlertDialog(
            onDismissRequest = { showDeveloperWarning = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeveloperWarning = false
                    openDeveloperScreen()
                }, content = SettingsPageSingletons.proceedAnywayText)
            },
            dismissButton = {
                TextButton(onClick = { showDeveloperWarning = false }, content = SettingsPageSingletons.takeMeBackText)
            },
            icon = SettingsPageSingletons.bugIcon,
            title = SettingsPageSingletons.developerWarningTitle,
            text = SettingsPageSingletons.developerWarningLong,
        )
    }

    // Entries appear in this fixed order, with the support item last. Only the developer entry
    // goes through the warning.
    LazyColumn(Modifier.fillMaxSize()) {
        item { SettingsItem(stringResource(R.string.starlight_settings), icon = Icons.Outlined.Settings, onClick = openSettingsScreen) }
        item { SettingsItem(stringResource(R.string.account), icon = Icons.Outlined.AccountCircle, onClick = openAccountScreen) }
        item { SettingsItem(stringResource(R.string.logs), icon = Icons.AutoMirrored.Outlined.Article, onClick = openLogsScreen) }
        item { SettingsItem(stringResource(R.string.developer_settings), icon = Icons.Outlined.DeveloperMode, onClick = { showDeveloperWarning = true }) }
        item { SettingsItem(stringResource(R.string.title_privacy), icon = Icons.Outlined.PrivacyTip, onClick = openPrivacyPolicy) }
        item { SettingsItem("About", icon = Icons.Outlined.Info, onClick = openAboutScreen) }
        item(content = SettingsPageSingletons.supportItem)
    }
}

/**
 * Top bar whose back button calls navUp.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsTopBar(navUp: () -> Unit) {
    TopAppBar(
        title = SettingsPageSingletons.settingsTitle,
        navigationIcon = { IconButton(onClick = navUp, content = SettingsPageSingletons.backIcon) },
    )
}
