/*
 * Supplies the fixed pieces of the server list screen as composable lambdas: icons, menu labels,
 * dialog titles, texts and buttons, a list spacer, floating-menu entries and form field labels.
 * Each piece is a val on a singleton object, so callers get the same lambda instance on every
 * recomposition instead of a new one. Labels and content descriptions come from stringResource
 * when the lambda is composed, so they follow the current locale. The receiver types show where
 * each piece fits: RowScope for dialog buttons, LazyItemScope for a list item and
 * ToggleFloatingActionButtonScope for the toggle button's icon. Only floatingMenuToggleIcon keeps
 * state of its own.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Explore
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ToggleFloatingActionButtonDefaults
import androidx.compose.material3.ToggleFloatingActionButtonScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

@Suppress("ktlint:standard:filename", "ktlint:standard:class-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsYourServers {
    /**
     * Renders nothing. It is used where a slot needs content but the screen shows none, and it
     * pairs with emptyTrailingContent.
     */
    internal val emptyLeadingContent: @Composable () -> Unit = {}

    internal val emptyTrailingContent: @Composable () -> Unit = {}

    internal val exitSelectionModeIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, stringResource(R.string.return_to_previous_screen))
    }

    /**
     * Shows the same icon and label as exitSelectionModeIcon but is a separate value, so either
     * can be changed without affecting the other.
     */
    internal val closeScreenIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, stringResource(R.string.return_to_previous_screen))
    }

    /**
     * The error tint marks the action as destructive. The colour is read from MaterialTheme during
     * composition, so it follows theme changes.
     */
    internal val deleteSelectedIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error,
        )
    }

    internal val exportSelectedIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileUpload, stringResource(R.string.export_servers))
    }

    /**
     * The RowScope receiver lets this fill a button's content slot directly. Its error colour
     * matches deleteSelectedIcon.
     */
    internal val deleteSelectedDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    internal val cancelDeleteSelectedDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * The title and text use plural strings for deleting a selection, while
     * deleteServerDialogTitle is for a single server.
     */
    internal val deleteSelectedDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_servers))
    }

    internal val deleteSelectedDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_multiple_servers_message))
    }

    /**
     * The trigger for the overflow menu whose entries follow below.
     */
    internal val moreOptionsIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, stringResource(R.string.more_options))
    }

    /**
     * Each menu entry is a text and icon pair built from the same string resource, so the icon's
     * content description repeats the visible label.
     */
    internal val addCustomServerMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.add_custom_server))
    }

    internal val addCustomServerMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, stringResource(R.string.add_custom_server))
    }

    internal val importServersMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.import_servers))
    }

    internal val importServersMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileDownload, stringResource(R.string.import_servers))
    }

    internal val exportServersMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.export_servers))
    }

    internal val exportServersMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileUpload, stringResource(R.string.export_servers))
    }

    internal val resetServersMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers))
    }

    internal val resetServersMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Restore, stringResource(R.string.reset_servers))
    }

    /**
     * Shows only a fixed label and has no progress value.
     */
    internal val processingDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.processing))
    }

    /**
     * Unlike the delete buttons, the reset button text keeps the default colour and is not tinted
     * with the error colour.
     */
    internal val resetServersDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reset))
    }

    internal val cancelResetDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val resetServersDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers))
    }

    internal val resetServersDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers_message))
    }

    /**
     * The primary tint sets this icon apart from the error-tinted deleteServerIcon.
     */
    internal val editServerIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Edit,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

    internal val deleteServerIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error,
        )
    }

    internal val deleteServerDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    internal val cancelDeleteServerDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val deleteServerDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_server))
    }

    /**
     * Adds 92 dp of empty space as a lazy list item. The LazyItemScope receiver lets it be passed
     * straight as an item's content.
     */
    internal val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(92.dp))
    }

    // The FAB icon switches from "add" to "close" once the toggle is more than halfway checked
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    internal val floatingMenuToggleIcon: @Composable ToggleFloatingActionButtonScope.() -> Unit = {
        val imageVector by remember {
            // Wrapping the comparison in derivedStateOf means only a change in the chosen icon
            // causes a recomposition, not every animation frame of checkedProgress. For example,
            // progress moving from 0.2 to 0.49 keeps Add, and crossing to 0.51 switches once to
            // Close. The remember with no keys keeps one derived state for the life of this
            // composition.
            derivedStateOf { if (checkedProgress > 0.5f) Icons.Filled.Close else Icons.Filled.Add }
        }
        Icon(
            painter = rememberVectorPainter(imageVector),
            contentDescription = null,
            modifier = with(ToggleFloatingActionButtonDefaults) { Modifier.animateIcon({ checkedProgress }) },
        )
    }

    /**
     * These are the floating menu's entries, each a label and icon built from one string. The add
     * entry shares its string and icon with addCustomServerMenuText and addCustomServerMenuIcon.
     */
    internal val browseServersFloatingMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.browse_servers))
    }

    internal val browseServersFloatingMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Explore, stringResource(R.string.browse_servers))
    }

    internal val addCustomServerFloatingMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.add_custom_server))
    }

    internal val addCustomServerFloatingMenuIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, stringResource(R.string.add_custom_server))
    }

    /**
     * Labels for the server form's text fields. Each label reads its own string resource.
     */
    internal val serverNameFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.server_name))
    }

    internal val serverAddressFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.server_address))
    }

    internal val serverPortFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.server_port))
    }

    internal val hostedByFieldLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.server_hosted_by))
    }

    /**
     * Yes and No button texts for the discard-changes dialog. They use RowScope so they fit button
     * content slots like the other dialog buttons.
     */
    internal val discardChangesYesButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.yes))
    }

    internal val discardChangesNoButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.no))
    }

    /**
     * The title reuses the cancel string, and the message comes from cancel_confirmation.
     */
    internal val discardChangesDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val discardChangesDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.cancel_confirmation))
    }
}
