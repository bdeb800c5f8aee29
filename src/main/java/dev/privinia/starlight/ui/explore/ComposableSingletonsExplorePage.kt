/*
 * Defines reusable composable slot values for the explore screen: a browse-all label, a search
 * icon, a title, a start spacer and two loading placeholders. The placeholders take a
 * LazyItemScope receiver and an Int index, which matches the item content of a counted lazy items
 * block. Each placeholder shows a SpinningStar inside a full-width box clipped to 12 dp rounded
 * corners. Every value is created once at top level, so each caller is handed the same instance.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar

/**
 * The RowScope receiver is ignored, so the label simply sits in whatever row the caller provides.
 */
internal val browseAllButton: @Composable (RowScope.() -> Unit) =
  composableLambdaInstance(
    104199598,
    false,
  ) @Composable { _: RowScope ->
    Text(text = stringResource(id = R.string.browse_all))
  } as @Composable (RowScope.() -> Unit)

internal val searchModsIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    368371024,
    false,
  ) @Composable {
    Icon(
      imageVector = Icons.Outlined.Search,
      contentDescription = stringResource(id = R.string.search_mods),
    )
  } as @Composable (() -> Unit)

internal val trendingModsLoadingPlaceholder: @Composable (LazyItemScope.(Int) -> Unit) =
  composableLambdaInstance(
    -1699344745,
    false,
  ) @Composable {
      // Both the scope and the index are unused, so every trending placeholder looks the same
      // whatever its position.
      _: LazyItemScope,
      _: Int,
    ->
    Box(
      modifier = Modifier.fillMaxWidth().height(128.dp).clip(RoundedCornerShape(12.dp)),
    ) {
      SpinningStar()
    }
  } as @Composable (LazyItemScope.(Int) -> Unit)

internal val exploreTitle: @Composable (() -> Unit) =
  composableLambdaInstance(
    -1951207555,
    false,
  ) @Composable {
    Text(text = stringResource(id = R.string.explore))
  } as @Composable (() -> Unit)

internal val latestModsLoadingPlaceholder: @Composable (LazyItemScope.(Int) -> Unit) =
  composableLambdaInstance(
    -2005354452,
    false,
  ) @Composable { _: LazyItemScope, index: Int ->
    Box(
      modifier = Modifier.fillMaxWidth().height(92.dp).clip(RoundedCornerShape(12.dp)),
    ) {
      SpinningStar()
    }
    // No divider after the last placeholder
    if (index != 4) {
      HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
    }
  } as @Composable (LazyItemScope.(Int) -> Unit)

/**
 * Spacer sets only a width, so it adds 4 dp along a horizontal axis and no height.
 */
internal val trendingCarouselStartSpacer: @Composable (LazyItemScope.() -> Unit) =
  composableLambdaInstance(
    -386516057,
    false,
  ) @Composable { _: LazyItemScope ->
    Spacer(modifier = Modifier.width(4.dp))
  } as @Composable (LazyItemScope.() -> Unit)
