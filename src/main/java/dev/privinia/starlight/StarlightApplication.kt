/*
 * Hilt application that sets up app-wide services at startup, namely crash handling, the news
 * poll, and a separate WebView data directory for each process other than the main one. It also
 * gives WorkManager a configuration built on the injected Hilt worker factory.
 */
package dev.privinia.starlight

import android.app.Application
import android.webkit.WebView
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import dev.privinia.starlight.api.crashdetector.UnifiedCrashManager
import dev.privinia.starlight.api.news.NewsNotificationRepository
import javax.inject.Inject

@HiltAndroidApp
class StarlightApplication : Hilt_StarlightApplication(), Configuration.Provider {

    companion object {
        fun getCrashManager(): UnifiedCrashManager? {
            return UnifiedCrashManager.getInstance()
        }
    }

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    // News notifications
    @Inject
    lateinit var newsNotificationRepository: NewsNotificationRepository

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Hilt performs field injection in super.onCreate(), so this call must come before any use
        // of newsNotificationRepository.
        super.onCreate()

        UnifiedCrashManager.initialize(this)

        // News notifications poll
        newsNotificationRepository.scheduleNewsPoll()

        // Give WebView a separate data directory in every process other than the main one
        if (Application.getProcessName() != this.packageName) {
            // WebView cannot share one data directory across processes, so the process name serves
            // as a suffix to keep them apart.
            WebView.setDataDirectorySuffix(Application.getProcessName())
        }
    }
}
