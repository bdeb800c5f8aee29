/*
 * Renders the account settings screen. It reads the current user and auth session from
 * AccountViewModel as lifecycle-aware state and derives whether anyone is signed in. From that it
 * shows one of three mutually exclusive action lists: not signed in, signed in with a Google ID
 * token session, or signed in otherwise. Four remembered flags and the typed token decide which
 * overlay is composed after the list: the token sheet, the login options dialog, the Google Play
 * sheet or the logout confirmation. Login and logout work is handed to the view model, and a
 * separate top bar composable supplies back navigation.
 */
package dev.privinia.starlight.ui.settings

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.outlined.AccountTree
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.rememberCoroutineScope
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.openUrlInTab
import dev.privinia.starlight.ui.GooglePlayLoginSheet
import dev.privinia.starlight.ui.LoginOptionsDialog
import dev.privinia.starlight.viewmodels.AccountViewModel
import kotlinx.coroutines.launch

/**
 * Everything about the account comes from the view model's flows, so the page recomposes whenever
 * currentUser or currentAuthSession emits; the only local state is the remembered UI state below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountPage(accountViewModel: AccountViewModel) {
    val context = LocalContext.current
    // The scope is bound to this composable, so a token login launched from the sheet is cancelled
    // if the page leaves composition.
    val scope = rememberCoroutineScope()
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // values shown are the latest ones emitted while the page was visible.
    val currentUser by accountViewModel.currentUser.collectAsStateWithLifecycle()
    val authSession by accountViewModel.currentAuthSession.collectAsStateWithLifecycle()

    // Held with remember, not rememberSaveable, so the typed token resets to empty if the activity
    // is recreated or the page leaves composition.
    var token by remember { mutableStateOf("") }
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showLoginOptions by remember { mutableStateOf(false) }
    var showTokenSheet by remember { mutableStateOf(false) }
    var showGooglePlaySheet by remember { mutableStateOf(false) }
    // Either source counts as signed in; for example, a Google ID token session with no loaded
    // user still hides the three sign-in options.
    val hasAccount = currentUser != null || authSession != null

    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item(content = spacer)

        item {
            // Copying the delegated state into a local value lets the null check smart-cast it for
            // the property reads below.
            val user = currentUser
            // Falls back to the generic icon when there is no user or no cover image
            if (user != null && (user.cover_url != null || user.still_cover_url != null)) {
                AsyncImage(
                    model = user.still_cover_url ?: user.cover_url,
                    contentDescription = "User Avatar",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(128.dp)
                )
            } else {
                Box(
                    modifier = Modifier.clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        contentDescription = "User Icon",
                        modifier = Modifier.size(128.dp)
                    )
                }
            }
        }

        item {
            // The name falls back in order: username, then the session's display name, then a
            // label chosen by whether a session exists. For example, a session with a null
            // displayName and no user shows the temporary Google Play label.
            Text(
                modifier = Modifier.padding(16.dp),
                text = currentUser?.username
                    ?: authSession?.displayName
                    ?: stringResource(
                        if (authSession != null) R.string.temporary_google_play_login else R.string.not_logged_in
                    ),
                style = MaterialTheme.typography.titleLarge
            )
        }

        // The comparison uses == true because authSession is nullable, so a missing session counts
        // as not expired and the warning is skipped.
        if (authSession?.credentialType == EosCredentialType.GOOGLE_ID_TOKEN && authSession?.isExpired() == true) {
            item(content = googlePlayExpiredText)
        }

        item(content = divider)

        // Branch order matters: the Google ID token check comes before the general signed-in
        // branch, so a user who also holds such a session gets the Google options, not the link
        // and profile ones.
        if (!hasAccount) {
            item {
                SettingsItem(
                    title = stringResource(R.string.login),
                    subtitle = stringResource(R.string.login_with_itch_desc),
                    icon = Icons.AutoMirrored.Outlined.Login,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { showLoginOptions = true }
                )
            }

            // Opens the same sheet that the login options dialog's Google Play choice opens.
            item {
                SettingsItem(
                    title = stringResource(R.string.temporary_google_play_login),
                    subtitle = stringResource(R.string.temporary_google_play_login_desc),
                    icon = Icons.Outlined.AccountTree,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { showGooglePlaySheet = true }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(R.string.login_with_token),
                    subtitle = stringResource(R.string.token_login_desc),
                    icon = Icons.Outlined.Key,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { showTokenSheet = true }
                )
            }
        } else if (authSession?.credentialType == EosCredentialType.GOOGLE_ID_TOKEN) {
            // This branch only opens an external page in a tab; nothing in the app state changes
            // until a later login.
            item {
                SettingsItem(
                    title = stringResource(R.string.refresh_google_play_login),
                    subtitle = stringResource(R.string.google_play_merge_desc),
                    icon = Icons.Outlined.AccountTree,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { context.openUrlInTab("https://accounts.innersloth.com") }
                )
            }

            // Replacing the temporary login reuses the same Google Play sheet as the first
            // sign-in.
            item {
                SettingsItem(
                    title = stringResource(R.string.replace_temporary_login),
                    subtitle = stringResource(R.string.replace_temporary_login_desc),
                    icon = Icons.Outlined.Key,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { showGooglePlaySheet = true }
                )
            }

            // Logging out is never done directly from the list; it only raises the confirmation
            // dialog.
            item {
                SettingsItem(
                    title = stringResource(R.string.logout),
                    subtitle = stringResource(R.string.logout_desc),
                    icon = Icons.AutoMirrored.Filled.Logout,
                    color = MaterialTheme.colorScheme.error,
                    onClick = { showLogoutDialog = true }
                )
            }
        } else {
            item {
                SettingsItem(
                    title = stringResource(R.string.link_accounts),
                    subtitle = stringResource(R.string.link_acc_desc),
                    icon = Icons.Outlined.AccountTree,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { context.openUrlInTab("https://accounts.innersloth.com") }
                )
            }

            // Profile management happens on the itch.io website in a browser tab, not inside the
            // app.
            item {
                SettingsItem(
                    title = stringResource(R.string.manage_profile),
                    subtitle = stringResource(R.string.manage_profile_desc),
                    icon = Icons.Outlined.ManageAccounts,
                    color = MaterialTheme.colorScheme.primary,
                    onClick = { context.openUrlInTab("https://itch.io/user/settings") }
                )
            }

            item {
                SettingsItem(
                    title = stringResource(R.string.logout),
                    subtitle = stringResource(R.string.logout_desc),
                    icon = Icons.AutoMirrored.Filled.Logout,
                    color = MaterialTheme.colorScheme.error,
                    onClick = { showLogoutDialog = true }
                )
            }
        }
    }

    // The sheet closes through onDismissRequest or after a successful login; a failed login leaves
    // it open.
    if (showTokenSheet) {
        ModalBottomSheet(
            onDismissRequest = { showTokenSheet = false }
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.enter_itch_io_token_manually),
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.size(8.dp))
                // The token is stored exactly as typed. Blank checks decide whether actions are
                // enabled, but the value is not trimmed.
                TextField(
                    value = token,
                    onValueChange = { token = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = tokenText,
                    // Clear button only while there is text to clear
                    trailingIcon = if (token.isNotBlank()) {
                        {
                            IconButton(onClick = { token = "" }, content = cancelIcon)
                        }
                    } else null
                )
                Spacer(Modifier.size(8.dp))
                // The blank check is made twice, once by enabled and once inside onClick, so a
                // click that arrives with a blank token does nothing.
                Button(
                    onClick = {
                        if (token.isNotBlank()) {
                            scope.launch {
                                // The view model reports through a Result callback. On success the
                                // typed token is cleared and the sheet closed. On failure only a
                                // toast is shown, so the user can edit the token and retry.
                                accountViewModel.login(context, token) { result ->
                                    if (result.isSuccess) {
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.logged_in_as, result.getOrThrow().username),
                                            Toast.LENGTH_LONG
                                        ).show()
                                        // Clearing the token and closing the sheet come before
                                        // verifyLinkedAccount, so the sheet is gone however long
                                        // that check takes.
                                        token = ""
                                        showTokenSheet = false
                                        accountViewModel.verifyLinkedAccount(context)
                                    }
                                    // This is a separate if, not an else; a Result is either
                                    // success or failure, so exactly one of the two toasts
                                    // appears.
                                    if (result.isFailure) {
                                        Toast.makeText(
                                            context,
                                            context.getString(R.string.status_error, result.exceptionOrNull()?.message),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    enabled = token.isNotBlank(),
                    content = loginWithTokenButtonText
                )
            }
        }
    }

    // Closing the dialog is left to onDismiss. Choosing either login option does not clear
    // showLoginOptions here.
    if (showLoginOptions) {
        // Starting the itch login goes through the view model with the context; the dialog's own
        // flag stays as it was.
        LoginOptionsDialog(
            onDismiss = { showLoginOptions = false },
            onItchLogin = { accountViewModel.launchLogin(context) },
            onGooglePlayLogin = { showGooglePlaySheet = true }
        )
    }

    if (showGooglePlaySheet) {
        // The sheet is given the whole view model, and its only way back to this page is
        // onDismiss, which clears the flag.
        GooglePlayLoginSheet(
            accountViewModel = accountViewModel,
            onDismiss = { showGooglePlaySheet = false }
        )
    }

    if (showLogoutDialog) {
        // Every dismissal path only clears the flag. logout runs only from the confirm button,
        // before the dialog is hidden.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        accountViewModel.logout(context)
                        showLogoutDialog = false
                    },
                    content = yesLogoutText
                )
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }, content = cancelButtonText)
            },
            title = logoutText,
            text = areYouSureText
        )
    }
}

/**
 * Top bar for the account screen; the back icon invokes navUp, leaving navigation to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountTopBar(navUp: () -> Unit) {
    TopAppBar(
        title = accountTitleText,
        navigationIcon = {
            IconButton(onClick = navUp, content = backIcon)
        }
    )
}
