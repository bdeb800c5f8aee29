/*
 * Keeps a login sheet's fixed pieces of content as composable lambdas in one object, so each is
 * created once and shared by every place that uses it.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

object ComposableSingletonsGooglePlayLoginSheet {
  /**
   * Shows fixed sample text, not a real link; the token is elided, so nothing about the user is
   * read or shown here.
   */
  internal val mergeUrlPlaceholder: @Composable () -> Unit = {
    Text("https://accounts.innersloth.com/?store=google&token=...")
  }

  /**
   * The cancel string doubles as the icon's content description for screen readers.
   */
  internal val closeSheetIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Close,
        stringResource(R.string.cancel)
    )
  }

  /**
   * The RowScope receiver lets this be passed straight in as a Material3 button's content slot.
   */
  internal val saveTemporaryLoginButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.save_temporary_login))
  }
}
