/*
 * Drives the launcher UI under Robolectric at a 400 by 900 dp screen through four journeys:
 * account login and logout, profiles on Home, profile import from a zip, and launching the game.
 * Before each test, prepareDevice runs and a fresh StubServers instance starts, and its data
 * directory is captured so a test can change what the servers serve. The profile manager is
 * reached directly to seed profiles and check what the UI did. Outgoing intents are caught with
 * awaitStarted, and download work is driven by calling runDownloads inside waitUntil.
 */
package dev.privinia.starlight.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.unity3d.player.UnityPlayerActivity
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.app
import dev.privinia.starlight.await
import dev.privinia.starlight.awaitStarted
import dev.privinia.starlight.awaitText
import dev.privinia.starlight.back
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.fastSha256Directory
import dev.privinia.starlight.launchApp
import dev.privinia.starlight.pick
import dev.privinia.starlight.prepareDevice
import dev.privinia.starlight.runDownloads
import dev.privinia.starlight.singleton
import dev.privinia.starlight.startStubServers
import dev.privinia.starlight.stop
import dev.privinia.starlight.tap
import dev.privinia.starlight.waitUntil
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** J4, J5, J7 and J8 from the launcher: the account, the profiles on Home, importing profiles, launching the game. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class HomeScreensTest {
    /**
     * Created empty so each test launches the app itself through launchApp, after its own setup.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var servers: StubServers
    /**
     * Set by the callback passed to startStubServers; launchTheGame deletes and restores a mod
     * file under it.
     */
    private lateinit var data: File
    private val profiles get() = singleton<IModProfileManager>("provideModProfileManagerProvider")

    @Before fun start() {
        prepareDevice()
        servers = startStubServers { data = it }
    }

    @After fun stop() = servers.stop()

    /** J4: the login options, a token login (refused while blank) reached from the launch warning, the header, logout. */
    @Test fun accountLoginAndLogout() {
        val scenario = compose.launchApp()
        compose.onNodeWithText("Tap to log in").performClick()
        compose.onNodeWithText("Log in with itch.io").performClick()
        // The itch.io option opens a VIEW intent; only its host is checked.
        assertEquals("itch.io", awaitStarted { it.action == Intent.ACTION_VIEW }.data!!.host)

        // Launching while logged out shows a warning, and that warning's Log in button is a second
        // way to the account page.
        compose.onNodeWithContentDescription("Launch").performClick()
        compose.tap("Log in") // the warning's way to the account page
        compose.onNodeWithText("Log in with a token").performClick()
        // The same text appears twice; the second node is the submit button, which must be
        // disabled while the field is empty.
        val submit = compose.onAllNodesWithText("Log in with a token")[1]
        submit.assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("key-12345678")
        submit.performClick()
        // Log out appears only once the token was accepted.
        compose.awaitText("Log out")
        compose.back(scenario)
        // Back on Home, the header greets the logged-in user, and tapping it leads to Log out.
        compose.tap("Welcome back!")
        compose.onNodeWithText("Log out").performClick()
        compose.onNodeWithText("Yes, log out").performClick()
        // After the logout is confirmed, the login options are shown again.
        compose.awaitText("Log in with a token")
    }

    /** J5: create a profile, select it, duplicate it, export several (none selected is refused), delete them in the list view. */
    @Test fun profilesCreateSelectExportAndDelete() {
        val scenario = compose.launchApp()
        // Creating a profile opens its page, so back returns to Home.
        compose.onNodeWithText("Create a profile").performClick()
        compose.back(scenario)
        // A new profile has no author and shows Unknown author, which identifies its card.
        val card = compose.onNode(hasText("Unknown author"))
        card.performClick()
        // Selection shows as a node described as Selected.
        compose.await(hasContentDescription("Selected"))
        compose.onNodeWithContentDescription("Mod Profile Context Menu").performClick()
        compose.onNodeWithText("Duplicate Profile").performClick()
        // The duplicate shows up as a second card with the same author text.
        compose.awaitText("Unknown author", count = 2)

        val cards = compose.onAllNodes(hasText("Unknown author"))
        // The long click enters multi-select with this card selected, and the click deselects it,
        // leaving 0 selected.
        cards[0].performTouchInput { longClick() }
        cards[0].performClick()
        compose.onNodeWithText("0 selected").assertExists()
        compose.onNodeWithContentDescription("Export profiles").performClick()
        // Exporting with nothing selected fails with a toast instead of opening a share sheet.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Failed to export profiles: No profiles selected" }
        cards[0].performClick()
        cards[1].performClick()
        compose.onNodeWithContentDescription("Export profiles").performClick()
        // The zip is handed to a share chooser, and the wrapped intent must carry the zip type.
        val shared = awaitStarted { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/zip", shared.type)

        // The same card nodes are reused in the list view: the long click and click select both,
        // and one confirmed delete removes both.
        compose.onNodeWithContentDescription("View List").performClick()
        cards[0].performTouchInput { longClick() }
        cards[1].performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        // The first Delete is the toolbar icon; the second is the dialog's confirm button.
        compose.onNodeWithText("Delete").performClick()
        compose.awaitText("No profiles yet")
    }

    /** J7: import a profile from a zip; a zip without profiles and an import with none chosen are refused. */
    @Test fun importProfilesFromZip() {
        val scenario = compose.launchApp()
        compose.onNodeWithContentDescription("Import profiles").performClick()
        compose.onNodeWithText("Select a ZIP file").performClick()
        // A zip whose only entry is a text file yields no profiles and shows the error state.
        scenario.pick(zip("notes.zip", "notes.txt" to "no profile here"))
        compose.awaitText("No valid profiles were found in this file.")

        // Profile folder 0 with its config under 0/config; the final assertion reads it back as
        // x.cfg.
        val shared = zip("shared.zip", "0/profile.json" to """{"id":"a","name":"Shared","author":"Ann"}""", "0/config/x.cfg" to "k=v")
        compose.onNodeWithText("Try again").performClick()
        compose.onNodeWithText("Select a ZIP file").performClick()
        scenario.pick(shared)
        compose.awaitText("Import selected (1)")
        // The only toggle is the profile's checkbox; unticking it leaves zero chosen, and
        // importing zero fails.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Import selected (0)").performClick()
        compose.awaitText("Import failed.")

        compose.onNodeWithText("Try again").performClick()
        compose.onNodeWithText("Select a ZIP file").performClick()
        scenario.pick(shared)
        compose.tap("Import selected (1)")
        compose.tap("Done")
        compose.awaitText("Shared")
        // Exactly one profile exists after the import, and its config came along relative to the
        // config folder.
        assertEquals("k=v", profiles.profiles.value.single().let { profiles.readConfigFile(it, "x.cfg") })
    }

    /**
     * J8: Launch with the selected profile: the warnings where due, the ad choice, then the asset zips
     * extracted, the mods downloaded by the download service, the region file written and the game
     * host started with its extras. A download that fails stops the launch; the next launch downloads
     * the mod anew.
     */
    @Test fun launchTheGame() {
        // Both mods are pinned at 1.0.0, which leads to the newer Mod API warning later.
        profiles.saveProfile(ModProfile(id = "p", name = "Roles", author = "me", mods = mapOf("mod-api" to "1.0.0", "better-chat" to "1.0.0")))
        compose.launchApp()
        // Logging in directly through the interop service skips the account screens.
        runBlocking { singleton<InnerInteropService>("provideInnerInteropServiceProvider").login(app, "key-12345678").getOrThrow() }
        compose.onNodeWithContentDescription("Launch").performClick()
        // The first launch is refused because no profile is selected.
        compose.tap("Take me back") // no profile selected yet
        compose.onNodeWithText("Roles").performClick()
        compose.await(hasContentDescription("Selected"))

        compose.onNodeWithContentDescription("Launch").performClick()
        compose.tap("Launch anyway") // Mod API 1.2.0 is out
        compose.tap("Quick ad")
        val modApi = File(data, "mods/mod-api/1.0.0/android/arm64/ModApi.dll")
        val bytes = modApi.readBytes()
        // The file is deleted only after the download has gone to a service, so the fetch itself
        // fails rather than an earlier step.
        waitUntil { shadowOf(app).peekNextStartedService() != null } // the download is handed over, then the server loses the file
        modApi.delete()
        // runDownloads is called on every poll so the queued download runs, until the failure text
        // appears.
        waitUntil { runDownloads(); compose.onAllNodes(hasText("Download failed for mod-api:1.0.0", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()

        // With the bytes restored, the second launch taps only Launch anyway before its download
        // starts.
        modApi.writeBytes(bytes)
        compose.onNodeWithContentDescription("Launch").performClick()
        compose.tap("Launch anyway")
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        // The launch waits for this new download, not for the row the failed one left.
        assertNull(singleton<DownloadRepository>("downloadRepositoryProvider").downloads.value["mod-api:1.0.0"])
        // The game activity is recognised by the class name in the started intent.
        val game = awaitStarted { it.component?.className == UnityPlayerActivity::class.java.name }
        val files = app.getExternalFilesDir(null)!!
        val mods = File(files, "starlight_mods")
        // The asset zips were extracted into app files: a BepInEx config file and a dotnet shared
        // folder.
        assertTrue(File(app.filesDir, "BepInEx/config/BepInEx.cfg").isFile && File(app.filesDir, "dotnet/shared").isDirectory)
        // The downloaded Mod API equals the restored server bytes. It is stored under mod id and
        // version, without the server's android/arm64 part.
        assertTrue(bytes.contentEquals(File(mods, "mod-api/1.0.0/ModApi.dll").readBytes()) && File(mods, "better-chat/1.0.0/BetterChat.dll").isFile)
        assertTrue(File(files, "regionInfo.json").isFile)
        assertEquals(File(files, "profiles/p/profile.json").path, game.getStringExtra("profile_path"))
        // file_status must equal the directory hash of the mods folder, computed here the same
        // way.
        assertEquals(fastSha256Directory(mods), game.getStringExtra("file_status"))
        assertEquals(false, game.getBooleanExtra("enable_button", true))
        assertTrue(game.getBooleanExtra("has_all_client_mods", false))
        assertTrue(game.getStringExtra("eos_token")!!.isNotEmpty() && game.getStringExtra("eos_product_user_id")!!.isNotEmpty())
    }

    /**
     * Writes each path and text as one entry into a cache-dir file, and returns its file Uri for
     * scenario.pick.
     */
    private fun zip(name: String, vararg entries: Pair<String, String>): Uri {
        val file = File(app.cacheDir, name)
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (path, text) -> out.putNextEntry(ZipEntry(path)); out.write(text.toByteArray()) }
        }
        return Uri.fromFile(file)
    }
}
