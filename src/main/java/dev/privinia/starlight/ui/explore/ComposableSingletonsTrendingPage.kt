/*
 * Provides the trending screen's title text and back-arrow icon as shared composable slot values.
 * Each is created once at top level through composableLambdaInstance. The icon's description uses
 * the same return_to_previous_screen string as the all-mods and mod-info back icons.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import dev.privinia.starlight.R

internal val trendingModsTitle: @Composable (() -> Unit) =
  composableLambdaInstance(
    434079845,
    false,
  ) @Composable {
    Text(text = stringResource(id = R.string.trending_mods))
  } as @Composable (() -> Unit)

internal val trendingBackIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    -178039867,
    false,
  ) @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(id = R.string.return_to_previous_screen),
    )
  } as @Composable (() -> Unit)
