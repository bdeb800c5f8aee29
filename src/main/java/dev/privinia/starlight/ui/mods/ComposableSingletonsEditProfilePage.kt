/*
 * Provides ready-made composable lambdas for the icon, label, placeholder, dialog and button slots
 * of the profile-editing screen. Each field is created once, when the object is first accessed, so
 * every caller that passes the same field reuses one lambda instance across recompositions.
 * Strings are resolved through stringResource each time a slot composes, so the text follows the
 * current configuration, such as the locale. Fields typed RowScope.() -> Unit fit Material 3
 * button content slots, and the plain () -> Unit fields fit icon, label and dialog title or text
 * slots. No field reads or writes shared state.
 */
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
     * The arrow comes from the auto-mirrored set, so it points the other way in right-to-left
     * layouts; its description is the only spoken label, because the icon shows no text.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.return_to_previous_screen)
        )
    }
    /**
     * The add-mod text and icon use the same string resource, so the icon's spoken description
     * matches the visible label wherever both appear together.
     */
    internal val addModButtonText: @Composable () -> Unit = {
        Text(stringResource(R.string.add_mod))
    }
    internal val addModButtonIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.add_mod))
    }
    internal val importModsButtonText: @Composable () -> Unit = {
        Text(stringResource(R.string.import_mods))
    }
    internal val importModsButtonIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.FileDownload, contentDescription = stringResource(R.string.import_mods))
    }
    internal val starlightStorageText: @Composable () -> Unit = {
        Text(stringResource(R.string.starlight_storage_title))
    }
    internal val starlightStorageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Folder, contentDescription = stringResource(R.string.starlight_storage_title))
    }
    /**
     * The RowScope receiver matches the content parameter of Material 3 buttons, so this field and
     * the other RowScope fields are placed inside a button's row rather than passed as standalone
     * slots.
     */
    internal val takeMeBackButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.take_me_back))
    }
    internal val starlightModsTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Extension, contentDescription = stringResource(R.string.starlight_mods))
    }
    internal val localModsTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Folder, contentDescription = stringResource(R.string.configs))
    }
    internal val configsTabIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.configs))
    }
    /**
     * The primary colour is read from the theme at composition time, so the tint follows a light
     * or dark scheme change without building a new lambda.
     */
    internal val editProfileIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = stringResource(R.string.edit_profile),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    internal val editProfileIconCopy: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = stringResource(R.string.edit_profile),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    /**
     * The icon and the text sit side by side in the button's row, with 8 dp of end padding between
     * them; the icon has a null description because the text after it already names the action.
     */
    internal val uploadImageButton: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Outlined.FileUpload,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp)
        )
        Text(stringResource(R.string.upload_image))
    }
    /**
     * The error tint marks a destructive action; the same outlined delete icon with the error tint
     * is also used for mods and configs.
     */
    internal val deleteThumbnailIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete),
            tint = MaterialTheme.colorScheme.error
        )
    }
    /**
     * Unlike the mod and config delete buttons, this text keeps the default content colour rather
     * than the error colour.
     */
    internal val deleteThumbnailButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete))
    }
    internal val cancelDeleteThumbnailDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val deleteThumbnailDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_thumb))
    }
    internal val deleteThumbnailDialogText: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_thumb_description))
    }
    /**
     * With a null description, accessibility services skip this badge and treat it as decoration.
     */
    internal val editThumbnailBadgeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }
    /**
     * The asterisk is added after the string is localised, so a resource that resolves to "Profile
     * name" is shown as "Profile name*"; the placeholder below carries no asterisk.
     */
    internal val profileNameLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.profile_name) + "*")
    }
    internal val profileNamePlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.new_profile))
    }
    /**
     * The clear icon has no description, so screen readers get no label from the icon itself; the
     * author clear icon is built the same way.
     */
    internal val clearProfileNameIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
    internal val authorLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.author) + "*")
    }
    internal val authorPlaceholder: @Composable () -> Unit = {
        Text(stringResource(R.string.author))
    }
    internal val clearAuthorIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }
    /**
     * The description label is the only field label here without an appended asterisk.
     */
    internal val descriptionLabel: @Composable () -> Unit = {
        Text(stringResource(R.string.description))
    }
    internal val doneEditingButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.done))
    }
    /**
     * The primary tint sets the update icon apart from the error-tinted delete icon next to it in
     * the starlight mod slots.
     */
    internal val updateStarlightModIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Update,
            contentDescription = stringResource(R.string.update_available),
            tint = MaterialTheme.colorScheme.primary
        )
    }
    internal val deleteStarlightModIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_mod),
            tint = MaterialTheme.colorScheme.error
        )
    }
    internal val deleteStarlightModButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val cancelDeleteStarlightModDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val deleteStarlightModDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_mod))
    }
    /**
     * The proceed text uses the error colour, like the delete confirmations, while the matching
     * cancel button keeps the default colour.
     */
    internal val proceedAnywayButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.proceed_anyway), color = MaterialTheme.colorScheme.error)
    }
    internal val cancelDependencyWarningDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val dependencyWarningDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.dependency_warning_title))
    }
    /**
     * This requests a 24 dp square for the file icon, and its null description leaves it out of
     * accessibility announcements.
     */
    internal val localModFileIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Outlined.InsertDriveFile,
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
    }
    internal val deleteLocalModIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_mod),
            tint = MaterialTheme.colorScheme.error
        )
    }
    internal val deleteLocalModButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val cancelDeleteLocalModDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val deleteLocalModDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_mod))
    }
    /**
     * The edit-config icon has no tint, so it takes the surrounding content colour, unlike the
     * primary-tinted edit-profile icon.
     */
    internal val editConfigIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = stringResource(R.string.edit_config))
    }
    internal val deleteConfigIcon: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.Delete,
            contentDescription = stringResource(R.string.delete_config),
            tint = MaterialTheme.colorScheme.error
        )
    }
    /**
     * The config delete dialog pieces follow the local mod pattern: an error-coloured confirm
     * text, a plain cancel text, and a title that reuses the delete_config string also spoken for
     * the delete icon.
     */
    internal val deleteConfigButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }
    internal val cancelDeleteConfigDialogButton: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
    internal val deleteConfigDialogTitle: @Composable () -> Unit = {
        Text(stringResource(R.string.delete_config))
    }
}
