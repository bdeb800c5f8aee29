package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Composable lambdas shared by LinkAccountsDialog.
internal object ComposableSingletonsLinkAccountsDialog {
    /** Label of the itch.io link button. */
    val linkItchButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.itch_link_btn)) }

}
