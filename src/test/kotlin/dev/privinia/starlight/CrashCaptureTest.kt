package dev.privinia.starlight

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import dev.privinia.starlight.api.crashdetector.UnifiedCrashManager
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J19: an uncaught exception is written as a crash file that the logs list can show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until StarlightApplication is in the build ([names])
class CrashCaptureTest {
    @Test fun uncaughtExceptionIsWrittenAsJvmCrashFile() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        UnifiedCrashManager.initialize(app)
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        val crash = File(app.cacheDir, "crash_logs").listFiles()!!.single { it.name.startsWith("jvm_crash_") }
        assertTrue(crash.readText().contains("Message: boom"))
    }
}
