/*
 * Stores the button labels, title and back icon of a profile-import page as composable lambdas in
 * one object, each built once and then reused. Each one reads its string resource during
 * composition, so the text follows the current locale and configuration.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

object ComposableSingletonsImportProfilesPage {
  internal val selectZipFileButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.select_zip_file))
  }

  /**
   * Shows the same cancel string as cancelAfterErrorButton, so editing R.string.cancel changes
   * both labels.
   */
  internal val cancelImportPreviewButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  internal val importDoneButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.done))
  }

  internal val tryAgainButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.try_again))
  }

  /**
   * Has no RowScope receiver, so it fits slots such as a title that do not supply one.
   */
  internal val importProfilesTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.import_profiles))
  }

  internal val cancelAfterErrorButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  /**
   * The AutoMirrored arrow flips direction in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        stringResource(R.string.return_to_previous_screen)
    )
  }
}
