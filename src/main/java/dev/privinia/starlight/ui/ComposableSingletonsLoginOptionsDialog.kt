package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Composable lambdas shared by LoginOptionsDialog.
internal object ComposableSingletonsLoginOptionsDialog {
    /** Empty content slot. */
    val `lambda$1794402123`: @Composable () -> Unit = { }

    /** Label of the cancel button. */
    val `lambda$1232445292`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    /** Label of the Google Play workaround button. */
    val `lambda$1623532416`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.use_google_play_workaround)) }

    /** Dialog title asking for a login method. */
    val `lambda$-1922926393`: @Composable () -> Unit = { Text(stringResource(R.string.choose_login_method)) }

    /** Label of the itch.io login button. */
    val `lambda$-1841970626`: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.login_with_itch)) }

}
