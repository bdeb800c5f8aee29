package dev.privinia.starlight

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import dev.privinia.starlight.data.settings.AppPreference
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubservers.StubServers

/**
 * J1-J3: the app as the launcher starts it on a device with the game, against the stand-in servers:
 * Home and its tabs, the sign-in deep link and shared text, the update prompt and the error dialog.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()
    private var servers: StubServers? = null

    @Before fun device() = prepareDevice()

    @After fun stop() {
        servers?.stop()
    }

    /** Starts the stand-in servers once (the app's latest version given), then the activity. */
    private fun launch(intent: Intent? = null, latestVersion: String = "1540"): ActivityScenario<StarlightActivity> {
        if (servers == null) servers = startStubServers { File(it, "version.txt").writeText(latestVersion) }
        return compose.launchApp(intent)
    }

    private fun deepLink(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, StarlightActivity::class.java)

    private fun awaitToast(): String {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test fun startsOnHomeAndEachTabOpensItsPage() {
        launch()
        compose.onNodeWithText("No profiles yet").assertExists()
        compose.onNodeWithText("New version available").assertDoesNotExist() // the same version as this build
        mapOf("Explore" to "Trending mods", "Servers" to "Lobby browser", "News" to "Server maintenance").forEach { (tab, page) ->
            compose.onAllNodesWithText(tab)[0].performClick()
            compose.awaitText(page) // each page loads from the servers
        }
    }

    @Test fun deniedNotificationsAskAgainWithTheRationale() {
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        launch()
        compose.onNodeWithText("Grant permission").assertExists()
    }

    /** Only the callback that brings back the state of the login the app opened logs in. */
    @Test fun itchioDeepLinkLogsInAndLinkWithoutTokenIsIgnored() {
        launch(deepLink("starlight://itchio/callback"))
        assertNull(ShadowToast.getTextOfLatestToast())

        compose.onNodeWithText("Tap to log in").performClick()
        compose.onNodeWithText("Log in with itch.io").performClick()
        val state = awaitStarted { it.action == Intent.ACTION_VIEW }.data!!.getQueryParameter("state")
        launch(deepLink("starlight://itchio/callback#access_token=othertoken99&state=x")) // a login the app never opened
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // time for its login to answer
        assertNull(ShadowToast.getTextOfLatestToast())
        launch(deepLink("starlight://itchio/callback#access_token=abcdefgh123&state=$state"))
        val name = awaitToast().removePrefix("Logged in as ").replace("[^A-Za-z0-9 ]".toRegex(), "").take(10)
        waitUntil { setting(AppPreference.PlayerName) == name }
    }

    @Test fun sharedGooglePlayTokenMakesTemporaryLogin() {
        val payload = """{"exp":${System.currentTimeMillis() / 1000 + 3600},"name":"Tester"}"""
        val b64 = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        val jwt = "${b64("""{"alg":"none"}""")}.${b64(payload)}.c2ln"
        launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, jwt).setClass(app, StarlightActivity::class.java))
        assertEquals("Temporary Google Play login saved", awaitToast())
    }

    @Test fun updatePromptForNewerVersion() {
        launch(latestVersion = "1541")
        compose.awaitText("New version available")
    }

    @Test fun errorDialogShowsAndClears() {
        launch()
        ErrorSingleton.logError(IllegalStateException("News could not be loaded"))
        compose.onNodeWithText("News could not be loaded").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("News could not be loaded").assertDoesNotExist()
    }
}
