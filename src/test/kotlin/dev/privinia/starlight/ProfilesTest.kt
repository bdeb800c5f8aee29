/*
 * Exercises the profile manager and two view models against Robolectric storage. Profiles are made
 * through ModProfileViewModel or saved directly, then read back from the manager's profiles flow.
 * The import tests round-trip through a zip file, where ImportProfilesViewModel must reach Preview
 * after parsing before importProfiles is called. Each asynchronous step is awaited with waitUntil.
 */
package dev.privinia.starlight

import android.net.Uri
import dev.privinia.starlight.data.modprofiles.IModProfileManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.data.modprofiles.ModProfileManager
import dev.privinia.starlight.viewmodels.ImportProfilesState
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel
import dev.privinia.starlight.viewmodels.ModProfileViewModel
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J8: the profiles store, its local mods and its zip export and import. */
@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    /**
     * A getter, so every access calls singleton again instead of holding the manager in a field.
     */
    private val profiles get() = singleton<IModProfileManager>("provideModProfileManagerProvider")

    @Test fun exportedProfileImportsAsNewProfileWithItsConfig() {
        val model = hiltViewModel<ModProfileViewModel>()
        val profile = model.createProfile("My Mods", "me").copy(mods = mapOf("mod-api" to "1.2.0"))
        profiles.saveProfile(profile)
        profiles.saveConfigFile(profile, "a.cfg", "x = 1")
        model.toggleProfileSelection(profile)
        var zip: File? = null
        // exportProfiles reports through a callback; getOrThrow makes a failed export throw there
        // instead of silently leaving zip null.
        model.exportProfiles(app) { zip = it.getOrThrow() }
        waitUntil { zip != null }

        val import = hiltViewModel<ImportProfilesViewModel>()
        import.parseProfilesZip(app, Uri.fromFile(zip))
        waitUntil { import.importState.value is ImportProfilesState.Preview }
        import.importProfiles(app, setOf(0))
        waitUntil { import.importState.value == ImportProfilesState.Success(1) }

        // The original profile is still there, so the imported copy is the only profile with a
        // different id.
        val copy = profiles.profiles.value.single { it.id != profile.id }
        // Only the id may differ: name, author and the mod-api 1.2.0 pin must carry over
        // unchanged.
        assertEquals(profile.copy(id = copy.id), copy)
        assertEquals("x = 1", profiles.readConfigFile(copy, "a.cfg"))
    }

    /** A zip made by hand: its profile folder has a name, not a number, and a config lies in a subfolder. */
    @Test fun profileFolderOfAnyNameImportsWithItsNestedConfig() {
        val zip = File(app.cacheDir, "mine.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            mapOf("mine/profile.json" to Json.encodeToString(ModProfile(id = "mine", name = "Mine", author = "me")),
                "mine/config/sub/a.cfg" to "x = 1").forEach { (name, text) ->
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
            }
        }
        val import = hiltViewModel<ImportProfilesViewModel>()
        import.parseProfilesZip(app, Uri.fromFile(zip))
        waitUntil { import.importState.value is ImportProfilesState.Preview }
        import.importProfiles(app, setOf(0))
        waitUntil { import.importState.value == ImportProfilesState.Success(1) }
        // The config keeps its subfolder relative to the profile's config folder, so it is read as
        // sub/a.cfg.
        assertEquals("x = 1", profiles.readConfigFile(profiles.profiles.value.single(), "sub/a.cfg"))
    }

    @Test fun localModIsCopiedIntoTheProfileAndDeleted() {
        profiles.saveProfile(ModProfile(id = "p", name = "P", author = "me"))
        val model = hiltViewModel<ModProfileViewModel>()
        model.importLocalModToProfile("p", File(app.cacheDir, "Local.dll").apply { writeText("dll") })
        // The profile records the path of the copy, not the cacheDir path that was passed in.
        val copy = File(profiles.getProfile("p")!!.localMods.single())
        assertEquals(File(profiles.getProfileDir(profiles.getProfile("p")!!), "localMods/Local.dll"), copy)
        assertEquals("dll", copy.readText())
        (profiles as ModProfileManager).refreshProfiles()
        assertEquals("dll", copy.readText())

        // Deleting by path must clear the localMods entry and also remove the file itself.
        model.deleteLocalModFromProfile("p", copy.path)
        assertTrue(profiles.getProfile("p")!!.localMods.isEmpty())
        assertFalse(copy.exists())
    }

    /** A profile file that does not parse is skipped; the others load. */
    @Test fun brokenProfileFileIsSkipped() {
        profiles.saveProfile(ModProfile(id = "good", name = "Good", author = "me"))
        // A throwaway ModProfile only supplies the folder path for id bad, where an unparseable
        // profile.json is written.
        File(profiles.getProfileDir(ModProfile(id = "bad", name = "", author = "")), "profile.json")
            .apply { parentFile!!.mkdirs() }.writeText("{")
        (profiles as ModProfileManager).refreshProfiles()
        // Only good is loaded: the broken folder neither throws nor yields an entry.
        assertEquals(listOf("good"), profiles.profiles.value.map { it.id })
    }
}
