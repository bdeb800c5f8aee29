package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Composable lambdas shared by LoginOptionsDialog.
internal object ComposableSingletonsLoginOptionsDialog {
    /** Empty content slot. */
    val emptyConfirmButton: @Composable () -> Unit = { }

    /** Label of the cancel button. */
    val cancelLoginButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

    /** Label of the Google Play workaround button. */
    val googlePlayWorkaroundButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.use_google_play_workaround)) }

    /** Dialog title asking for a login method. */
    val chooseLoginMethodTitle: @Composable () -> Unit = { Text(stringResource(R.string.choose_login_method)) }

    /** Label of the itch.io login button. */
    val loginWithItchButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.login_with_itch)) }

}
