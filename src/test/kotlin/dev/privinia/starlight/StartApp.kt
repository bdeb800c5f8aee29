/*
 * Starts the launcher under Robolectric with native graphics and dumps its first screen. The
 * companion starts the StubServers once for the class and publishes their URL in the
 * starlight.stubServers system property. start installs a keystore and a game package, launches
 * the app's launcher activity and waits for idle. It then renders the decor view to a PNG and
 * walks the view and Compose semantics trees for visible text.
 */
package dev.privinia.starlight

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.unity3d.player.UnityPlayerActivity
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubservers.StubServers

/**
 * The README's start command (`mvn test -Dtest=StartApp`), not a test: starts the app as Android
 * would (the manifest's Application, then its launcher activity), lets it settle, and writes what
 * the screen shows to target/start/screen.png and target/start/texts.txt. The stand-in servers
 * (stubs/stubservers) start first, and the starlight.stubServers setting points the app at them.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        private lateinit var servers: StubServers

        /**
         * Runs once before any test of the class, and the property stays set until stopServers
         * clears it.
         */
        @BeforeClass @JvmStatic fun startServers() {
            servers = StubServers.start()
            System.setProperty("starlight.stubServers", servers.url)
        }

        @AfterClass @JvmStatic fun stopServers() {
            // Cleared before closing so that later test classes in the same JVM do not read this
            // class's server URL.
            System.clearProperty("starlight.stubServers")
            servers.close()
        }
    }

    /** Waits for the screen to settle the way Compose tests do (running animations don't count). */
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        host.AndroidKeyStore.install() // the device's keystore
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The device has the game installed, at the build the launcher expects.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = UnityPlayerActivity.GAME_PACKAGE
            longVersionCode = 6842
            applicationInfo = ApplicationInfo().apply { packageName = UnityPlayerActivity.GAME_PACKAGE }
        })
        // getLaunchIntentForPackage returns null when no launcher activity resolves. The fallback
        // builds the same MAIN and LAUNCHER intent, limited to this package.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val scenario = ActivityScenario.launch<android.app.Activity>(launcher)
        // Waits until the UI settles, so the screenshot and texts show the settled screen.
        compose.waitForIdle()
        lateinit var activity: android.app.Activity
        scenario.onActivity { activity = it }

        // The start.out system property can move the output folder; mkdirs creates it when absent.
        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        val root = activity.window.decorView
        // A view that is not yet laid out has width or height 0, and createBitmap rejects 0, so
        // each side is at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        // One text per line with a trailing newline; an empty list writes a single newline.
        File(out, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("Started ${activity.javaClass.name}; screen: ${File(out, "screen.png").absolutePath}")
        texts.forEach { println("  $it") }
    }

    /**
     * Depth-first walk over the view tree; an invisible view is skipped along with all its
     * children. A Compose host hands its unmerged semantics tree to the other overload, and its
     * child views are still walked, since it is also a ViewGroup.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is RootForTest) collectTexts(view.semanticsOwner.unmergedRootSemanticsNode, into)
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }

    /**
     * Each node adds its own texts, editable text and content descriptions, with descriptions in
     * brackets to tell them apart from shown text, then recurses into its children.
     */
    private fun collectTexts(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { into += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { into += "[$it]" }
        node.children.forEach { collectTexts(it, into) }
    }
}
