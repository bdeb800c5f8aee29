package dev.privinia.starlight

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.unity3d.player.ActivityBridge
import dagger.hilt.android.AndroidEntryPoint
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.data.settings.AppPreference
import dev.privinia.starlight.data.settings.SettingsRepository
import dev.privinia.starlight.viewmodels.HomeViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class StarlightActivity : Hilt_StarlightActivity() {

    @Inject
    lateinit var innerInteropService: InnerInteropService

    private var permissionCallback: ((Boolean) -> Unit)? = null

    @Inject
    lateinit var settingsRepository: SettingsRepository

    private val lifecycleHomeViewModel: HomeViewModel by viewModels()

    private var rationaleDialogTitle: String? by mutableStateOf(null)
    private var rationaleDialogMessage: String? by mutableStateOf(null)
    private var rationaleDialogPermissions: Array<String>? by mutableStateOf(null)

    /**
     * All three values are cleared together, and Compose recomposes because each is mutableStateOf
     * state.
     */
    private fun dismissRationaleDialog() {
        rationaleDialogTitle = null
        rationaleDialogMessage = null
        rationaleDialogPermissions = null
    }

    // Called when starlight is opened via an android intent (currently implicit deep links only)
    private fun handleDeeplink(intent: Intent) {
        val action: String? = intent.action
        val data: Uri? = intent.data
        if (Intent.ACTION_VIEW == action && data != null) {
            // Are we itch.io or google?
            when (data.host) {
                "itchio" -> {
                    // Without a fragment there is no token, so nothing happens.
                    if (data.fragment == null)
                        return

                    // For example, "access_token=abc&state=x" gives {access_token=abc, state=x}.
                    val fragments = data.fragment!!.split("&").map { it.split("=")[0] to it.split("=")[1] }.toMap()

                    fragments["access_token"]?.let {
                        lifecycleScope.launch {
                            val loginResult = innerInteropService.login(applicationContext, it)
                            loginResult.onSuccess { user ->
                                Toast.makeText(
                                    this@StarlightActivity,
                                    getString(R.string.logged_in_as, user.username),
                                    Toast.LENGTH_LONG
                                ).show()

                                var usernamepatch = user.username
                                // remove bad characters
                                usernamepatch = usernamepatch.replace("[^A-Za-z0-9 ]".toRegex(), "")
                                // truncate name
                                usernamepatch = usernamepatch.trim().take(10)

                                settingsRepository.set(AppPreference.PlayerName, usernamepatch)
                            }.onFailure { error ->
                                Toast.makeText(
                                    this@StarlightActivity,
                                    getString(R.string.status_error, error.message ?: "Unknown error"),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
                "google" -> {
                    // Unlike itchio, the whole URI string is passed rather than the fragment.
                    lifecycleScope.launch {
                        val loginResult = innerInteropService.loginWithGooglePlay(
                            applicationContext,
                            data.toString()
                        )
                        loginResult.onSuccess {
                            Toast.makeText(
                                this@StarlightActivity,
                                getString(R.string.temporary_google_play_login_saved),
                                Toast.LENGTH_LONG
                            ).show()
                        }.onFailure { error ->
                            Toast.makeText(
                                this@StarlightActivity,
                                getString(R.string.status_error, error.message ?: getString(R.string.unknown_error)),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
                else -> { Log.i("Starlight", "Unknown host: ${data.host}") }
            }
        }
    }

    private fun handleIncomingIntent(intent: Intent) {
        // Order matters: a Unity account merge takes precedence over a shared code, and both stop
        // the deep-link path, so one intent never triggers two logins.
        if (forwardAccountMergeToUnity(intent) || handleSharedAccount(intent)) return
        handleDeeplink(intent)
    }

    private fun forwardAccountMergeToUnity(intent: Intent): Boolean {
        // With no active Unity activity the intent falls through to the share and deep-link
        // handlers.
        if (!ActivityBridge.hasActiveUnityActivity()) return false

        val handledByUnity = ActivityBridge.handleGooglePlayMergeIntent(intent)

        if (!handledByUnity) return false
        // Only share intents carry a code that must be cleared; other merge intents are left as
        // they are.
        if (intent.action == Intent.ACTION_SEND) clearShareIntent(intent)
        finish()
        return true
    }

    /**
     * Sources are tried in order: EXTRA_TEXT, then EXTRA_HTML_TEXT, then the first clip item whose
     * text is not blank. Null means no text was found.
     */
    private fun extractSharedText(intent: Intent): String? {
        intent.getCharSequenceExtra(Intent.EXTRA_TEXT)?.let { return it.toString() }
        intent.getStringExtra(Intent.EXTRA_HTML_TEXT)?.let { return it }

        val clipData = intent.clipData ?: return null
        return (0 until clipData.itemCount)
            .asSequence()
            .map { index -> clipData.getItemAt(index).coerceToText(this)?.toString() }
            .firstOrNull { !it.isNullOrBlank() }
    }

    private fun handleSharedAccount(intent: Intent): Boolean {
        if (intent.action != Intent.ACTION_SEND) return false

        // A missing extra becomes an empty string, so both missing and blank text return false and
        // fall through to deep-link handling.
        val code = extractSharedText(intent)?.trim().orEmpty()
        if (code.isBlank()) return false

        clearShareIntent(intent)

        lifecycleScope.launch {
            innerInteropService.loginWithGooglePlay(
                applicationContext,
                code
            ).onSuccess {
                Toast.makeText(
                    this@StarlightActivity,
                    getString(R.string.temporary_google_play_login_saved),
                    Toast.LENGTH_LONG
                ).show()
            }.onFailure { error ->
                Toast.makeText(
                    this@StarlightActivity,
                    getString(R.string.status_error, error.message ?: getString(R.string.unknown_error)),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        return true
    }

    /**
     * Returns true on an empty argument list.
     */
    private fun hasPermissions(vararg permissions: String): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Rewrites the intent to ACTION_MAIN without the text extras or clip data and stores it with
     * setIntent. Once stored, handleSharedAccount returns false on it, so the same code is not
     * logged in a second time.
     */
    private fun clearShareIntent(intent: Intent) {
        intent.action = Intent.ACTION_MAIN
        intent.removeExtra(Intent.EXTRA_TEXT)
        intent.removeExtra(Intent.EXTRA_HTML_TEXT)
        intent.clipData = null
        setIntent(intent)
    }
}
