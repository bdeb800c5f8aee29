/*
 * Keeps two composable lambdas, a search placeholder and a back-arrow icon, as object properties
 * so each instance is created once and reused.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

internal object ComposableSingletonsBrowseServers {
    /**
     * The text is resolved during composition, so it follows the current locale.
     */
    val searchEllipses: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.search_ellipses))
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, and the resolved string is its
     * accessibility description.
     */
    val arrowBackIcon: @Composable () -> Unit = {
        val returnToPreviousScreen = stringResource(id = R.string.return_to_previous_screen)
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = returnToPreviousScreen,
        )
    }
}
