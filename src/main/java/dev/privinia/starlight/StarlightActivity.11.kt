package dev.privinia.starlight

import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.data.settings.SettingsRepository
import java.io.File
import javax.inject.Inject

/**
 * Hilt fills the lateinit fields during super.onCreate, so reading them before then throws
 * UninitializedPropertyAccessException.
 */
@AndroidEntryPoint
class StarlightActivity : ComponentActivity() {

    @Inject
    lateinit var settingsRepository: SettingsRepository
    @Inject
    lateinit var downloadRepository: DownloadRepository
    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var innerInteropService: InnerInteropService
    @Inject
    lateinit var newsNotificationRepository: NewsNotificationRepository
    @Inject
    lateinit var bepinexFolder: File
    @Inject
    lateinit var dotnetFolder: File
    @Inject
    lateinit var consentManager: ConsentManager

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replace the stored intent so later getIntent() calls return this one rather than the
        // intent that first started the activity.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("Starlight", "Activity destroyed")
    }

}
