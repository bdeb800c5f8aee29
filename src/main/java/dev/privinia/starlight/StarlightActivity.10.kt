package dev.privinia.starlight

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.news.NewsNotificationRepository
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {

    @Inject
    lateinit var apiService: ApiService
    @Inject
    lateinit var settingsRepository: SettingsRepository
    @Inject
    lateinit var dotnetFolder: File
    @Inject
    lateinit var bepinexFolder: File
    @Inject
    lateinit var downloadRepository: DownloadRepository
    @Inject
    lateinit var newsNotificationRepository: NewsNotificationRepository
    @Inject
    lateinit var innerInteropService: InnerInteropService
    @Inject
    lateinit var consentManager: ConsentManager

    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private var permissionCallback: ((Boolean) -> Unit)? = null

    @Composable
    fun PermissionRationaleDialog() {
        val title = rationaleDialogTitle
        val message = rationaleDialogMessage
        val permissions = rationaleDialogPermissions

        // The dialog shows only while all three fields are set. Each button clears all three to
        // hide it.
        if (title != null && message != null && permissions != null) {
            AlertDialog(
                onDismissRequest = {
                    rationaleDialogTitle = null
                    rationaleDialogMessage = null
                    rationaleDialogPermissions = null
                    permissionCallback?.invoke(false)
                    permissionCallback = null
                },
                confirmButton = {
                    TextButton(onClick = {
                        rationaleDialogTitle = null
                        rationaleDialogMessage = null
                        rationaleDialogPermissions = null
                        permissionLauncher.launch(permissions)
                    }) {
                        Text("Grant permission")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        rationaleDialogTitle = null
                        rationaleDialogMessage = null
                        rationaleDialogPermissions = null
                        permissionCallback?.invoke(false)
                        permissionCallback = null
                    }) {
                        Text("Cancel")
                    }
                },
                title = { Text(title) },
                text = { Text(message) }
            )
        }
    }

    @Composable
    fun ErrorAlert() {
        val errorFlow = ErrorSingleton.errorFlow.collectAsStateWithLifecycle()
        // With no confirm button, dismissing is the only way to clear the error and close the
        // alert.
        if (errorFlow.value != null) {
            AlertDialog(
                onDismissRequest = {
                    ErrorSingleton.clearError()
                },
                confirmButton = {

                },
                title = { Text("Error") },
                text = {
                    Text(
                        text = errorFlow.value?.localizedMessage ?: "Unknown error",
                        color = MaterialTheme.colorScheme.error
                    )
                }
            )
        }
    }

    fun ensurePermissions(
        permissions: Array<String>,
        title: String? = null,
        message: String? = null,
        onResult: (Boolean) -> Unit
    ) {
        // When everything is already granted, onResult runs right away and no dialog or pending
        // state is kept.
        if (hasPermissions(*permissions)) {
            onResult(true)
            return
        }

        // Only one request is tracked at a time. Calling this again before a result arrives
        // replaces the earlier callback, which then never runs.
        permissionCallback = onResult

        // Check if we should show rationale for any of the permissions
        val shouldShowRationale = permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }

        // The system reports that a rationale is due only after an earlier denial. A first request
        // goes straight to the system prompt.
        if (shouldShowRationale) {
            // Show our custom rationale dialog
            rationaleDialogTitle = title ?: "Permission required"
            rationaleDialogMessage = message
                ?: "This app needs the requested permission to function properly."
            rationaleDialogPermissions = permissions
        } else {
            // Directly request the system popup
            permissionLauncher.launch(permissions)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate, before ensurePermissions below can call launch. The Activity
        // Result API requires registration before the activity is started. The callback runs once
        // per result and is then cleared, so a later result cannot reach an old caller.
        permissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                val allGranted = result.all { it.value }
                permissionCallback?.invoke(allGranted)
                permissionCallback = null
            }

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Older versions need no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ensurePermissions(
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                title = "Notifications permission",
                message = "Starlight needs notification permission to inform you about download completions and other important updates."
            ) { granted ->

            }
        }

        StarlightApplication.crashManager?.recheckExitReasons()

        // Clear BepInEx and .NET when the stored app version differs
        lifecycleScope.launch {
            val savedVersion = settingsRepository.get(AppPreference.LastVersion)
            val currentVersion = 1540

            if (savedVersion == currentVersion) {
                return@launch
            }

            // The new version is saved before deleting. If a delete throws, it is logged and
            // reported but not retried on the next launch.
            settingsRepository.set(AppPreference.LastVersion, currentVersion)
            try {
                bepinexFolder.deleteRecursively()
                dotnetFolder.deleteRecursively()
            } catch (e: Exception) {
                Log.e("Starlight", "Failed to clear BepInEx and .NET: ${e.message}")
                FirebaseCrashlytics.getInstance().log("Failed to clear BepInEx and .NET")
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        lifecycleScope.launch {
            settingsRepository.getFlow(AppPreference.UseDynamicColor).collect { enabled ->
                StarlightReleaseTheme.useDynamicColor = enabled
            }
        }

        lifecycleScope.launch {
            settingsRepository.getFlow(AppPreference.EnableAnimations).collect { enabled ->
                StarlightAnimations.isEnabled = enabled
            }
        }

        AuthStore.init(applicationContext)

        lifecycleScope.launch {
            // currentUser is read only after restoreUser returns, so a restored session is visible
            // here.
            innerInteropService.restoreUser(applicationContext)
            val currentUser = innerInteropService.currentUser.value
            val currentPlayerName = settingsRepository.get(AppPreference.PlayerName)

            // Set player name if currently default
            if (currentUser != null && currentPlayerName == AppPreference.PlayerName.default) {
                settingsRepository.set(
                    AppPreference.PlayerName,
                    currentUser.username.replace("[^A-Za-z0-9 ]".toRegex(), "").trim().take(10)
                )
            }
        }

        lifecycleScope.launch {
            settingsRepository.getFlow(AppPreference.StarlightTrackingID).collect { trackingId ->
                consentManager.setTrackingId(trackingId)
            }
        }

        getLifecycleHomeViewModel().cleanupTemporaryLobbyProfilesAsync()

        enableEdgeToEdge()

        setContent {
            StarlightTheme(dynamicColor = StarlightReleaseTheme.useDynamicColor) {
                StarlightApp {
                    PermissionRationaleDialog()
                    ErrorAlert()
                }
            }
        }
        Log.i("Starlight", "Starlight Activity created with intent: $intent")

        handleIncomingIntent(intent)
    }

}
