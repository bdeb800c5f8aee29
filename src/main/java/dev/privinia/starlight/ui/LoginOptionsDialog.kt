/*
 * Shows a dialog offering two login methods, itch and Google Play, plus a cancel button; every way
 * out of the dialog reports back through the caller's onDismiss callback.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

/**
 * Holds no shown or hidden state of its own, so the caller must stop composing it when onDismiss
 * fires or it stays on screen.
 */
@Composable
fun LoginOptionsDialog(
    onDismiss: () -> Unit,
    onItchLogin: () -> Unit,
    onGooglePlayLogin: () -> Unit
) {
    // Back presses and taps outside the dialog also call onDismiss, just like Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.login_method_title)) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(stringResource(R.string.login_method_explanation))
                // Calls onDismiss before onItchLogin so the dialog is closed first and the login
                // flow then starts.
                Button(
                    onClick = {
                        onDismiss()
                        onItchLogin()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.itch_login))
                }
                // Uses the same order as the itch button: dismiss first, then onGooglePlayLogin.
                OutlinedButton(
                    onClick = {
                        onDismiss()
                        onGooglePlayLogin()
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(stringResource(R.string.google_play_login))
                }
            }
        },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    )
}
