package dev.privinia.starlight

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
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

        @BeforeClass @JvmStatic fun startServers() {
            servers = StubServers.start()
            System.setProperty("starlight.stubServers", servers.url)
        }

        @AfterClass @JvmStatic fun stopServers() {
            System.clearProperty("starlight.stubServers")
            servers.close()
        }
    }

    @Test fun start() {
        host.AndroidKeyStore.install() // the device's keystore
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val component = context.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(component) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(activityClass, launcher).setup().get()
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }

        val out = File(System.getProperty("start.out", "target/start")).apply { mkdirs() }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = mutableListOf<String>()
        collectTexts(root, texts)
        File(out, "texts.txt").writeText(texts.joinToString("\n", postfix = "\n"))
        println("Started ${activity.javaClass.name}; screen: ${File(out, "screen.png").absolutePath}")
        texts.forEach { println("  $it") }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is RootForTest) collectTexts(view.semanticsOwner.unmergedRootSemanticsNode, into)
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }

    private fun collectTexts(node: SemanticsNode, into: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { into += it.text }
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { into += "[$it]" }
        node.children.forEach { collectTexts(it, into) }
    }
}
