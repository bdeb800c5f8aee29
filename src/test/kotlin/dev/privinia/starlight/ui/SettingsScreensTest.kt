/*
 * Drives the settings hub and its pages under Robolectric on a tall screen, against stub servers
 * that are started for each test. start grants the notification permission before the app runs,
 * and open launches the app, opens the hub from Home's top bar and enters one page. Each test taps
 * through a page and then checks what the app stored, by reading preferences through setting,
 * theme state, files on disk, started intents and WorkManager entries, not only what the screen
 * shows.
 */
package dev.privinia.starlight.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkManager
import dev.privinia.starlight.ConsentManager
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.app
import dev.privinia.starlight.back
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.launchApp
import dev.privinia.starlight.prepareDevice
import dev.privinia.starlight.setting
import dev.privinia.starlight.shows
import dev.privinia.starlight.singleton
import dev.privinia.starlight.startStubServers
import dev.privinia.starlight.stop
import dev.privinia.starlight.tap
import dev.privinia.starlight.ui.theme.ThemeState
import dev.privinia.starlight.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubservers.StubServers

/** J15-J18: the settings hub and its pages, reached from Home's top bar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // every setting of a page on screen
class SettingsScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var servers: StubServers

    @Before fun start() {
        prepareDevice()
        // Granted before startStubServers and launch, so the app already has notification
        // permission when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        servers = startStubServers()
    }

    @After fun stop() = servers.stop()

    /** Starts the app and opens the settings hub's [entry]. */
    private fun open(entry: String) = compose.launchApp().also {
        // Home's top bar holds the download manager, settings and import buttons.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Import profiles")))[1].performClick()
        // Enters the page by exact text and waits for it to compose.
        compose.onNodeWithText(entry).performClick()
        compose.waitForIdle()
    }

    /**
     * Each setting on the page is tapped once, then the test checks the preferences and theme
     * state where the app reads them, the intent that opens the data folder, and the deletion of a
     * file under StarlightData.
     */
    @Test fun starlightSettingsAreStoredWhereTheAppReadsThem() {
        // A file placed in the data folder, whose removal by Clear Starlight data is checked at
        // the end.
        val dataFile = File(app.filesDir, "StarlightData/kept.txt").apply { parentFile!!.mkdirs(); writeText("x") }
        val files = ComponentName("files.example", "files.example.Browse")
        // A content-scheme viewer is registered so the Open Starlight data folder intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(files)
        shadowOf(app.packageManager).addIntentFilterForActivity(files, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("content")
        })
        open("Starlight settings")

        compose.tap("Player name")
        // The expected stored name is Abc 123456: dropping the hyphen and the exclamation mark
        // gives Abc 12345678, which is then cut to 10 characters.
        compose.onNode(hasSetTextAction()).performTextReplacement("Ab-c! 12345678")
        compose.tap("Save")
        // Tapped once each, so each toggle flips once from its starting value; the assertions
        // below give the expected result of each flip.
        listOf("Increase resolution", "Keyboard mode", "Show Starlight button", "Use dynamic color", "Enable animations", "Wrap text in log files")
            .forEach(compose::tap)
        // Sets the slider straight to 120 through SetProgress, which the test expects to be stored
        // as FrameRateLimit 120.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(120f) }
        compose.tap("Open Starlight data folder")
        compose.tap("Clear Starlight data")
        compose.tap("OK")

        // The name and the frame rate are written in the background, so the test waits for both
        // before asserting.
        waitUntil { setting(AppPreference.PlayerName) == "Abc 123456" && setting(AppPreference.FrameRateLimit) == 120 }
        assertTrue(setting(AppPreference.IncreaseResolution) && setting(AppPreference.KeyboardMode) && setting(AppPreference.ShowStarlightButton))
        assertFalse(setting(AppPreference.WrapLogText))
        assertTrue(ThemeState.dynamicState.value && !ThemeState.enableAnimationsState.value)
        assertEquals("content://dev.privinia.starlight.documents/root/star_data", shadowOf(app).nextStartedActivity.dataString)
        waitUntil { !dataFile.parentFile!!.exists() }
    }

    @Test fun logIsViewedSharedAndDeleted() {
        File(app.getExternalFilesDir(null), "Starlight.log").writeText("[INFO] started\n[ERROR] boom\n")
        open("Logs")
        compose.tap("Starlight.log")
        compose.onNodeWithText("[ERROR] boom").assertExists()

        // The last clickable node next to a node with a child reading Starlight.log is taken as
        // the log viewer's menu button; it is kept so it can be opened a second time.
        val menu = compose.onAllNodes(hasClickAction() and hasAnySibling(hasAnyChild(hasText("Starlight.log")))).onLast()
        menu.performClick()
        compose.tap("Wrap lines")
        // One tap on Wrap lines is expected to turn WrapLogText off.
        waitUntil { !setting(AppPreference.WrapLogText) }
        compose.tap("Share log")
        // peek leaves the intent queued and only checks that Share log started a chooser.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        menu.performClick()
        compose.tap("Delete log")
        // The last Delete node is clicked to confirm the deletion.
        compose.onAllNodesWithText("Delete").onLast().performClick()
        waitUntil { compose.shows("No logs found") }
    }

    @Test fun developerSettingsPastTheWarning() {
        // Folders that Clear BepInEx data and Clear .NET data are expected to remove.
        val bepinex = File(app.filesDir, "BepInEx/core").apply { mkdirs() }
        val dotnet = File(app.filesDir, "dotnet/lib").apply { mkdirs() }
        open("Developer settings")
        // Take me back must leave the page unopened, so the test enters it again and goes past the
        // warning.
        compose.tap("Take me back")
        assertFalse(compose.shows("Use new allocator"))
        compose.tap("Developer settings")
        compose.tap("Proceed anyway")

        compose.tap("Clear BepInEx data")
        compose.tap("OK")
        compose.tap("Clear .NET data")
        compose.tap("OK")
        compose.tap("Use new allocator")
        compose.tap("Copy libraries")
        compose.tap("W^X mode")
        // Choosing Enabled for W^X mode is expected to store the value 2.
        compose.tap("Enabled")
        compose.tap("Poll News Now")
        compose.tap("Use 15-Min Test Interval")
        waitUntil { !bepinex.exists() && !dotnet.exists() && setting(AppPreference.WriteXorExecute) == 2 }
        // After one tap each, both UseNewAllocator and CopyLibs are expected to be false.
        assertFalse(setting(AppPreference.UseNewAllocator) || setting(AppPreference.CopyLibs))

        val work = WorkManager.getInstance(app)
        // Poll News Now must have queued exactly one entry under the test work name.
        assertEquals(1, work.getWorkInfosForUniqueWork(NewsNotificationRepository.NEWS_NOTIFICATION_TEST_WORK_NAME).get().size)
        // single fails unless exactly one entry exists under the normal work name.
        val interval = { work.getWorkInfosForUniqueWork(NewsNotificationRepository.NEWS_NOTIFICATION_WORK_NAME).get().single().periodicityInfo!!.repeatIntervalMillis }
        // The 15-minute test interval and the 60-minute normal interval are compared in
        // milliseconds.
        assertEquals(15 * 60_000L, interval())
        compose.tap("Restore Normal Interval")
        assertEquals(60 * 60_000L, interval())
    }

    @Test fun privacyTrackingIdConsentAndAbout() {
        val scenario = open("Privacy")
        // The ID exists only once the app has made it at start, so the test waits for it before
        // reading it.
        waitUntil { setting(AppPreference.StarlightTrackingID).isNotEmpty() } // made at start
        val first = setting(AppPreference.StarlightTrackingID)
        waitUntil { compose.shows("Tracking ID: $first") }
        compose.tap("Reset tracking ID")
        // Resetting must store a new non-empty ID that differs from the first one.
        waitUntil { setting(AppPreference.StarlightTrackingID).let { it.isNotEmpty() && it != first } }
        waitUntil { compose.shows("Tracking ID: ${setting(AppPreference.StarlightTrackingID)}") }

        compose.tap("Manage consent options")
        // singleton fetches the consent manager from its provider, and the test checks that it
        // allows ads.
        assertTrue(singleton<ConsentManager>("provideConsentManagerProvider").canRequestAds())
        compose.tap("Privacy policy")
        assertEquals("https://launcher.example/privacy-policy.html", shadowOf(app).nextStartedActivity.dataString)

        // Going back leads to the hub, where the About entry is reached.
        compose.back(scenario)
        compose.tap("About")
        compose.onNodeWithText("Version 1.5.4 (1540) - b9d7479").assertExists()
    }
}
