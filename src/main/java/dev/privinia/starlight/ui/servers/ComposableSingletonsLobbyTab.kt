/*
 * Holds ready-made composable lambdas for the lobby tab's top bar, join warning dialog and mod
 * filter dialog, each stored as a val of one object so every use passes the same lambda instance
 * rather than building a new one. Each lambda's receiver type (BoxScope, RowScope, LazyItemScope
 * or none) decides which content slots it can be passed to. Every string is read through
 * stringResource when the lambda composes, so the text follows the current resource configuration.
 * The lambdas share no state and need no call order.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.material.icons.outlined.FilterList
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.RemoveCircle
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

/** Shared composable lambdas used by the lobby tab. */
@Suppress("ktlint")
internal object ComposableSingletonsLobbyTab {
    // Top app bar title
    val lobbyBrowserTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.lobby_browser),
            style = MaterialTheme.typography.titleLarge
        )
    }

    // Filter button icon
    val filterLobbiesIcon: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.FilterList,
            contentDescription = stringResource(id = R.string.filter_lobbies)
        )
    }

    /**
     * The MoreVert icon takes its content description from the more_options string, so screen
     * readers announce the overflow button's purpose.
     */
    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, stringResource(R.string.more_options))
    }

    /**
     * Plain text slot with no receiver, for a menu item label.
     */
    val manageServersMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.manage_servers))
    }

    /**
     * Reuses the manage_servers string as the content description, so the menu item's icon is
     * announced with the same words as its text.
     */
    val manageServersMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Dns, stringResource(R.string.manage_servers))
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons such as TextButton, so
     * this can only be passed where row-scoped content is expected.
     */
    val joinAnywayButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.join_anyway))
    }

    /**
     * Shows the same cancel string as cancelFiltersDialogButton but is a separate val, used for
     * the join dialog.
     */
    val cancelJoinDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Missing mods dialog icon
    val missingModsWarningIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Warning,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * Title text for the dialog whose icon is missingModsWarningIcon.
     */
    val missingModsDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_missing_mods_title))
    }

    /**
     * The LazyItemScope receiver lets this be emitted as a lazy list item; the colour comes from
     * copying labelLarge with onSurfaceVariant, so it follows the active theme.
     */
    val lobbyModsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lobby_mods_label),
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        )
    }

    /**
     * Cancel label for the filters dialog's dismiss button.
     */
    val cancelFiltersDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * Confirm label for the filters dialog.
     */
    val doneFiltersDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.done))
    }

    /**
     * Title of the filters dialog.
     */
    val lobbyFiltersDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_filters_title))
    }

    /**
     * Label for the mod search text field.
     */
    val searchModsLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_filters_search))
    }

    /**
     * Section header above the list of filters already applied.
     */
    val activeFiltersHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.active_filters),
            style = MaterialTheme.typography.titleSmall
        )
    }

    /**
     * Button text that clears every applied filter.
     */
    val clearFiltersButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.clear_filters))
    }

    /**
     * Lazy list item that separates the active filters section from the add-filter section.
     */
    val activeFiltersDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider()
    }

    /**
     * Header for the section where filters are picked from the repository results.
     */
    val addFilterHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.add_filter_from_repo),
            style = MaterialTheme.typography.titleSmall
        )
    }

    // Loading indicator shown while mods are being fetched
    val searchLoadingIndicator: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 18.dp),
            contentAlignment = Alignment.Center
        ) {
            // A 22 dp spinner with a 2 dp stroke, centred inside a full-width box with 18 dp of
            // vertical padding.
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                strokeWidth = 2.dp
            )
        }
    }

    /**
     * Message shown in place of results when the search finds nothing, dimmed with
     * onSurfaceVariant.
     */
    val noModsFoundText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_mods_found),
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        )
    }

    /**
     * A 20 dp RemoveCircle icon tinted onSurfaceVariant, with a content description so the remove
     * action is announced.
     */
    val removeFilterIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Draws the same 20 dp tinted icon as removeFilterIcon.
     */
    val removeFilterIconCopy: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Draws the same 20 dp tinted icon as removeFilterIcon.
     */
    val removeFilterIconSecondCopy: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // Placeholder icon for a mod without an image
    val modPlaceholderIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // A null contentDescription marks the icon as decorative, and the Box centres it
            // within whatever size the caller gives.
            Icon(
                imageVector = Icons.Outlined.Extension,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
