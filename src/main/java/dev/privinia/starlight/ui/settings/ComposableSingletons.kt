/*
 * Holds composable lambdas as properties of one object, so each lambda is created once and the
 * same instance is passed wherever it is used. Most render a single string resource, resolved when
 * the lambda runs, so text follows the current locale. The receiver types decide where each lambda
 * fits: a RowScope lambda goes into row-content slots such as Material 3 button content, and a
 * LazyItemScope lambda goes into a lazy list item.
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

// Shared composable lambdas used by the Starlight settings page
internal object ComposableSingletons {
  val starlightSettingsTitle: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.starlight_settings))
  }
  val backIcon: @Composable () -> Unit = @Composable {
    // The AutoMirrored variant flips the arrow in right-to-left layouts.
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }
  val deleteStarlightDataButton: @Composable RowScope.() -> Unit = @Composable {
    // The error colour from the current MaterialTheme marks this as the destructive choice, set
    // apart from the plain cancel text.
    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
  }
  val cancelStarlightDialogButton: @Composable RowScope.() -> Unit = @Composable {
    Text(stringResource(R.string.cancel))
  }
  val clearStarlightDialogText: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.clear_starlight_dialog))
  }
  val clearStarlightDataText: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.clear_starlight_data))
  }
  val inGameHeader: @Composable LazyItemScope.() -> Unit = @Composable {
    // The LazyItemScope receiver limits this header to use inside a lazy list item block, and
    // SettingHeader receives the already resolved string.
    SettingHeader(
      stringResource(R.string.in_game),
    )
  }
  val interfaceHeader: @Composable LazyItemScope.() -> Unit = @Composable {
    SettingHeader(
      stringResource(R.string.interface_title),
    )
  }
}
