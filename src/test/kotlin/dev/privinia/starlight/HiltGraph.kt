package dev.privinia.starlight

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.impl.WorkManagerImpl
import com.unity3d.player.UnityPlayerActivity
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dev.privinia.starlight.api.downloads.DownloadForegroundService
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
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
 * Each test's app starts as in a new process: what the app and its libraries keep once per process
 * (the DataStores of the top-level delegates, FileProvider's cache of the folders it may share,
 * WorkManager with the worker factory of the app that made it) is dropped before Robolectric creates
 * the application. Registered in META-INF/services.
 */
class NewProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        for ((file, store) in listOf("AppModuleKt" to "settingsDataStore", "data.auth.AuthStoreKt" to "authDataStore", "ModDataStoreKt" to "modDataStore")) {
            val delegate = Class.forName("dev.privinia.starlight.$file").getDeclaredField("$store\$delegate").apply { isAccessible = true }.get(null)
            delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }
}

/** The device's parts the app needs: its keystore, and the game installed at the expected build. */
fun prepareDevice() {
    host.AndroidKeyStore.install()
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = UnityPlayerActivity.GAME_PACKAGE
        longVersionCode = 6842
        applicationInfo = ApplicationInfo().apply { packageName = UnityPlayerActivity.GAME_PACKAGE }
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

/** Waits until [count] nodes match (the rule's own waitUntil does not run the main looper). */
fun ComposeTestRule.await(matcher: SemanticsMatcher, count: Int = 1) =
    dev.privinia.starlight.waitUntil { onAllNodes(matcher).fetchSemanticsNodes().size == count }

/** Waits until [count] nodes show [text] (all of one of their texts, or part with [substring]). */
fun ComposeTestRule.awaitText(text: String, substring: Boolean = false, count: Int = 1) = await(hasText(text, substring), count)

/** Whether a node shows [text] now. */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** The setting [preference] as the app has stored it. */
fun <T : Any> setting(preference: AppPreference<T>): T = runBlocking { SettingsRepository(app.settingsDataStore).get(preference) }

/** Waits for the node showing [text], then taps it. */
fun ComposeTestRule.tap(text: String) {
    awaitText(text)
    onNodeWithText(text).performClick()
}

/** Runs the download requests the app handed to the download service, as Android would start it. */
fun runDownloads() = generateSequence { shadowOf(app).nextStartedService }.forEach {
    Robolectric.buildService(DownloadForegroundService::class.java, it).create().startCommand(0, 1)
}

/** Waits, running downloads meanwhile, for the app to start an activity that [match]es; others are passed over. */
fun awaitStarted(match: (Intent) -> Boolean): Intent {
    var started: Intent? = null
    waitUntil {
        runDownloads()
        started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)
        started != null
    }
    return started!!
}

/** Answers the app's content picker with [uri], as the user picking that file. */
fun ActivityScenario<StarlightActivity>.pick(uri: Uri) = onActivity { activity ->
    val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** The system back button, once the screen has settled. */
fun ComposeTestRule.back(scenario: ActivityScenario<StarlightActivity>) {
    waitForIdle()
    scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
}
