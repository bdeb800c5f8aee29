/*
 * Supplies shared composable slot values for the mod-info screen. These cover dialog titles and OK
 * labels for installation errors and conflicts, a create-profile label, a title and back icon,
 * info and versions tab icons and labels, and two changelog list items. Labels read string
 * resources through stringResource, so they follow the current configuration. Each value is built
 * once at top level by composableLambdaInstance, so every caller shares one instance instead of
 * getting a fresh lambda per composition.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Archive
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar

/**
 * It has the same content as installationErrorOkButton: both show R.string.str_ok and ignore the
 * RowScope receiver.
 */
internal val installationConflictsOkButton: @Composable (RowScope.() -> Unit) =
  composableLambdaInstance(
    1049111724,
    false,
  ) @Composable { _: RowScope ->
    Text(text = stringResource(id = R.string.str_ok))
  } as @Composable (RowScope.() -> Unit)

internal val installationConflictsDialogTitle: @Composable (() -> Unit) =
  composableLambdaInstance(
    1981966332,
    false,
  ) @Composable {
    Text(text = stringResource(id = R.string.installation_conflicts))
  } as @Composable (() -> Unit)

internal val createProfileButton: @Composable (RowScope.() -> Unit) =
  composableLambdaInstance(
    2135736367,
    false,
  ) @Composable { _: RowScope ->
    Text(text = stringResource(id = R.string.create_a_profile))
  } as @Composable (RowScope.() -> Unit)

internal val infoTabIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    545546907,
    false,
  ) @Composable {
    // R.string.info is also used by infoTabText, so the icon description and the tab label always
    // show the same string.
    Icon(
      imageVector = Icons.Outlined.Info,
      contentDescription = stringResource(id = R.string.info),
    )
  } as @Composable (() -> Unit)

internal val modInfoBackIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    831139197,
    false,
  ) @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(id = R.string.return_to_previous_screen),
    )
  } as @Composable (() -> Unit)

/**
 * Renders only the spinner with no modifier passed, so any sizing comes from SpinningStar itself.
 */
internal val changelogLoadingItem: @Composable (LazyItemScope.() -> Unit) =
  composableLambdaInstance(
    950237356,
    false,
  ) @Composable { _: LazyItemScope ->
    SpinningStar()
  } as @Composable (LazyItemScope.() -> Unit)

internal val installationErrorDialogTitle: @Composable (() -> Unit) =
  composableLambdaInstance(
    -1224488768,
    false,
  ) @Composable {
    Text(text = stringResource(id = R.string.installation_error))
  } as @Composable (() -> Unit)

internal val installationErrorOkButton: @Composable (RowScope.() -> Unit) =
  composableLambdaInstance(
    -1546922352,
    false,
  ) @Composable { _: RowScope ->
    Text(text = stringResource(id = R.string.str_ok))
  } as @Composable (RowScope.() -> Unit)

/**
 * Unlike the other titles here, this one explicitly sets titleLarge from MaterialTheme.typography
 * rather than taking the surrounding text style.
 */
internal val modDetailsTitle: @Composable (() -> Unit) =
  composableLambdaInstance(
    -1563751907,
    false,
  ) @Composable {
    Text(
      text = stringResource(id = R.string.mod_details),
      style = MaterialTheme.typography.titleLarge,
    )
  } as @Composable (() -> Unit)

internal val versionsTabIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    -1761697774,
    false,
  ) @Composable {
    Icon(
      imageVector = Icons.Outlined.Archive,
      contentDescription = stringResource(id = R.string.versions),
    )
  } as @Composable (() -> Unit)

internal val versionsTabText: @Composable (() -> Unit) =
  composableLambdaInstance(
    -2106261133,
    false,
  ) @Composable {
    // Using fillMaxWidth together with TextAlign.Center centres the label across the whole
    // available width, not just within the text's own bounds.
    Text(
      text = stringResource(id = R.string.versions),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.titleMedium,
    )
  } as @Composable (() -> Unit)

internal val infoTabText: @Composable (() -> Unit) =
  composableLambdaInstance(
    -214587332,
    false,
  ) @Composable {
    // Mirrors versionsTabText, with the same width, alignment and titleMedium style; only the
    // string differs.
    Text(
      text = stringResource(id = R.string.info),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.Center,
      style = MaterialTheme.typography.titleMedium,
    )
  } as @Composable (() -> Unit)

/**
 * fillMaxWidth is applied before padding, so the line spans the full width and the 8 dp adds space
 * below it.
 */
internal val changelogTitleDivider: @Composable (LazyItemScope.() -> Unit) =
  composableLambdaInstance(
    -443205043,
    false,
  ) @Composable { _: LazyItemScope ->
    HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
  } as @Composable (LazyItemScope.() -> Unit)

internal val versionInfoIcon: @Composable (() -> Unit) =
  composableLambdaInstance(
    -83294495,
    false,
  ) @Composable {
    // Unlike infoTabIcon, the description here is a fixed literal rather than a string resource,
    // so it reads the same in every locale.
    Icon(
      imageVector = Icons.Outlined.Info,
      contentDescription = "Info",
    )
  } as @Composable (() -> Unit)
