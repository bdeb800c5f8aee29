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
   * no new instance is allocated per recomposition. JvmName pins each getter's JVM name, so
   * renaming a property leaves that name unchanged.
   */
  @get:JvmName("getLambda\$320470922\$launcher_liteProductionArm64_v8aRelease")
  internal val developerSettingsTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.developer_settings))
  }

  /**
   * contentDescription is the text accessibility services announce for this icon.
   */
  @get:JvmName("getLambda\$1362929706\$launcher_liteProductionArm64_v8aRelease")
  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector =
        Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }

  @get:JvmName("getLambda\$1603127614\$launcher_liteProductionArm64_v8aRelease")
  internal val clearBepinexDataText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_bepinex_data))
  }

  @get:JvmName("getLambda\$_53878627\$launcher_liteProductionArm64_v8aRelease")
  internal val clearBepinexDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_bepinex_dialog))
  }

  /**
   * The RowScope receiver matches the content slot of Material 3 buttons. Delete takes the theme's
   * error color, unlike Cancel, to mark it as the destructive choice.
   */
  @get:JvmName("getLambda\$_155688411\$launcher_liteProductionArm64_v8aRelease")
  internal val deleteBepinexButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
  }

  @get:JvmName("getLambda\$825266403\$launcher_liteProductionArm64_v8aRelease")
  internal val cancelBepinexDialogButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  @get:JvmName("getLambda\$1589584117\$launcher_liteProductionArm64_v8aRelease")
  internal val clearDotnetDataText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_dotnet_data))
  }

  @get:JvmName("getLambda\$_1655513964\$launcher_liteProductionArm64_v8aRelease")
  internal val clearDotnetDialogText: @Composable () -> Unit = {
    Text(stringResource(R.string.clear_dotnet_dialog))
  }

  @get:JvmName("getLambda\$_710468580\$launcher_liteProductionArm64_v8aRelease")
  internal val deleteDotnetButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
  }

  @get:JvmName("getLambda\$1389269850\$launcher_liteProductionArm64_v8aRelease")
  internal val cancelDotnetDialogButton: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.cancel))
  }

  /**
   * The LazyItemScope receiver means this can only be emitted as lazy list item content.
   */
  @get:JvmName("getLambda\$706087228\$launcher_liteProductionArm64_v8aRelease")
  internal val lowLevelSettingsHeader: @Composable LazyItemScope.() -> Unit = {
    SettingHeader(stringResource(R.string.low_level_settings))
  }

  @get:JvmName("getLambda\$_1783038912\$launcher_liteProductionArm64_v8aRelease")
  internal val newsNotificationHeader: @Composable LazyItemScope.() -> Unit = {
    SettingHeader("News Notification Testing")
  }
}
