/*
 * Keeps composable lambdas for icons, labels and button contents of the mod and profile UI as vals
 * in one object, so each lambda is built once and callers always get the same instance. Labels
 * come from string resources and colors from MaterialTheme, both read when the lambda composes, so
 * they follow the current locale and theme. The RowScope lambdas fit content slots that lay
 * children out in a row, such as Material3 Button content.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

internal object ComposableSingletons {

    // Singleton lambda with empty content
    val emptyContent: @Composable () -> Unit = {}

    // Singleton lambda for edit mod icon button
    val editModIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.MoreVert, "Edit Mod", tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }

    // Singleton lambda with empty content
    val placeholderContent: @Composable () -> Unit = {}

    // Singleton lambda for new profile button content
    val newProfileButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Outlined.Add, stringResource(R.string.new_profile))
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.new_profile))
    }

    // Singleton lambda for delete button text
    val deleteButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    // Singleton lambdas for profile actions
    val editProfileIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Edit, stringResource(R.string.edit_profile))
    }
    /**
     * Icon and text for the same action are kept as separate lambdas, which suits components that
     * take the label and the leading icon in different slots.
     */
    val editProfileText: @Composable () -> Unit = {
        Text(stringResource(R.string.edit_profile))
    }

    /**
     * The export icon uses the same export_profile string as its content description, so screen
     * readers announce the same label as the visible text.
     */
    val exportProfileText: @Composable () -> Unit = {
        Text(stringResource(R.string.export_profile))
    }

    val exportProfileIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Share, stringResource(R.string.export_profile))
    }

    val duplicateProfileText: @Composable () -> Unit = {
        Text(stringResource(R.string.duplicate_profile))
    }

    val duplicateProfileIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ContentCopy, stringResource(R.string.duplicate_profile))
    }

    /**
     * The text here and the icon below both use the theme's error color, so the delete entry's
     * label and icon share one color.
     */
    val deleteProfileText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.delete_profile),
            color = MaterialTheme.colorScheme.error
        )
    }

    val deleteProfileIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            stringResource(R.string.delete_profile),
            tint = MaterialTheme.colorScheme.error
        )
    }

    /**
     * Same delete_profile string as deleteProfileText but in the default text color, for places
     * where the error color is not wanted.
     */
    val deleteProfileLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_profile))
    }

    // Singleton lambda for cancel button text
    val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Singleton lambda for a 24dp edit icon
    val editIconLarge: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Edit,
            stringResource(R.string.edit_profile),
            Modifier.size(24.dp)
        )
    }
}
