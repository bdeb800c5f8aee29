package dev.privinia.starlight.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import dev.privinia.starlight.data.modprofiles.ModProfileManager
import dev.privinia.starlight.viewmodels.ImportProfilesViewModel
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J7: import profiles from a zip through the import page; a zip without profiles is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImportProfilesPageTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val rule = rules.second

    private val manager by lazy { ModProfileManager(File(compose.activity.filesDir, "profiles")) }
    private val model by lazy { ImportProfilesViewModel(manager) }

    private fun zip(vararg entries: Pair<String, String>): Uri {
        val file = File(compose.activity.cacheDir, "profiles.zip")
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()) }
        }
        return Uri.fromFile(file)
    }

    private fun showPage(uri: Uri) {
        compose.setContent { ImportProfilesPage(onDone = {}, importProfilesViewModel = model) }
        model.parseProfilesZip(compose.activity, uri)
    }

    @Test fun importsTheChosenProfileWithItsConfig() {
        showPage(zip(
            "0/profile.json" to """{"id":"a","name":"Shared","author":"Ann"}""",
            "0/config/x.cfg" to "k=v",
        ))
        compose.waitForText("Import selected (1)")
        compose.onNodeWithText("Import selected (1)").performClick()
        compose.waitFor { manager.profiles.value.any { it.name == "Shared" } }
        val imported = manager.profiles.value.single { it.name == "Shared" }
        check(imported.id != "a" && manager.readConfigFile(imported, "x.cfg") == "k=v")
    }

    @Test fun zipWithoutProfilesAndEmptySelectionAreRefused() {
        showPage(zip("readme/notes.txt" to "no profile here"))
        compose.waitForText("No valid profiles were found in this file.")

        compose.onNodeWithText("Try again").performClick()
        model.parseProfilesZip(compose.activity, zip("0/profile.json" to """{"id":"a","name":"Shared","author":"Ann"}"""))
        compose.waitForText("Shared")
        compose.onAllNodes(isToggleable())[0].performClick()
        compose.onNodeWithText("Import selected (0)").performClick()
        compose.waitForText("Import failed.")
        check(manager.profiles.value.isEmpty())
    }
}
