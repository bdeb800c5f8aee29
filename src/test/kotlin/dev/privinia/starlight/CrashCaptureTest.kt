package dev.privinia.starlight

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import dev.privinia.starlight.api.crashdetector.UnifiedCrashManager
import dev.privinia.starlight.viewmodels.LogViewModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J2 and J16: crashes are written as crash files, which the log list shows beside the game's logs. */
@RunWith(RobolectricTestRunner::class)
class CrashCaptureTest {
    private val crashes get() = StarlightApplication.getCrashManager()!!

    /**
     * The crash manager is one per process, and Robolectric keeps it from an earlier test's app (with
     * that app's folders): start this test's app with its own, as a new process would.
     */
    @Before fun newProcess() {
        UnifiedCrashManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Thread.setDefaultUncaughtExceptionHandler(null)
        UnifiedCrashManager.initialize(app)
    }

    private fun crashFiles(prefix: String) = crashes.getCrashLogFiles().filter { it.name.startsWith(prefix) }

    @Test fun uncaughtExceptionIsListedWithTheLogsNewestFirst() {
        File(app.getExternalFilesDir(null), "Starlight.log").apply { writeText("started") }.setLastModified(1_000)
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom"))

        val logs = hiltViewModel<LogViewModel>()
        logs.refreshLogs()
        waitUntil { logs.logFiles.value.any { it.name == "Starlight.log" } }
        val crash = logs.logFiles.value.first()
        assertTrue(crash.name.startsWith("jvm_crash_") && "Message: boom" in logs.readLogFile(crash))
        assertEquals("Starlight.log", logs.logFiles.value.last().name)
    }

    /** A crash the system reports at the next start is written once, however often it is checked. */
    @Test fun systemCrashIsWrittenOnce() {
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        activityManager.addApplicationExitInfo(app.packageName, 1, ApplicationExitInfo.REASON_CRASH, 1)
        crashes.recheckExitReasons()
        waitUntil { crashFiles("system_crash_").isNotEmpty() }
        val first = crashFiles("system_crash_").single().apply { writeText("seen") }

        activityManager.addApplicationExitInfo(app.packageName, 2, ApplicationExitInfo.REASON_ANR, 1)
        crashes.recheckExitReasons()
        waitUntil { crashFiles("anr_").isNotEmpty() }
        Thread.sleep(200)
        assertEquals("seen", first.readText())
    }
}
