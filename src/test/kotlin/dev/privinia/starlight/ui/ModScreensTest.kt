package dev.privinia.starlight.ui

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.data.files.FileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.ui.explore.AllModsPage
import dev.privinia.starlight.ui.explore.AllModsTopBar
import dev.privinia.starlight.ui.explore.ExplorePage
import dev.privinia.starlight.ui.explore.ModInfoPage
import dev.privinia.starlight.ui.mods.EditProfilePage
import dev.privinia.starlight.viewmodels.FileViewModel
import dev.privinia.starlight.viewmodels.ModInfoViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J6, J9, J10 and J11: edit a profile, browse and search mods, install one, manage downloads. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w400dp-h900dp") // until StarlightApplication is in the build
class ModScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second

    private fun version(v: String, deps: String = "") =
        """{"name":"$v","version":"$v","dependencies":[$deps],"platforms":[{"platform":"android","architecture":"arm64","download_url":"https://cdn.example/$v.dll"}]}"""
    private val requiresApi = """{"mod_id":"mod-api","version_constraint":">=1.0.0","type":"required"}"""
    private val parts = AppParts(mapOf(
        "/api/v3/mods" to "[${modJson("mod-api", "Mod API")}]",
        "/api/v3/mods/trending" to "[${modJson("classic-roles", "Classic Roles")}]",
        "/api/v3/mods/search" to "[${modJson("role-pack", "Role Pack")}]",
        "/api/v3/mods/mod-api" to modJson("mod-api", "Mod API"),
        "/api/v3/mods/mod-api/versions" to "[${version("1.0.0")},${version("1.2.0")}]",
        "/api/v3/mods/mod-api/versions/1.0.0" to version("1.0.0"),
        "/api/v3/mods/mod-api/versions/1.2.0" to version("1.2.0"),
        "/api/v3/mods/classic-roles" to modJson("classic-roles", "Classic Roles"),
        "/api/v3/mods/classic-roles/versions" to "[${version("1.0.0", requiresApi)}]",
        "/api/v3/mods/classic-roles/versions/1.0.0" to version("1.0.0",
            """$requiresApi,{"mod_id":"role-pack","version_constraint":">=2.0.0","type":"conflict"}"""),
        "/api/v3/mods/role-pack/versions/2.0.0" to version("2.0.0"),
    ))

    @After fun close() = parts.close()

    private fun profile(id: String, mods: Map<String, String>) =
        ModProfile(id = id, name = "Profile $id", author = "Ann", mods = mods).also { parts.profiles.saveProfile(it) }

    @Test fun editProfileDetailsModsAndConfigs() {
        profile("p", mapOf("mod-api" to "1.0.0", "classic-roles" to "1.0.0"))
        parts.profiles.saveConfigFile(parts.profiles.getProfile("p")!!, "x.cfg", "k=v")
        val edited = mutableListOf<String>()
        var launched = false
        val profiles = parts.modProfileViewModel()
        val explore = parts.exploreViewModel()
        compose.setContent { EditProfilePage(profiles, explore, "p", {}, { edited += it }, {}) { launched = true } }
        compose.onNodeWithContentDescription("Edit profile").performClick()
        compose.onNode(hasSetTextAction() and hasText("Profile p")).performTextReplacement("Renamed")
        compose.onNodeWithText("Done").performClick()
        assertEquals("Renamed", parts.profiles.getProfile("p")!!.name)

        compose.waitFor { compose.onAllNodesWithContentDescription("Update available").fetchSemanticsNodes().size == 1 }
        compose.onNodeWithContentDescription("Update available").performClick()
        assertEquals("1.2.0", parts.profiles.getProfile("p")!!.mods["mod-api"])

        // Classic Roles requires Mod API, so deleting Mod API warns first.
        compose.onAllNodesWithContentDescription("Delete mod")[0].performClick()
        compose.waitForText("Missing dependencies")
        compose.onNodeWithText("Proceed anyway").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor { parts.profiles.getProfile("p")!!.mods.keys == setOf("classic-roles") }

        compose.onAllNodesWithContentDescription("Configs")[1].performClick()
        compose.onNodeWithContentDescription("Edit config").performClick()
        assertEquals(listOf("x.cfg"), edited)
        compose.onNodeWithContentDescription("Delete config").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitFor { parts.profiles.readConfigFile(parts.profiles.getProfile("p")!!, "x.cfg") == null }

        compose.onNodeWithText("Launch").performClick()
        check(launched)
    }

    @Test fun exploreTrendingAndSearchOpenModsForTheProfile() {
        val explore = parts.exploreViewModel()
        val opened = mutableListOf<Pair<String, String?>>()
        var page by mutableStateOf("explore")
        compose.setContent {
            if (page == "explore") ExplorePage(explore, {}, { page = "all" }) { opened += it to null }
            else Column {
                AllModsTopBar(explore) {}
                AllModsPage(explore, "p") { id, profileId -> opened += id to profileId }
            }
        }
        compose.waitForText("Classic Roles")
        compose.onNodeWithText("Mod API").performClick()
        compose.onNodeWithText("Classic Roles").performClick()
        page = "all"
        compose.onNodeWithContentDescription("Search mods").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("rol")
        compose.waitForText("Role Pack")
        compose.onNodeWithText("Role Pack").performClick()
        assertEquals(listOf("mod-api" to null, "classic-roles" to null, "role-pack" to "p"), opened)
        check(parts.servers.server.requestCount > 0)
    }

    @Test fun installResolvesDependenciesAndReportsConflicts() {
        profile("a", emptyMap())
        profile("b", mapOf("role-pack" to "2.0.0"))
        val profiles = parts.modProfileViewModel()
        var profileId by mutableStateOf("a")
        val info = ModInfoViewModel(parts.repository)
        compose.setContent { ModInfoPage("classic-roles", profileId, info, profiles) {} }
        compose.waitForText("Install")
        compose.onNodeWithText("Install").performClick()
        val started = mutableSetOf<String>()
        compose.waitFor {
            generateSequence { shadowOf(parts.context).nextStartedService }.forEach { started += it.getStringExtra("slug")!! }
            started == setOf("classic-roles:1.0.0", "mod-api:1.2.0")
        }
        assertEquals(mapOf("classic-roles" to "1.0.0", "mod-api" to "1.2.0"), parts.profiles.getProfile("a")!!.mods)

        profileId = "b"
        compose.waitForText("Install")
        compose.onNodeWithText("Install").performClick()
        compose.waitForText("Conflicts")
        compose.onNodeWithText("- classic-roles").assertExists()
        assertEquals(mapOf("role-pack" to "2.0.0"), parts.profiles.getProfile("b")!!.mods)
    }

    @Test fun downloadsRetryAndDownloadedFilesDelete() {
        parts.downloads.markFailed("mod-api:1.2.0", "offline")
        File(parts.modsDir, "mod-api/1.0.0").mkdirs()
        File(parts.modsDir, "mod-api/1.0.0/ModApi.dll").writeText("x")
        val explore = parts.exploreViewModel()
        val files = FileViewModel(FileManager(parts.modsDir))
        compose.setContent { DownloadManagerPage(explore, files) }
        compose.waitForText("Version 1.2.0")
        compose.onAllNodes(hasClickAction()).onLast().performClick() // the failed row's retry box
        compose.waitFor { shadowOf(parts.context).peekNextStartedService()?.getStringExtra("slug") == "mod-api:1.2.0" }

        compose.onNodeWithText("Files").performClick()
        compose.waitForText("2 files", substring = true) // 1.0.0, and 1.2.0 that the retry is filling
        compose.onAllNodes(hasClickAction()).onLast().performClick() // the mod's delete button
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        compose.waitFor { !File(parts.modsDir, "mod-api").exists() }
        check(parts.downloads.downloads.value["mod-api:1.2.0"]?.status == DownloadRepository.DownloadStatus.FAILED)
    }
}
