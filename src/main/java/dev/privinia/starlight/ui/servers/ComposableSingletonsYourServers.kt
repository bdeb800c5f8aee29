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
     * Draws nothing, so any slot given this lambda stays blank.
     */
    internal val `lambda$1256802774`: @Composable () -> Unit = {}

    internal val `lambda$_205940168`: @Composable () -> Unit = {}

    internal val `lambda$1255744679`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, stringResource(R.string.return_to_previous_screen))
    }

    internal val `lambda$39789726`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, stringResource(R.string.return_to_previous_screen))
    }

    /**
     * The error tint sets the delete action apart from the neutral icons around it.
     */
    internal val `lambda$1128959088`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error,
        )
    }

    internal val `lambda$1425537063`: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileUpload, stringResource(R.string.export_servers))
    }

    /**
     * The RowScope receiver fits button-style content slots. The error color matches the tint of
     * the delete icon.
     */
    internal val `lambda$_955457912`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    /**
     * Paired with the delete text above as the cancel option of the same confirmation.
     */
    internal val `lambda$948205766`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$_1792533023`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_servers))
    }

    internal val `lambda$_840701184`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_multiple_servers_message))
    }

    internal val `lambda$_216552235`: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, stringResource(R.string.more_options))
    }

    internal val `lambda$999734604`: @Composable () -> Unit = {
        Text(stringResource(R.string.add_custom_server))
    }

    internal val `lambda$2146585897`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, stringResource(R.string.add_custom_server))
    }

    internal val `lambda$770098933`: @Composable () -> Unit = {
        Text(stringResource(R.string.import_servers))
    }

    internal val `lambda$_912403566`: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileDownload, stringResource(R.string.import_servers))
    }

    internal val `lambda$203186900`: @Composable () -> Unit = {
        Text(stringResource(R.string.export_servers))
    }

    internal val `lambda$_1479315599`: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileUpload, stringResource(R.string.export_servers))
    }

    internal val `lambda$_363725133`: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers))
    }

    internal val `lambda$_2046227632`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Restore, stringResource(R.string.reset_servers))
    }

    internal val `lambda$_937791242`: @Composable () -> Unit = {
        Text(stringResource(R.string.processing))
    }

    /**
     * Plain text with no error color, unlike the delete confirmation.
     */
    internal val `lambda$_1821918487`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reset))
    }

    internal val `lambda$1104588199`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$_1706655147`: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers))
    }

    internal val `lambda$1904081844`: @Composable () -> Unit = {
        Text(stringResource(R.string.reset_servers_message))
    }

    internal val `lambda$_1865027573`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Edit,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Same icon, description and tint as the earlier delete icon, kept as its own instance.
     */
    internal val `lambda$2131672349`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error,
        )
    }

    internal val `lambda$2134003981`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    internal val `lambda$_1006571889`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$1769817300`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_server))
    }

    /**
     * The LazyItemScope receiver lets this be passed as a lazy list item's content. It adds 92 dp
     * of blank space inside the scrollable content.
     */
    internal val `lambda$2096681786`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(92.dp))
    }

    // The FAB icon switches from "add" to "close" once the toggle is more than halfway checked
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    internal val `lambda$1266589157`: @Composable ToggleFloatingActionButtonScope.() -> Unit = {
        val imageVector by remember {
            // derivedStateOf makes this recompose only when the chosen icon flips, not on every
            // frame of checkedProgress. At exactly 0.5 the Add icon still shows.
            derivedStateOf { if (checkedProgress > 0.5f) Icons.Filled.Close else Icons.Filled.Add }
        }
        Icon(
            painter = rememberVectorPainter(imageVector),
            contentDescription = null,
            modifier = with(ToggleFloatingActionButtonDefaults) { Modifier.animateIcon({ checkedProgress }) },
        )
    }

    internal val `lambda$_1213454187`: @Composable () -> Unit = {
        Text(stringResource(R.string.browse_servers))
    }

    internal val `lambda$_767916876`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Explore, stringResource(R.string.browse_servers))
    }

    internal val `lambda$826452414`: @Composable () -> Unit = {
        Text(stringResource(R.string.add_custom_server))
    }

    internal val `lambda$_508921315`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Add, stringResource(R.string.add_custom_server))
    }

    internal val `lambda$1842762050`: @Composable () -> Unit = {
        Text(stringResource(R.string.server_name))
    }

    internal val `lambda$1151297209`: @Composable () -> Unit = {
        Text(stringResource(R.string.server_address))
    }

    internal val `lambda$_1921067462`: @Composable () -> Unit = {
        Text(stringResource(R.string.server_port))
    }

    internal val `lambda$_698464837`: @Composable () -> Unit = {
        Text(stringResource(R.string.server_hosted_by))
    }

    /**
     * The yes/no pair below both use RowScope receivers, so they fit the same kind of slot as the
     * other confirm and cancel texts.
     */
    internal val `lambda$1546530915`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.yes))
    }

    internal val `lambda$_1344567195`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.no))
    }

    internal val `lambda$_1555966857`: @Composable () -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$_854032264`: @Composable () -> Unit = {
        Text(stringResource(R.string.cancel_confirmation))
    }
}
