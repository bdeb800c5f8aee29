/*
 * Holds the settings screens' reusable composable text, icon and button-content lambdas as
 * properties of one object, so each lambda is built once and the same instance is passed wherever
 * it is used. The support item puts the two button-content lambdas into two side-by-side buttons
 * that open external links through openUrlInTab.
 */
package dev.privinia.starlight.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.R
import dev.privinia.starlight.openUrlInTab

object SettingsPageSingletons {

  val settingsTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.settings))
  }

  val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.return_to_previous_screen))
  }

  val bugIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.BugReport, "Warning")
  }

  val developerWarningTitle: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.developer_warning),
      textAlign = TextAlign.Center,
    )
  }

  val developerWarningLong: @Composable () -> Unit = {
    Text(
      text = stringResource(R.string.developer_warning_long),
      textAlign = TextAlign.Center,
    )
  }

  /**
   * The RowScope receiver matches the type of Button's content parameter, so this lambda can be
   * passed straight in as content. The inner full-width Row centres the image and label across the
   * whole button.
   */
  val kofiButtonContent: @Composable RowScope.() -> Unit = {
    Row(modifier = Modifier.Companion.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Companion.CenterVertically) {
      // size comes before padding, so the 4dp end padding sits inside the 24dp box: the image
      // draws in a 20dp-wide area and the 4dp left over becomes the gap before the text.
      Image(
        painter = painterResource(id = R.drawable.kofi_symbol),
        contentDescription = "Ko-Fi",
        modifier = Modifier.size(24.dp).padding(end = 4.dp)
      )
      Text(stringResource(R.string.support))
    }
  }

  val discordButtonContent: @Composable RowScope.() -> Unit = {
    Row(modifier = Modifier.Companion.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Companion.CenterVertically) {
      // Unlike the Image above, Icon tints its painter with the current content color, so inside
      // the Discord button it draws in the button's white contentColor.
      Icon(
        painter = painterResource(id = R.drawable.discord_ic),
        contentDescription = "Discord",
        modifier = Modifier.size(24.dp).padding(end = 4.dp)
      )
      Text(stringResource(R.string.join))
    }
  }

  /**
   * The explicit error color overrides the content color that the enclosing button would otherwise
   * give this text.
   */
  val proceedAnywayText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.proceed_anyway), color = MaterialTheme.colorScheme.error)
  }

  val takeMeBackText: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.take_me_back))
  }

  /**
   * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
   * item. LocalContext is read here because openUrlInTab is called on the Context.
   */
  val supportItem: @Composable LazyItemScope.() -> Unit = {
    val context = LocalContext.current
    Column(modifier = Modifier.Companion.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Companion.Start) {
      SettingHeader(stringResource(R.string.support_and_community), textAlign = TextAlign.Center)
      Row(modifier = Modifier.Companion.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Companion.Top) {
        // remember(context) keeps the same onClick lambda across recompositions and builds a new
        // one only when the context changes. Both buttons use weight(1f), so they split the row
        // equally once the 8dp spacing is taken out.
        Button(
          onClick = remember(context) { { context.openUrlInTab("https://donate.example/project") } },
          modifier = Modifier.Companion.weight(1f).height(48.dp),
          colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5E5B), contentColor = Color.Companion.White),
          content = SettingsPageSingletons.kofiButtonContent
        )

        // Built the same way as the button above; only the link, the container color and the
        // content lambda differ.
        Button(
          onClick = remember(context) { { context.openUrlInTab("https://chat.example/invite") } },
          modifier = Modifier.Companion.weight(1f).height(48.dp),
          colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5865F2), contentColor = Color.Companion.White),
          content = SettingsPageSingletons.discordButtonContent
        )
      }
    }
  }
}
