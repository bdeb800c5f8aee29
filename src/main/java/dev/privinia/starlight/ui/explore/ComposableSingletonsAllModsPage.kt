/*
 * Holds two shared composable slot values for the all-mods screen: a text showing the
 * search_ellipses string and a back-arrow icon. Each is built once at top level by
 * composableLambdaInstance, so every use receives the same lambda object rather than a new one on
 * each recomposition.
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

internal val allModsSearchPlaceholder: @Composable (() -> Unit) =
  composableLambdaInstance(
    1047194732,
    false,
  ) @Composable {
    Text(text = stringResource(id = R.string.search_ellipses))
  } as @Composable (() -> Unit)

internal val allModsBackIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    743045110,
    false,
  ) @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(id = R.string.return_to_previous_screen),
    )
  } as @Composable (() -> Unit)
