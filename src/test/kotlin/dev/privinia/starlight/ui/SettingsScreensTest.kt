package dev.privinia.starlight.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.ConsentManager
import dev.privinia.starlight.data.logs.LogManager
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import dev.privinia.starlight.ui.logs.LogsPage
import dev.privinia.starlight.ui.logs.ViewLogsPage
import dev.privinia.starlight.ui.settings.PrivacyPage
import dev.privinia.starlight.ui.settings.SettingsPage
import dev.privinia.starlight.ui.settings.StarlightSettingsPage
import dev.privinia.starlight.viewmodels.LogViewModel
import dev.privinia.starlight.viewmodels.SettingsViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** J15-J18: the settings hub, app settings, logs and privacy pages over their view models. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build
class SettingsScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second
    @get:Rule val folder = TemporaryFolder()

    private val settings by lazy {
        SettingsRepository(PreferenceDataStoreFactory.create { File(folder.root, "settings.preferences_pb") })
    }
    private fun settingsViewModel() =
        SettingsViewModel(settings, folder.newFolder("BepInEx"), folder.newFolder("dotnet"), folder.newFolder("StarlightData"))

    @Test fun playerNameIsCleanedWhenSaved() {
        val model = settingsViewModel()
        compose.setContent { StarlightSettingsPage(model) }
        compose.onNodeWithText("Player name").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Ab-c! 12345678")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5000) { ShadowLooper.idleMainLooper(); runBlocking { settings.get(AppPreference.PlayerName) } == "Abc 123456" }
    }

    @Test fun developerSettingsOpenOnlyPastTheWarning() {
        var opened = 0
        compose.setContent { SettingsPage({}, {}, {}, { opened++ }, {}, {}) }
        compose.onNodeWithText("Developer settings").performClick()
        assertEquals(0, opened)
        compose.onNodeWithText("Proceed anyway").performClick()
        assertEquals(1, opened)
    }

    @Test fun logsListOpensALogWithItsLines() {
        val files = folder.newFolder("files")
        File(files, "Starlight.log").writeText("[INFO] started\n[ERROR] boom\n")
        val logs = LogViewModel(LogManager(folder.newFolder("data"), files), settings)
        var viewing by mutableStateOf(false)
        compose.setContent { if (viewing) ViewLogsPage(logs) else LogsPage(logs) { viewing = true } }
        compose.onNodeWithText("Starlight.log").performClick()
        compose.onNodeWithText("[ERROR] boom").assertExists()
        assertTrue(viewing)
    }

    @Test fun trackingIdResets() {
        val model = settingsViewModel()
        val app = ApplicationProvider.getApplicationContext<Application>()
        compose.setContent { PrivacyPage(model, ConsentManager(app)) }
        model.setTrackingId("id-1")
        compose.waitUntil(5000) { ShadowLooper.idleMainLooper(); model.trackingId.value == "id-1" }
        compose.onNodeWithText("Tracking ID: id-1").assertExists()
        compose.onNodeWithText("Reset tracking ID").performClick()
        compose.waitUntil(5000) { ShadowLooper.idleMainLooper(); runBlocking { settings.get(AppPreference.StarlightTrackingID) }.isEmpty() }
    }
}
