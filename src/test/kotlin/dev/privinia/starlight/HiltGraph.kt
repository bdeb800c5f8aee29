package dev.privinia.starlight

import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.edit
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubservers.StubServers

/** The application Robolectric started from the manifest. */
val app: Application get() = ApplicationProvider.getApplicationContext()

/** A singleton of the app's Hilt component, read through its provider field there. */
inline fun <reified T> singleton(providerField: String): T {
    val component = (app as GeneratedComponentManagerHolder).generatedComponent()
    val provider = component.javaClass.getDeclaredField(providerField).apply { isAccessible = true }.get(component)
    return (provider as javax.inject.Provider<*>).get() as T
}

/** A Hilt view model, made by the app's view model component for a plain activity. */
inline fun <reified VM : ViewModel> hiltViewModel(): VM =
    ViewModelProvider(Robolectric.buildActivity(HostActivity::class.java).setup().get())[VM::class.java]

/** An activity whose view models come from the app's Hilt graph, as a Hilt activity's do. */
class HostActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    private val components = ActivityComponentManager(this)
    override fun componentManager() = components
    override fun generatedComponent(): Any = components.generatedComponent()
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}

/** Runs the main looper until [done] holds (view models hop between IO and Main), for up to 10 s. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * The stand-in servers, with the app's HTTP clients sent to them (starlight.stubServers), answering
 * from a copy of their data that [edit] may change first.
 */
fun startStubServers(edit: (File) -> Unit = {}): StubServers {
    val data = Files.createTempDirectory("stubdata").toFile()
    File("stubs/stubservers/data").copyRecursively(data)
    edit(data)
    return StubServers.start(data = data).also { System.setProperty("starlight.stubServers", it.url) }
}

/**
 * The device's parts the app needs: its keystore, the game installed at the expected build, and the
 * settings of a fresh install (their store is one per process, so it outlives a test).
 */
fun prepareDevice(gameVersionCode: Long = 6842) {
    host.AndroidKeyStore.install()
    // Cleared off the main thread, where a write the last test left may still have to run.
    val cleared = CoroutineScope(Dispatchers.IO).async { app.settingsDataStore.edit { it.clear() } }
    waitUntil { cleared.isCompleted }
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = StarlightActivity.GAME_PACKAGE
        longVersionCode = gameVersionCode
        applicationInfo = ApplicationInfo().apply { packageName = StarlightActivity.GAME_PACKAGE }
    })
}

/** Starts the app's launcher activity (or [intent]) as Android would and lets the screen settle. */
fun ComposeTestRule.launchApp(intent: Intent? = null): ActivityScenario<StarlightActivity> =
    ActivityScenario.launch<StarlightActivity>(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        .also { waitForIdle() }

fun StubServers.stop() {
    System.clearProperty("starlight.stubServers")
    close()
}
