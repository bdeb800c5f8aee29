/*
 * Tests the game host activity with its native loader shadowed. NativeSide records the config
 * passed to loadLib instead of loading anything. The launch intent carries the same extras the
 * launcher puts. The first test installs the game package so the host can find its native library
 * directory. It then checks each config field against those extras, the visible loading and button
 * panels, and that quit returns to the launcher. The second test omits the game and expects the
 * host to finish early without loading.
 */
package dev.privinia.starlight

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import com.unity3d.player.R
import com.unity3d.player.UnityPlayerActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** J8's end and J21: the launch intent starts the game host, which hands its extras to the native side. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GameLaunchTest.NativeSide::class])
class GameLaunchTest {
    /** The game's native loader, which only a device has: keeps the config it is given. */
    @Implements(UnityPlayerActivity::class)
    class NativeSide : org.robolectric.shadows.ShadowActivity() {
        /**
         * A companion holds the config, so what the static shadow method writes is what the test
         * reads. setUp clears it, because it persists between tests.
         */
        companion object {
            var config: NativeConfig? = null

            @JvmStatic @Implementation
            fun loadLib(config: NativeConfig) { this.config = config }
        }
    }

    @Before fun setUp() {
        host.AndroidKeyStore.install()
        // Without this reset, a config from an earlier test could satisfy or spoil the next one.
        NativeSide.config = null
    }

    /**
     * The intent names UnityPlayerActivity explicitly, so no resolution is needed.
     */
    private fun launchIntent() = Intent(app, UnityPlayerActivity::class.java).apply {
        // The extras HomeViewModel.actuallyLaunch puts
        putExtra("eos_token", "id-token")
        putExtra("eos_connect_token", "connect-token")
        putExtra("eos_product_user_id", "puid")
        putExtra("eos_credential_type", 12)
        putExtra("eos_token_expires_at", 100L)
        putExtra("eos_connect_token_expires_at", 200L)
        putExtra("enable_button", true)
        putExtra("use_new_alloc", false)
        putExtra("private_path", app.filesDir.absolutePath)
        putExtra("files_path", app.filesDir.absolutePath)
        putExtra("profile_path", "/profiles/p1")
        putExtra("file_status", "fingerprint")
        // This extra becomes config.WriteXorExecuteState.
        putExtra("w^x", 2)
        putExtra("copy_libs", false)
        putExtra("star_data_path", "/star")
        putExtra("has_all_client_mods", false)
        // A lobby code is given but no region extra, so the config's region is expected to be "".
        putExtra("lobby_code", "ABCDEF")
    }

    @Test fun launchBuildsNativeConfigShowsLoadingAndLogPanelsAndQuitReturnsToLauncher() {
        // The config's GameLibsDirectory is expected to equal this folder's path, given as the
        // installed game's nativeLibraryDir.
        val gameLibs = File(app.filesDir, "gameLibs").apply { mkdirs() }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = UnityPlayerActivity.GAME_PACKAGE
            applicationInfo = ApplicationInfo().apply {
                packageName = UnityPlayerActivity.GAME_PACKAGE
                nativeLibraryDir = gameLibs.absolutePath
            }
        })
        // setup runs create, start and resume, and loadLib is called during them.
        val controller = Robolectric.buildActivity(UnityPlayerActivity::class.java, launchIntent()).setup()
        val activity = controller.get()

        val config = NativeSide.config!!
        assertEquals(gameLibs.absolutePath, config.GameLibsDirectory)
        assertEquals("connect-token", config.EOSConnectToken)
        assertEquals(12, config.EOSCredentialType)
        assertEquals(200L, config.EOSConnectTokenExpiresAt)
        assertEquals("/star", config.StarDataPath)
        assertEquals("ABCDEF", config.LobbyCode)
        assertEquals("", config.LobbyRegion)
        assertEquals("fingerprint", config.FileStatus)
        assertEquals(2, config.WriteXorExecuteState)
        assertEquals(false, config.UseNewAllocator)
        // With enable_button true, both the loading view and the button panel are visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading_view)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.button_container)!!.visibility)

        activity.findViewById<View>(R.id.quit_button)!!.performClick()
        // Quit must start the launcher's activity by class name and finish the host.
        assertEquals("dev.privinia.starlight.StarlightActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Destroys the host to end its lifecycle.
        controller.destroy()
    }

    /**
     * The game package is not installed in this test.
     */
    @Test fun withoutTheGameTheHostCloses() {
        // Android skips start and resume of an activity that finishes in onCreate
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java, launchIntent()).create().get()
        assertTrue(activity.isFinishing)
        // loadLib was never reached, so the config stays as setUp left it.
        assertEquals(null, NativeSide.config)
    }
}
