/*
 * Holds fixed composable lambdas as properties of one object, so each lambda instance is created
 * once and reused wherever the download manager page passes it as slot content. Every lambda
 * resolves its string resources when it is composed, not when the object is initialized, so the
 * text follows the current configuration. The lambdas typed with a RowScope receiver can only be
 * passed where a Row-scoped content slot is expected.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import dev.privinia.starlight.R

// Shared, state-free composable lambdas used by the download manager page.
object ComposableSingletonsDownloadManagerPage {

/**
 * The bare Modifier adds no layout changes, so the caller's slot decides size and position.
 */
internal val downloadsTitle: @Composable () -> Unit =
  {
    Text(
      text = stringResource(id = R.string.downloads_header),
      modifier = Modifier
    )
  }

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and the content description gives screen
 * readers a label.
 */
internal val backIcon: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
    contentDescription = stringResource(id = R.string.return_to_previous_screen)
  )
}

internal val deleteModDialogTitle: @Composable () -> Unit = {
  Text(
    text = stringResource(id = R.string.delete_mod),
    modifier = Modifier
  )
}

/**
 * The error color marks this as the destructive choice next to the cancel button.
 */
internal val deleteModButton: @Composable RowScope.() -> Unit =
  {
    Text(
      text = stringResource(id = R.string.delete),
      modifier = Modifier,
      color = MaterialTheme.colorScheme.error
    )
  }

internal val cancelDeleteModButton: @Composable RowScope.() -> Unit =
  {
    Text(
      text = stringResource(id = R.string.cancel),
      modifier = Modifier
    )
  }

/**
 * This shares its icon and error tint with deleteVersionIcon and differs only in the spoken
 * description.
 */
internal val deleteModIcon: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.Outlined.Delete,
    contentDescription = stringResource(id = R.string.delete_mod),
    tint = MaterialTheme.colorScheme.error
  )
}

internal val deleteVersionIcon: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.Outlined.Delete,
    contentDescription = stringResource(id = R.string.delete),
    tint = MaterialTheme.colorScheme.error
  )
}

/**
 * This reuses the delete_mod string, the same title text as deleteModDialogTitle.
 */
internal val deleteVersionDialogTitle: @Composable () -> Unit = 
  { Text(stringResource(R.string.delete_mod)) }

/**
 * fillMaxWidth with centered alignment centers the label across the whole tab width, not just the
 * text's own width.
 */
internal val fileManagerTabText: @Composable () -> Unit =
  {
        Text(
            stringResource(R.string.file_manager),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }

/**
 * This uses the default text color.
 */
internal val cancelDeleteVersionButton: @Composable RowScope.() -> Unit =
  { Text(stringResource(R.string.cancel)) }

/**
 * Unlike deleteModButton, this has no error color applied.
 */
internal val deleteVersionButton: @Composable RowScope.() -> Unit =
  { Text(stringResource(R.string.delete)) }

/**
 * This shows the same string as downloadsTitle but with the tab styling used by
 * fileManagerTabText.
 */
internal val downloadsTabText: @Composable () -> Unit =
    {
        Text(
            stringResource(R.string.downloads_header),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge

            )
    }

/**
 * The content description reuses the tab's label string.
 */
internal val downloadsTabIcon: @Composable () -> Unit =
  {
        Icon(
            Icons.Outlined.FileDownload,
            contentDescription = stringResource(id = R.string.downloads_header)
        )
    }

/**
 * The content description reuses the file manager label string.
 */
internal val fileManagerTabIcon: @Composable () -> Unit =
  {
        Icon(
            Icons.Outlined.Archive,
            contentDescription = stringResource(id = R.string.file_manager)
        )
    }
}
