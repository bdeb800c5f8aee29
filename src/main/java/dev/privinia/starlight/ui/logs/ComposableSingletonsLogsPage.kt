/*
 * Holds the fixed icons and text labels for the logs page. Each one is a composable lambda stored
 * once in an object property, so the same instance is handed out on every recomposition instead of
 * a new lambda each time. None takes arguments or keeps state. Their only inputs are string
 * resources and the MaterialTheme, both read when the lambda is composed. The receiver type
 * decides where a piece fits: plain ones suit ordinary content slots, RowScope ones suit row-based
 * slots such as button content, and the LazyItemScope one is a lazy list item.
 */
package dev.privinia.starlight.ui.logs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import dev.privinia.starlight.R

// Shared composable lambdas used by LogsPage.
internal object ComposableSingletonsLogsPage {
    /**
     * The null content description makes accessibility services treat this close icon as
     * decorative, so the control that wraps it must carry any label.
     */
    val closeSelectionIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Close,
            contentDescription = null
        )
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts, so it still points toward where the
     * user came from.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }

    val shareSelectedLogsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Share,
            contentDescription = stringResource(R.string.share_log)
        )
    }

    /**
     * Tinted with the theme's error color to mark deleting as destructive. The tint follows
     * whichever color scheme is active, dark theme included.
     */
    val deleteSelectedLogsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * Like the close icon, this has no content description, so the surrounding control has to
     * supply the spoken label.
     */
    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.MoreVert,
            contentDescription = null
        )
    }

    /**
     * stringResource is read at composition, so a locale change recomposes these labels with the
     * new text.
     */
    val refreshMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.refresh))
    }

    val shareLogMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.share))
    }

    val selectAllMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.select_all))
    }

    /**
     * The RowScope receiver lets this be passed to slots typed RowScope.() -> Unit, such as
     * Material button content. The error color matches the delete icons.
     */
    val deleteSelectedLogsButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }

    val deleteSelectedLogsDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_multiple_logs))
    }

    /**
     * Looks the same as the earlier delete icon, but screen readers announce the single-log delete
     * label instead.
     */
    val deleteLogMenuItemIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_log),
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * Same content as the earlier RowScope delete label, held as a separate instance.
     */
    val deleteLogButton: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }

    val shareLogMenuItemIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.Share,
            contentDescription = stringResource(R.string.share_log)
        )
    }

    val deleteLogMenuItemText: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_log))
    }

    /**
     * An error-colored delete label with no receiver, so it fits slots typed () -> Unit rather
     * than RowScope ones.
     */
    val deleteMenuItemText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.error
        )
    }

    // Placeholder item shown when there are no logs.
    val noLogsFoundItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title gets 8dp of bottom padding to set it apart from the description. The
            // Column centres both texts horizontally at full width inside 16dp of padding.
            Text(
                text = stringResource(R.string.no_logs_found),
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.titleMedium
            )
            // As the last child, the description needs no padding of its own, because the Column's
            // 16dp closes the block.
            Text(
                text = stringResource(R.string.logs_page_description),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    /**
     * Cancel label for RowScope slots. An identical one follows as a separate instance.
     */
    val cancelDeleteLogButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val cancelDeleteSelectedLogsButton: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.cancel))
    }

    val deleteLogDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_log))
    }
}
