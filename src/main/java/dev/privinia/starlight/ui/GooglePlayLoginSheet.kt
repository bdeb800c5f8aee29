/*
 * Shows a modal bottom sheet where the user pastes a Google Play merge URL and submits it to
 * AccountViewModel to log in. The typed text lives in local Compose state. The Login button is
 * enabled only when that text is not blank, and it launches a coroutine that calls
 * loginWithGooglePlay and handles the Result passed to its callback. On success it shows a toast,
 * clears the text, calls onDismiss and then verifyLinkedAccount; on failure it shows the error in
 * a toast and keeps the text.
 */
package dev.privinia.starlight.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.viewmodels.AccountViewModel
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GooglePlayLoginSheet(
    accountViewModel: AccountViewModel,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // The scope is tied to this composable's place in composition, so coroutines launched from it
    // are cancelled once the sheet leaves composition.
    val scope = rememberCoroutineScope()
    // An empty or whitespace-only value, such as "  ", counts as blank: the clear icon is hidden
    // and the Login button is disabled.
    var value by remember { mutableStateOf("") }

    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.paste_google_play_merge_url),
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.size(8.dp))
            // The trailing clear icon exists only while the text is not blank, and tapping it
            // resets the value to an empty string.
            TextField(
                value = value,
                onValueChange = { value = it },
                placeholder = ComposableSingletonsGooglePlayLoginSheet.mergeUrlPlaceholder,
                trailingIcon = if (value.isNotBlank()) {
                    { IconButton(onClick = { value = "" }) { Icon(Icons.Filled.Clear, null) } }
                } else null,
                maxLines = 4,
                minLines = 2,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.size(8.dp))
            Button(
                onClick = {
                    if (value.isNotBlank()) {
                        // The blank check is repeated here, so a click never starts a login with
                        // blank text.
                        scope.launch {
                            accountViewModel.loginWithGooglePlay(context, value) { result ->
                                result.onSuccess {
                                    Toast.makeText(context, context.getString(R.string.temporary_google_play_login_saved), Toast.LENGTH_LONG).show()
                                    // The text is cleared before onDismiss runs, so the field
                                    // starts empty if the sheet is composed again.
                                    value = ""
                                    onDismiss()
                                    // Verify right after logging in
                                    accountViewModel.verifyLinkedAccount(context)
                                }
                                // On failure the sheet stays open and keeps the pasted URL, so the
                                // user can edit it and press Login again.
                                result.onFailure { e ->
                                    Toast.makeText(context, context.getString(R.string.status_error, e.message), Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.align(Alignment.End),
                enabled = value.isNotBlank()
            ) {
                Text(stringResource(id = R.string.login))
            }
        }
    }
}
