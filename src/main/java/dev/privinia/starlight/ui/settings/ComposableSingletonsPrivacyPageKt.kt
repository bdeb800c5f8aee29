/*
 * Provides fixed composable content for the privacy settings page: a back-arrow icon, a localized
 * page title, two section headers and two plain dividers. Because each lambda is stored in a val,
 * every use gets the same instance. The header and divider lambdas take a LazyItemScope receiver,
 * so they fit lazy list item slots.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

// Shared composable lambdas used by the privacy settings page.
internal object ComposableSingletonsPrivacyPageKt {
  /**
   * The icon's content description is a literal string, not a string resource.
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(
          Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription =
          "Back")
  }

  internal val analyticsSectionDivider: @Composable LazyItemScope.() -> Unit = {
      HorizontalDivider()
  }

  /**
   * The title text is looked up from resources each time this content is composed.
   */
  internal val privacyOptionsTitle: @Composable () -> Unit = {
      Text(text = stringResource(R.string.privacy_options))
  }

  internal val userConsentSectionDivider: @Composable LazyItemScope.() -> Unit = {
      HorizontalDivider()
  }

  /**
   * The header titles are string resources too, so they follow the current locale.
   */
  internal val analyticsHeader: @Composable LazyItemScope.() -> Unit = {
      SettingHeader(
          title =
          stringResource(R.string.analytics))
  }

  internal val userConsentHeader: @Composable LazyItemScope.() -> Unit = {
      SettingHeader(
          title =
          stringResource(R.string.user_consent))
  }
}
