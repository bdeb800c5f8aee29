/*
 * Drives the lobby list and the server manager under Robolectric on a tall screen, against stub
 * servers that are started afresh for each test. openServers launches the app and switches to the
 * Servers tab. openServerManager continues from there through the overflow menu and waits for the
 * Europe region, so every manager test starts from the default region list. menu, rowButton and
 * answer act on the screen the test has reached: the manager's More menu, a button inside one
 * region's row, and the result of an activity the app started for result. The tests cover lobby
 * filtering and joining, adding, editing and resetting servers, browsing community servers, and a
 * region's export and import.
 */
package dev.privinia.starlight.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.unity3d.player.UnityPlayerActivity
import dev.privinia.starlight.StarlightActivity
import dev.privinia.starlight.app
import dev.privinia.starlight.awaitStarted
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.launchApp
import dev.privinia.starlight.pick
import dev.privinia.starlight.prepareDevice
import dev.privinia.starlight.shows
import dev.privinia.starlight.singleton
import dev.privinia.starlight.startStubServers
import dev.privinia.starlight.stop
import dev.privinia.starlight.waitUntil
import io.github.g00fy2.quickie.ScanQRCode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubservers.StubServers

/** J12-J13: the lobby list and the server manager, reached from Home's Servers tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // every region of the server manager on screen
class ServerScreensTest {
    /**
     * Empty, so openServers decides how the activity starts and returns its scenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var servers: StubServers

    @Before fun start() {
        prepareDevice()
        // Fresh stub servers for each test, so a region or profile that one test added does not
        // carry over into the next.
        servers = startStubServers()
    }

    @After fun stop() = servers.stop()

    /**
     * Waits until some node on screen shows text.
     */
    private fun await(text: String) = waitUntil { compose.shows(text) }

    /**
     * also returns the scenario from launchApp, so tests can go on to act on the activity.
     */
    private fun openServers() = compose.launchApp().also {
        compose.onAllNodesWithText("Servers")[0].performClick()
        // Lets the Servers tab finish composing before the caller looks for its nodes.
        compose.waitForIdle()
    }

    private fun openServerManager() = openServers().also {
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText("Manage servers").performClick()
        // Europe being shown marks the manager as loaded with its regions.
        await("Europe")
    }

    /**
     * Opens the manager's More menu and picks the item whose text matches exactly.
     */
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("More").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /** The [description] button in the row of [region]. */
    private fun rowButton(region: String, description: String) =
        compose.onNode(hasContentDescription(description) and hasAnyAncestor(hasText(region)))

    /**
     * The lobby list is checked first; the Better Chat filter should leave GHIJKL and hide the
     * lobby whose text includes Alice; joining from Bob's entry should start the game and create
     * one mod profile.
     */
    @Test fun lobbiesListFilterAndJoinLaunchesTheGame() {
        openServers()
        // saveToken suspends, so runBlocking makes sure it finishes before the test goes on.
        runBlocking { AuthStore.saveToken(app, "itch-key-1234", EosCredentialType.ITCH_IO_KEY) } // signed in
        await("MNOPQR · Modded NA")
        // MNOPQR, STUVWX and ABCDEF must all be listed before a filter is applied.
        assertTrue(compose.shows("STUVWX · Community EU") && compose.shows("ABCDEF · Modded EU"))

        compose.onNodeWithContentDescription("Filter lobbies").performClick()
        await("Better Chat")
        compose.onNodeWithText("Better Chat").performClick()
        compose.onNodeWithText("Done").performClick()
        // The filter has to be applied before shows is checked, so the test waits for Compose to
        // go idle.
        compose.waitForIdle()
        assertTrue(compose.shows("GHIJKL · Modded EU") && !compose.shows("Alice"))

        compose.onNodeWithText("Bob").performClick()
        compose.onNodeWithText("Join").performClick()
        // Waits for a started intent whose component is the Unity activity and returns that intent
        // for its extras.
        val game = awaitStarted { it.component?.className == UnityPlayerActivity::class.java.name }
        assertEquals("GHIJKL", game.getStringExtra("lobby_code"))
        assertEquals("Modded EU (MEU)", game.getStringExtra("lobby_region"))
        // After the join there must be exactly one profile; single fails if the join made none or
        // more than one.
        val profile = singleton<IModProfileManager>("provideModProfileManagerProvider").profiles.value.single()
        // Comparing one pair checks the name and the mod map in a single assertion.
        assertEquals("Lobby GHIJKL" to mapOf("better-chat" to "1.0.0"), profile.name to profile.mods)
    }

    /** Adding a server checks its name and port; a custom server can be edited; deleting all gives the defaults. */
    @Test fun serverManagerAddsEditsAndResets() {
        // Add server stays disabled with a blank name and port 70000, which is above the TCP
        // maximum of 65535. Fixing only the name is not enough; it is enabled once the port is
        // also valid.
        openServerManager()
        menu("Add custom server")
        compose.onNodeWithText("Name").performTextInput("  ")
        compose.onNodeWithText("Address").performTextInput("play.mine.example")
        compose.onNodeWithText("Port").performTextInput("70000")
        compose.onNodeWithText("Add server").assertIsNotEnabled()
        compose.onNodeWithText("Name").performTextReplacement("Mine")
        compose.onNodeWithText("Add server").assertIsNotEnabled()
        compose.onNodeWithText("Port").performTextReplacement("22023")
        compose.onNodeWithText("Add server").performClick()
        await("Mine")

        // rowButton finds the Edit button inside the row that shows Mine, not the Edit button of
        // another row.
        rowButton("Mine", "Edit").performClick()
        compose.onNodeWithText("Name").performTextReplacement("Ours")
        compose.onNodeWithText("Save changes").performClick()
        await("Ours")

        // Deleting every server is expected to bring back the default regions, so Europe returns
        // and Ours is gone.
        menu("Delete all servers")
        compose.onNodeWithText("Confirm").performClick()
        waitUntil { !compose.shows("Ours") && compose.shows("Europe") }
    }

    /** Browse Servers, searched by owner, shows the one match under the bar; added, it stands in the manager. */
    @Test fun browsedCommunityServerIsAdded() {
        openServerManager()
        // onNode requires exactly one toggleable node on the manager screen, or it fails.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Browse Servers").performClick()
        await("Community One")
        compose.onNodeWithContentDescription("Search servers").performClick()
        // The search matches on owner: after typing other folks, Community One leaves the list.
        compose.onNode(hasSetTextAction()).performTextInput("other folks")
        waitUntil { !compose.shows("Community One") }
        // onNode fails unless exactly one Add server button remains, so the search must have
        // narrowed the list to Community Two.
        compose.onNodeWithContentDescription("Add server").assertIsDisplayed().performClick() // Community Two's
        // An Already Added node appearing shows that the add went through.
        waitUntil { compose.onAllNodes(hasContentDescription("Already Added")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        await("Community Two")
        assertTrue(compose.shows("Europe")) // in the server manager
    }

    /** Answers the activity the app started for [action], as the app handling it would. */
    private fun ActivityScenario<StarlightActivity>.answer(action: String, result: Intent) = onActivity {
        val started = generateSequence { shadowOf(it).nextStartedActivityForResult }.first { s -> s.intent.action == action }
        shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, result)
        compose.waitForIdle()
    }

    /** Export needs a region chosen; the exported file imports it back, a bad QR code imports nothing. */
    @Test fun regionExportedToAFileImportsBackAndABadCodeIsRefused() {
        // Registers a scanner activity for the scan action so that the app's scan intent resolves
        // under Robolectric.
        val scanner = ComponentName("scanner.example", "scanner.example.Scan")
        shadowOf(app.packageManager).addActivityIfNotPresent(scanner)
        shadowOf(app.packageManager).addIntentFilterForActivity(scanner, IntentFilter(ScanQRCode.ACTION_SCAN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val scenario = openServerManager()
        // The app's export writes to this file once answer hands it back as the chosen document.
        val file = File(app.cacheDir, "regions.json")

        menu("Export")
        // With nothing selected the export button reads 0 and stays disabled.
        compose.onNodeWithText("Export selected (0)").assertIsNotEnabled()
        // Several nodes read Europe here; the last one is clicked to select it.
        compose.onAllNodesWithText("Europe").onLast().performClick()
        compose.onNodeWithText("Export selected (1)").performClick()
        compose.onNodeWithText("Export to a file").performClick()
        scenario.answer(Intent.ACTION_CREATE_DOCUMENT, Intent().setData(Uri.fromFile(file)))
        assertEquals("Exported 1 server to the file.", ShadowToast.getTextOfLatestToast())
        // Europe is deleted so that the import has something to bring back.
        rowButton("Europe", "Delete").performClick()
        compose.onNodeWithText("Confirm").performClick()
        waitUntil { !compose.shows("Europe") }

        menu("Import from a code")
        compose.onNodeWithText("QR code").performClick()
        // A scan result that is not server data must raise the error toast and import nothing.
        scenario.answer(ScanQRCode.ACTION_SCAN, Intent().putExtra(ScanQRCode.EXTRA_RESULT, "not a code"))
        assertEquals("This QR code does not hold valid server data.", ShadowToast.getTextOfLatestToast())
        menu("Import from a code")
        compose.onNodeWithText("File").performClick()
        scenario.pick(Uri.fromFile(file))
        // The picker opens with nothing selected; choosing Europe changes the count to 1.
        await("Import selected (0)")
        compose.onNodeWithText("Europe").performClick()
        compose.onNodeWithText("Import selected (1)").performClick()
        await("Europe")
    }
}
