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
    val `lambda$_283749587`: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.lobby_browser),
            style = MaterialTheme.typography.titleLarge
        )
    }

    // Filter button icon
    val `lambda$_2036585891`: @Composable BoxScope.() -> Unit = {
        Icon(
            imageVector = Icons.Outlined.FilterList,
            contentDescription = stringResource(id = R.string.filter_lobbies)
        )
    }

    /**
     * The overflow icon carries a description because it has no visible label.
     */
    val `lambda$1573570434`: @Composable () -> Unit = {
        Icon(Icons.Outlined.MoreVert, stringResource(R.string.more_options))
    }

    val `lambda$700684643`: @Composable () -> Unit = {
        Text(stringResource(R.string.manage_servers))
    }

    /**
     * Uses the same manage_servers string as the text above, so the icon and its label read the
     * same to screen readers.
     */
    val `lambda$_814018394`: @Composable () -> Unit = {
        Icon(Icons.Outlined.Dns, stringResource(R.string.manage_servers))
    }

    /**
     * Has a RowScope receiver, so it can only be placed in a Row-based content slot.
     */
    val `lambda$1781203848`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.join_anyway))
    }

    val `lambda$412743238`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Missing mods dialog icon
    val `lambda$_357458110`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Warning,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
    }

    val `lambda$_1041688415`: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_missing_mods_title))
    }

    /**
     * The copy changes only the colour. Size and weight come from labelLarge.
     */
    val `lambda$312930805`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lobby_mods_label),
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        )
    }

    /**
     * A separate instance from the other Cancel text, although it shows the same string.
     */
    val `lambda$1260439664`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    val `lambda$1449987412`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.done))
    }

    val `lambda$1081831707`: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_filters_title))
    }

    val `lambda$774842699`: @Composable () -> Unit = {
        Text(stringResource(R.string.lobby_filters_search))
    }

    val `lambda$1816236300`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.active_filters),
            style = MaterialTheme.typography.titleSmall
        )
    }

    val `lambda$1005956224`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.clear_filters))
    }

    val `lambda$_1643346364`: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider()
    }

    val `lambda$1419044584`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.add_filter_from_repo),
            style = MaterialTheme.typography.titleSmall
        )
    }

    // Loading indicator shown while mods are being fetched
    val `lambda$394202025`: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 18.dp),
            contentAlignment = Alignment.Center
        ) {
            // The spinner is 22 dp and the box adds 18 dp above and below, so this item is about
            // 58 dp tall (22 + 2 × 18) and fills the list width.
            CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                strokeWidth = 2.dp
            )
        }
    }

    /**
     * Muted with onSurfaceVariant, like the mods label, so the empty state stays secondary.
     */
    val `lambda$1547959756`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.no_mods_found),
            style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        )
    }

    /**
     * Same icon, description, 20 dp size and tint as the next two lambdas. Each is still its own
     * instance.
     */
    val `lambda$746637795`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Identical in content to the lambda above. A change to one does not reach the others.
     */
    val `lambda$1422768844`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Third copy of the remove-filter icon. Keep it in step with the two above when changing size
     * or tint.
     */
    val `lambda$_1313668017`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.RemoveCircle,
            contentDescription = stringResource(R.string.remove_filter),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    // Placeholder icon for a mod without an image
    val `lambda$302663761`: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The description is null, so accessibility services skip this image. The Box centers
            // the icon in whatever size the caller gives it.
            Icon(
                imageVector = Icons.Outlined.Extension,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
