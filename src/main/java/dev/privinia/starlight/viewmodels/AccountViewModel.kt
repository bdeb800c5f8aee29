/*
 * Drives itch.io sign-in and EOS link checks for the UI. Login and verification work goes to
 * InnerInteropService inside viewModelScope, and results come back through callbacks or the
 * accountLinked flow. The service's session and user flows are passed straight through, so the UI
 * sees login and logout with no further calls here.
 */
package dev.privinia.starlight.viewmodels

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.api.inner.InnerInteropService
import dev.privinia.starlight.api.inner.ItchUser
import dev.privinia.starlight.data.auth.AuthSession
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.openUrlInTab
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val innerInteropService: InnerInteropService,
) : ViewModel() {

    /**
     * Stays UNKNOWN until verifyLinkedAccount finishes, and goes back to UNKNOWN after each
     * logout.
     */
    private val _accountLinked = MutableStateFlow(LinkStatus.UNKNOWN)
    // Re-expose as a read-only StateFlow
    val accountLinked: StateFlow<LinkStatus> = _accountLinked

    enum class LinkStatus {
        UNKNOWN,
        LINKED,
        UNLINKED,
        OFFLINE,
        EXPIRED,
    }

    /**
     * Expose the service's current user state directly to the UI.
     * This allows Compose to automatically update when the user logs in/out.
     */
    val currentAuthSession: StateFlow<AuthSession?> = innerInteropService.currentAuthSession
    val currentUser: StateFlow<ItchUser?> = innerInteropService.currentUser

    fun launchLogin(context: Context) {
        // Only an Activity context gets past this check; any other context just logs and returns.
        if (context !is Activity) {
            Log.i("AccountViewModel", "Context is not an Activity, cannot launch login")
            return
        }

        // OAuth client id registered with itch.io
        val clientIdSharedpreferences = "YOUR_ITCH_CLIENT_ID"
        // A new random state goes with each login; the callback is taken only when it brings it back.
        val state = UUID.randomUUID().toString()
        viewModelScope.launch {
            // The state is saved before the tab opens, so it is already stored when the redirect
            // arrives; in the other order the callback could find nothing to match.
            AuthStore.saveLoginState(context.applicationContext, state)
            context.openUrlInTab(
                "https://itch.io/user/oauth?client_id=$clientIdSharedpreferences&scope=profile:me&response_type=token&redirect_uri=starlight://itchio/callback&state=$state",
            )
        }
    }

    fun login(context: Context, token: String, onComplete: (Result<ItchUser>) -> Unit) {
        viewModelScope.launch {
            val result = innerInteropService.login(context.applicationContext, token)
            // onComplete runs on the scope's main dispatcher, so callers may update UI state
            // inside it.
            onComplete(result)
        }
    }

    fun loginWithGooglePlay(context: Context, input: String, onComplete: (Result<AuthSession>) -> Unit){
        viewModelScope.launch {
            val result = innerInteropService.loginWithGooglePlay(context.applicationContext, input)
            onComplete(result)
        }
    }

    fun logout(context: Context) {
        // Runs on the IO dispatcher; the status is reset only after logout returns, and stays as
        // it was if logout throws.
        viewModelScope.launch(Dispatchers.IO) { innerInteropService.logout(context.applicationContext)
            _accountLinked.value = LinkStatus.UNKNOWN
        }
    }

    /**
     * Verifies that the current EOS user is linked.
     */
    fun verifyLinkedAccount(context: Context) {
        viewModelScope.launch {
            // Each call starts its own coroutine, so when calls overlap, the last one to finish
            // sets the status.
            _accountLinked.value = innerInteropService.verifyEosLink(context.applicationContext)
        }
    }
}
