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
  internal val `lambda$755745085`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.select_zip_file))
  }

  /**
   * This has the same text as the later cancel label but is a separate instance.
   */
  internal val `lambda$-1156041648`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  internal val `lambda$749381860`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.done))
  }

  internal val `lambda$1696548803`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.try_again))
  }

  /**
   * This one has no RowScope receiver, unlike the button labels, so it fits a non-Row slot.
   */
  internal val `lambda$1860310294`: @Composable () -> Unit = {
    Text(stringResource(R.string.import_profiles))
  }

  internal val `lambda$48302860`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  /**
   * The AutoMirrored arrow flips in right-to-left layouts; its description is what accessibility
   * services announce.
   */
  internal val `lambda$47263862`: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        stringResource(R.string.return_to_previous_screen)
    )
  }
}
