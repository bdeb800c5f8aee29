/*
 * Drives the mod screens under Robolectric at 400 by 900 dp: editing a profile, exploring and
 * searching, installing from a mod's page, and the download manager. Each test seeds state through
 * the profile manager or the download work manager before launchApp. It then acts on the UI and
 * checks the result in the profile manager or the mods folder, waiting with waitUntil where the
 * effect lands later. The mods, versions, dependencies and conflicts come from the StubServers
 * instance started fresh for each test.
 */
package dev.privinia.starlight.ui

import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.downloads.DownloadWorkManager
import dev.privinia.starlight.app
import dev.privinia.starlight.await
import dev.privinia.starlight.awaitText
import dev.privinia.starlight.back
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.launchApp
import dev.privinia.starlight.pick
import dev.privinia.starlight.prepareDevice
import dev.privinia.starlight.runDownloads
import dev.privinia.starlight.shows
import dev.privinia.starlight.singleton
import dev.privinia.starlight.startStubServers
import dev.privinia.starlight.stop
import dev.privinia.starlight.tap
import dev.privinia.starlight.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubservers.StubServers

/** J6 and J9-J11 from the launcher: edit a profile, explore and search mods, mod info and installs, the download manager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp")
class ModScreensTest {
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var servers: StubServers
    private val profiles get() = singleton<IModProfileManager>("provideModProfileManagerProvider")
    /**
     * The folder where downloaded mod files land, nested by mod id and then version.
     */
    private val mods get() = File(app.getExternalFilesDir(null), "starlight_mods")

    @Before fun start() {
        prepareDevice()
        servers = startStubServers()
    }

    @After fun stop() = servers.stop()

    /**
     * Always id p and named Roles, so a later call replaces that profile's mods instead of adding
     * a profile; returns the saved profile.
     */
    private fun saveProfile(vararg mods: Pair<String, String>) =
        ModProfile(id = "p", name = "Roles", author = "me", mods = mapOf(*mods)).also { profiles.saveProfile(it) }

    /**
     * J6: from a profile's menu, rename it, add a repo mod (its dependency comes along), take a mod's
     * icon as thumbnail, delete the required mod after the warning, import a local mod, open and delete
     * a config, launch from the page.
     */
    @Test fun editProfile() {
        // The profile returned with no mods gets the x.cfg config attached.
        profiles.saveConfigFile(saveProfile(), "x.cfg", "k=v")
        val scenario = compose.launchApp()
        compose.onNodeWithContentDescription("Mod Profile Context Menu").performClick()
        compose.onNodeWithText("Edit Profile").performClick()
        compose.onNodeWithContentDescription("Edit profile").performClick()
        // Matches the text field currently holding Roles, so the rename replaces the whole name.
        compose.onNode(hasSetTextAction() and hasText("Roles")).performTextReplacement("Renamed")
        compose.onNodeWithText("Done").performClick()

        compose.onNodeWithContentDescription("Add mod").performClick()
        // Role Pack depends on Mod API, so installing it brings both mods into the profile.
        compose.tap("Role Pack")
        compose.tap("Install")
        compose.awaitText("Installed")
        // Two backs leave the mod screens and return to the profile page, where Mod API is listed.
        repeat(2) { compose.back(scenario) }
        compose.awaitText("Mod API")
        val thumbnailChoices = hasClickAction() and hasAnyAncestor(isDialog())
        compose.onNodeWithContentDescription("Mod Profile Thumbnail").performClick()
        compose.await(thumbnailChoices, count = 2) // Role Pack's icon (Mod API has none), and upload
        compose.onAllNodes(thumbnailChoices)[0].performClick()
        // Picking the icon stores Role Pack's thumbnail URL on the servers as the profile
        // thumbnail.
        assertEquals("${servers.url}/api/v3/mods/role-pack/thumbnail", profiles.getProfile("p")!!.thumbnail)
        // The delete button is found through its parent row's Mod API text.
        compose.onNode(hasContentDescription("Delete mod") and hasParent(hasText("Mod API"))).performClick()
        // Role Pack needs Mod API, so removing it raises the dependency warning first.
        compose.awaitText("Missing dependencies")
        compose.onNodeWithText("Proceed anyway").performClick()
        compose.onNodeWithText("Delete").performClick()
        // The rename and the deletion are checked together once saved: only Role Pack at 2.0.0
        // remains.
        waitUntil { profiles.getProfile("p")!!.let { it.name == "Renamed" && it.mods == mapOf("role-pack" to "2.0.0") } }

        compose.onNodeWithContentDescription("Import mods").performClick()
        scenario.pick(Uri.fromFile(File(app.cacheDir, "Local.dll").apply { writeText("dll") }))
        waitUntil { profiles.getProfile("p")!!.localMods.any { it.endsWith("Local.dll") } }

        compose.onAllNodesWithContentDescription("Configs")[1].performClick()
        compose.onNodeWithContentDescription("Edit config").performClick()
        // The editor shows the seeded config text.
        compose.awaitText("k=v", substring = true)
        compose.back(scenario)
        compose.onNodeWithContentDescription("Delete config").performClick()
        compose.onNodeWithText("Delete").performClick()
        // readConfigFile returns null once the file is gone.
        waitUntil { profiles.readConfigFile(profiles.getProfile("p")!!, "x.cfg") == null }

        compose.onNodeWithText("Launch").performClick()
        compose.awaitText("Launch warning") // not logged in
    }

    /** J9: Explore's lists, the trending page, and all mods searched, each opening a mod. */
    @Test fun exploreTrendingAndSearch() {
        val scenario = compose.launchApp()
        // Explore's text appears more than once; the first node is clicked.
        compose.onAllNodesWithText("Explore")[0].performClick()
        compose.awaitText("Classic Roles")
        compose.onNodeWithText("Trending mods").performClick()
        compose.awaitText("Trending")
        // The trending page lists these four mods.
        listOf("Role Pack", "Better Chat", "Mod API", "Classic Roles").forEach { compose.onNodeWithText(it).assertExists() }
        compose.back(scenario)

        compose.onAllNodesWithText("Browse all")[0].performClick()
        compose.onNodeWithContentDescription("Search mods").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("chat")
        // count = 0 waits until Role Pack has dropped out of the results for chat.
        compose.awaitText("Role Pack", count = 0)
        compose.onNodeWithText("Better Chat").performClick()
        // The mod id shows on its info page.
        compose.awaitText("better-chat") // its info
    }

    /**
     * J10: a mod installed to a new profile from its page; one version installed into the selected
     * profile, which has a mod it conflicts with, is refused; a version's changelog. Refused too:
     * a mod that a profile's mod conflicts with, and one that needs a newer version of a profile's mod.
     */
    @Test fun modInfoInstallsIntoAProfile() {
        // Profile p holds role-pack 2.0.0, which conflicts with Classic Roles, and it is selected
        // on Home.
        saveProfile("role-pack" to "2.0.0")
        val scenario = compose.launchApp()
        compose.onNodeWithText("Roles").performClick()
        compose.onAllNodesWithText("Explore")[0].performClick()
        compose.tap("Classic Roles")
        compose.tap("Install version 1.0.0 to a profile")
        compose.tap("New profile")
        compose.await(hasContentDescription("Add mod")) // the new profile's page
        // The new profile is the only one besides p, and it holds just the chosen version.
        assertEquals(mapOf("classic-roles" to "1.0.0"), profiles.profiles.value.single { it.id != "p" }.mods)

        compose.back(scenario)
        compose.tap("Versions")
        // Click targets beside the 1.0.0 text; the second one installs into the selected profile
        // and raises the conflicts dialog.
        val versionButtons = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("1.0.0")))
        versionButtons[1].performClick()
        compose.awaitText("- classic-roles") // the conflicts dialog
        compose.onNodeWithText("OK").performClick()
        // The refused install leaves p unchanged.
        assertEquals(mapOf("role-pack" to "2.0.0"), profiles.getProfile("p")!!.mods)
        compose.back(scenario)
        waitUntil { compose.shows("Role Pack") }
        compose.onAllNodesWithText("Role Pack")[0].performClick()
        compose.tap("Versions")
        val rolePackButtons = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("2.0.0")))
        // Each pass sets p's mods to a single pin: first classic-roles, which conflicts with Role
        // Pack, then mod-api 1.0.0, older than Role Pack needs.
        for (pinned in listOf("classic-roles" to "1.0.0", "mod-api" to "1.0.0")) {
            saveProfile(pinned)
            // Lets the UI pick up the changed profile before the click.
            compose.waitForIdle()
            rolePackButtons[1].performClick()
            compose.awaitText("- ${pinned.first}")
            compose.onNodeWithText("OK").performClick()
            assertEquals(mapOf(pinned), profiles.getProfile("p")!!.mods)
        }
        // The first button beside 2.0.0 opens that version's changelog.
        rolePackButtons[0].performClick()
        compose.awaitText("Rewritten on Mod API 1.2.")
    }

    /** J11: a failed download is listed and retried through the download service; downloaded files are deleted by mod. */
    @Test fun downloadManagerRetriesAndDeletes() {
        val target = File(mods, "mod-api/1.2.0/ModApi.dll")
        singleton<DownloadWorkManager>("downloadWorkManagerProvider")
            .enqueueDownload("mod-api:1.2.0", "${servers.url}/files/mod-api/1.2.0/android/arm64/Gone.dll", target.path)
        val downloads = singleton<DownloadRepository>("downloadRepositoryProvider")
        // runDownloads on every poll lets the queued work run until the entry for mod-api:1.2.0 is
        // marked failed.
        waitUntil { runDownloads(); downloads.downloads.value["mod-api:1.2.0"]?.status == DownloadRepository.DownloadStatus.FAILED }
        compose.launchApp()
        // The first click target beside Import profiles opens the download manager, where the
        // failed entry is listed.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasContentDescription("Import profiles")))[0].performClick()
        compose.awaitText("Version 1.2.0")
        // Retrying the listed entry must write the target file and leave no active downloads.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Version 1.2.0"))).performClick()
        waitUntil { runDownloads(); target.isFile }
        compose.awaitText("No active downloads")

        compose.onNodeWithText("Files").performClick()
        compose.awaitText("Mod API")
        compose.onNode(hasClickAction() and hasParent(hasText("Mod API"))).performClick()
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        compose.awaitText("No mods found")
        // Deleting by mod removes the whole mod-api folder, not only the 1.2.0 version.
        assertEquals(false, File(mods, "mod-api").exists())
    }
}
