/*
 * Holds the composable lambdas used by the developer settings page: a title, a back icon, the
 * texts and buttons for the BepInEx and .NET data dialogs, and list headers. Each lambda's
 * receiver type matches the slot it fills. Plain lambdas are used for text, RowScope for Row-based
 * button content, and LazyItemScope for items in a lazy list.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

// Shared composable lambdas used by the developer settings page.
object ComposableSingletonsDeveloperPage {
  /**
   * Each lambda is created once, when the object initializes, and reused wherever it is read, so
   * no new instance is allocated per recomposition.
   */
  internal val developerSettingsTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.developer_settings))
  }

  /**
   * The AutoMirrored variant flips the arrow in right-to-left layouts.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector =
        Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }

  internal val clearBepinexDataText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_bepinex_data))
  }

  internal val clearBepinexDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_bepinex_dialog))
  }

  /**
   * The error color sets the delete label apart from the cancel label shown next to it.
   */
  internal val deleteBepinexButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
  }

  internal val cancelBepinexDialogButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  internal val clearDotnetDataText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_dotnet_data))
  }

  internal val clearDotnetDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_dotnet_dialog))
  }

  /**
   * Its content matches deleteBepinexButton, but it is kept as a separate property, so each dialog
   * can be changed on its own.
   */
  internal val deleteDotnetButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
  }

  internal val cancelDotnetDialogButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  /**
   * SettingHeader receives the string already resolved for the current locale.
   */
  internal val lowLevelSettingsHeader: @Composable LazyItemScope.() -> Unit = {
    SettingHeader(stringResource(R.string.low_level_settings))
  }

  /**
   * The header text is a literal rather than a string resource, so it does not change with the app
   * locale.
   */
  internal val newsNotificationHeader: @Composable LazyItemScope.() -> Unit = {
    SettingHeader("News Notification Testing")
  }
}
