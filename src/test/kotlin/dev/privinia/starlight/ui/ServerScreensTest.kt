package dev.privinia.starlight.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.R
import dev.privinia.starlight.ui.servers.ImportSourceDialog
import dev.privinia.starlight.viewmodels.ImportState
import dev.privinia.starlight.viewmodels.ImportViewModel
import io.github.g00fy2.quickie.ScanQRCode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import dev.privinia.starlight.api.ServerRepository
import dev.privinia.starlight.data.servers.ServerManager
import dev.privinia.starlight.ui.servers.AddServerSheet
import dev.privinia.starlight.ui.servers.ExportSelectServersDialog
import dev.privinia.starlight.ui.servers.ImportExportDialog
import dev.privinia.starlight.viewmodels.ExportState
import dev.privinia.starlight.viewmodels.ExportViewModel
import dev.privinia.starlight.viewmodels.ServerViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J13: the server manager's form, import and export checks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build
class ServerScreensTest {
    private val rules = composeRules()
    private val compose = rules.first
    @get:Rule val chain = rules.second
    @get:Rule val folder = TemporaryFolder()
    private val servers = TestServers(mapOf("/api/v3/servers" to "[]"))

    @After fun close() = servers.close()

    private fun serverViewModel() =
        ServerViewModel(ServerManager(File(folder.root, "regions.json")), ServerRepository(servers.api, servers.client))

    @Test fun addServerNeedsNameAddressAndPortInRange() {
        var added: String? = null
        compose.setContent { AddServerSheet("New server", "Add", onAdd = { name, _, port, _ -> added = "$name:$port" }) }
        compose.onNodeWithText("Address").performTextInput("play.example")
        compose.onNodeWithText("Port").performTextInput("70000")
        compose.onNodeWithText("Name").performTextInput("   ")
        compose.onNodeWithText("Add").assertIsNotEnabled()
        compose.onNodeWithText("Name").performTextReplacement("Mine")
        compose.onNodeWithText("Add").assertIsNotEnabled()
        compose.onNodeWithText("70000").performTextReplacement("22023")
        compose.onNodeWithText("Add").assertIsEnabled().performClick()
        assertEquals("Mine:22023", added)
    }

    @Test fun badImportCodeIsRefused() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val scanner = ComponentName("scanner.example", "scanner.example.Scan")
        shadowOf(app.packageManager).addActivityIfNotPresent(scanner)
        shadowOf(app.packageManager).addIntentFilterForActivity(scanner, IntentFilter(ScanQRCode.ACTION_SCAN).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val importViewModel = ImportViewModel().apply { startImport() }
        compose.setContent { ImportExportDialog({}) { ImportSourceDialog(importViewModel) } }
        compose.onNodeWithText("QR code").performClick()
        val scan = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(ScanQRCode.EXTRA_RESULT, "not a code"))
        compose.waitForIdle()
        assertEquals(app.getString(R.string.qr_scan_error_invalid_data), ShadowToast.getTextOfLatestToast())
        assertEquals(ImportState.Idle, importViewModel.state.value)
    }

    @Test fun exportNeedsARegionSelected() {
        val exportViewModel = ExportViewModel()
        val serverViewModel = serverViewModel()
        compose.setContent { ImportExportDialog({}) { ExportSelectServersDialog(serverViewModel, exportViewModel) } }
        compose.onNodeWithText("Export selected (0)").assertIsNotEnabled()
        compose.waitUntil(5000) { serverViewModel.regions.value.isNotEmpty() }
        compose.onNodeWithText(serverViewModel.regions.value.first().name).performClick()
        compose.onNodeWithText("Export selected (1)").assertIsEnabled().performClick()
        assertEquals(ExportState.ChooseDestination, exportViewModel.state.value)
        assertEquals(1, exportViewModel.selectedRegions.value.size)
    }
}
