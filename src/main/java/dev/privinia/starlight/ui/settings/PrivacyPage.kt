/*
 * Renders the privacy settings screen as a scrolling list, plus its top bar. PrivacyPage reads the
 * tracking id from SettingsViewModel as lifecycle-aware state, shows it, and offers a row that
 * writes a new id back through the model. Consent rows call into ConsentManager and are added only
 * when the consent status read during composition is something other than NOT_REQUIRED.
 * PrivacyTopBar leaves back navigation to the caller through navUp.
 */
package dev.privinia.starlight.ui.settings

import android.app.Activity
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.ump.ConsentInformation
import dev.privinia.starlight.ConsentManager
import dev.privinia.starlight.R
import dev.privinia.starlight.openUrlInTab
import dev.privinia.starlight.viewmodels.SettingsViewModel

@Composable
fun PrivacyPage(model: SettingsViewModel, manager: ConsentManager) {
    val context = LocalContext.current
    // Collecting with the lifecycle stops updates while the screen is below STARTED, and each new
    // emission recomposes the id text.
    val id by model.trackingId.collectAsStateWithLifecycle()
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            SettingsItem(
                stringResource(R.string.privacy_policy),
                stringResource(R.string.view_our_privacy_policy)
            ) { context.openUrlInTab("https://launcher.example/privacy-policy.html") }
        }
        item { HorizontalDivider() }
        item { Spacer(Modifier.height(8.dp)) }
        // The current id is substituted into the formatted analytics_tracking_id string.
        item { Text(stringResource(R.string.analytics_tracking_id, id), Modifier.padding(16.dp)) }
        item {
            SettingsItem(
                stringResource(R.string.reset_tracking_id),
                stringResource(R.string.reset_tracking_desc)
            ) { model.setTrackingId("") }
        }
        // Consent options are only offered where consent applies
        if (manager.getConsentInformation().consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            item { HorizontalDivider() }
            item { Spacer(Modifier.height(8.dp)) }
            item {
                SettingsItem(
                    stringResource(R.string.manage_consent_options),
                    stringResource(R.string.manage_consent_desc)
                ) { manager.showPrivacyOptionsForm(context as Activity) {} }
            }
            item {
                SettingsItem(
                    stringResource(R.string.reset_consent_information),
                    stringResource(R.string.reset_consent_desc)
                ) {
                    // Stored consent is cleared first, so the following request gathers consent
                    // from a blank state rather than reusing the old answer.
                    manager.getConsentInformation().reset()
                    manager.requestConsent(context as Activity) {}
                }
            }
        }
    }
}

@Composable
fun PrivacyTopBar(navUp: () -> Unit) {
    // The back arrow does nothing itself; tapping it just invokes navUp.
    TopAppBar(title = { Text(stringResource(R.string.title_privacy)) }, navigationIcon = {
        IconButton(onClick = navUp) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
        }
    })
}
