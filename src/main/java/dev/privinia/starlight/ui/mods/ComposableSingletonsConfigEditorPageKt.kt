/*
 * Holds three parameterless composable lambdas, a title text and two icons, for the config editor
 * screen to pass into its slots, each looking up its localized string only when it is composed.
 */
package dev.privinia.starlight.ui.mods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import dev.privinia.starlight.R

/**
 * Composable singletons used by ConfigEditorPage
 */
object ComposableSingletonsConfigEditorPageKt {
  internal val `editConfigTitle`: @Composable () -> Unit = {
    Text(stringResource(R.string.edit_config))
  }

  /**
   * The string resource becomes the icon's content description, so screen readers announce the
   * back action.
   */
  internal val `returnToPreviousIcon`: @Composable () -> Unit = {
    Icon(
      Icons.AutoMirrored.Filled.ArrowBack,
      stringResource(R.string.return_to_previous_screen)
    )
  }

  /**
   * The save label likewise serves as this icon's content description.
   */
  internal val `saveIcon`: @Composable () -> Unit = {
    Icon(Icons.Filled.Save, stringResource(R.string.save))
  }
}
