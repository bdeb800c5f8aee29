package dev.privinia.starlight.ui.mods

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.InsertDriveFile
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material.icons.outlined.Update
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R

// Stateless icon and label slots used by the edit-profile page.
internal object ComposableSingletonsEditProfilePage {
    /**
     * Each slot is one value held by this object, so every recomposition passes the same lambda
     * instance to its parent and Compose can skip slots whose arguments have not changed. Labels
     * are read through stringResource during composition, so a locale or configuration change
     * recomposes them with the new text.
     */
    internal val `lambda$587819983`: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }
    internal val `lambda$-1480490898`: @Composable () -> Unit = {
        Text(stringResource(R.string.add_mod))
    }
    internal val `lambda$-1226101491`: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add_mod))
    }
    internal val `lambda$1834033061`: @Composable () -> Unit = {
        Text(stringResource(R.string.import_mods))
    }
    internal val `lambda$1489117316`: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileDownload, contentDescription = stringResource(R.string.import_mods))
    }
    internal val `lambda$-666748890`: @Composable () -> Unit = {
        Text(stringResource(R.string.starlight_storage_title))
    }
    internal val `lambda$-1011664635`: @Composable () -> Unit = {
        Icon(Icons.Filled.Folder, contentDescription = stringResource(R.string.starlight_storage_title))
    }
    internal val `lambda$427401359`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.take_me_back))
    }
    internal val `lambda$2062290219`: @Composable () -> Unit = {
        Icon(Icons.Default.Extension, contentDescription = stringResource(R.string.starlight_mods))
    }
    internal val `lambda$136355462`: @Composable () -> Unit = {
        Icon(Icons.Default.Folder, contentDescription = stringResource(R.string.configs))
    }
    internal val `lambda$990563426`: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.configs))
    }
    internal val `lambda$794965535`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = stringResource(R.string.edit_profile),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    internal val `lambda$-1092671714`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = stringResource(R.string.edit_profile),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    /**
     * The RowScope receiver makes this the content of a button-style row. The end padding keeps
     * 8dp between the upload icon and its label. The icon has no description because the text
     * beside it already names the action.
     */
    internal val `lambda$664721484`: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.FileUpload,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp)
        )
        Text(stringResource(R.string.upload_image))
    }
    internal val `lambda$1598511996`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error
        )
    }
    internal val `lambda$-31727004`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }
    internal val `lambda$124515174`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$1730529899`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_thumb))
    }
    internal val `lambda$1808650988`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_thumb_description))
    }
    /**
     * A null description keeps this icon out of accessibility announcements, so it has to sit next
     * to something that already names the edit action.
     */
    internal val `lambda$-1744843017`: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
    /**
     * The trailing asterisk marks the field as required. It is appended outside the string
     * resource, so every translation shows the same marker.
     */
    internal val `lambda$-944212085`: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_name) + "*")
    }
    internal val `lambda$-1945267956`: @Composable () -> Unit = {
        Text(stringResource(R.string.new_profile))
    }
    /**
     * The close glyph has a null description and is not announced on its own, so the surrounding
     * control has to supply any spoken label.
     */
    internal val `lambda$-706115385`: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
    /**
     * This is the same required marker as on the profile name label. The plain author label that
     * follows carries no marker.
     */
    internal val `lambda$1433810420`: @Composable () -> Unit = {
        Text(stringResource(R.string.author) + "*")
    }
    internal val `lambda$1491792693`: @Composable () -> Unit = {
        Text(stringResource(R.string.author))
    }
    internal val `lambda$-1683494864`: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
    internal val `lambda$-1526689499`: @Composable () -> Unit = {
        Text(stringResource(R.string.description))
    }
    internal val `lambda$-1681140209`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.done))
    }
    internal val `lambda$1563044644`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Update,
            contentDescription = stringResource(R.string.update_available),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    internal val `lambda$1645185234`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_mod),
            tint = MaterialTheme.colorScheme.error
        )
    }
    /**
     * Destructive confirmations tint both the delete label and the delete icons with the theme's
     * error color. The paired cancel label keeps the default color.
     */
    internal val `lambda$1310251668`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val `lambda$-763981486`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$967024045`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_mod))
    }
    /**
     * The error color marks proceeding past the warning as the risky choice, unlike the cancel
     * label that follows.
     */
    internal val `lambda$1191835787`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.proceed_anyway), color = MaterialTheme.colorScheme.error)
    }
    internal val `lambda$718600137`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$2062571876`: @Composable () -> Unit = {
        Text(stringResource(R.string.dependency_warning_title))
    }
    /**
     * This file icon is decorative, with no description, and is pinned to 24dp.
     */
    internal val `lambda$-214804834`: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Outlined.InsertDriveFile,
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }
    internal val `lambda$-1014939001`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_mod),
            tint = MaterialTheme.colorScheme.error
        )
    }
    internal val `lambda$-185986276`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val `lambda$199876126`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$637896227`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_mod))
    }
    internal val `lambda$2024862509`: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.edit_config))
    }
    internal val `lambda$1282131286`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_config),
            tint = MaterialTheme.colorScheme.error
        )
    }
    internal val `lambda$1300870955`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val `lambda$-1062970707`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val `lambda$2065973234`: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_config))
    }
}
