/*
 * Holds the fixed icons and text labels used by ViewLogsPage. Each is a composable lambda stored
 * once in an object property, so the same instance is reused across recompositions. None takes
 * arguments or keeps state. They read only string resources and MaterialTheme when composed. Plain
 * lambdas fit ordinary content slots, while the RowScope ones fit row-based slots such as button
 * content.
 */
package dev.privinia.starlight.ui.logs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Shared composable lambdas used by ViewLogsPage.
internal object ComposableSingletonsViewLogsPage {
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }

    /**
     * Unlike the overflow icon on the logs page, this one has a content description, so screen
     * readers announce it.
     */
    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MoreVert,
            contentDescription = stringResource(R.string.more_options)
        )
    }

    val wrapTextMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.wrap_text))
    }

    val shareLogMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.share))
    }

    val shareLogMenuItemIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Share,
            contentDescription = stringResource(R.string.share_log)
        )
    }

    /**
     * An error-colored delete label with no receiver, for () -> Unit slots. The RowScope version
     * comes at the end of this object.
     */
    val deleteLogMenuItemText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }

    /**
     * The error tint marks this icon as destructive and follows the active color scheme.
     */
    val deleteLogMenuItemIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_log),
            tint = MaterialTheme.colorScheme.error
        )
    }

    val deleteLogDialogTitle: @Composable () -> Unit = {
        Text(stringResource((R.string.delete_log)))
    }

    /**
     * The cancel and delete labels take RowScope receivers, so they fit button-content slots. The
     * delete label repeats the error color of the delete icon.
     */
    val cancelDeleteLogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val deleteLogButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }
}
