package dev.privinia.starlight.api.inner

import android.content.Context
import android.util.Base64
import dev.privinia.starlight.BuildConfig
import dev.privinia.starlight.data.auth.AuthSession
import dev.privinia.starlight.data.auth.AuthStore
import dev.privinia.starlight.data.auth.AuthTokenParser
import dev.privinia.starlight.data.auth.EosCredentialType
import dev.privinia.starlight.data.auth.StoredAuthToken
import dev.privinia.starlight.viewmodels.AccountViewModel
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

/**
 * Credential types with no external auth name give null.
 */
internal fun epicExternalAuthType(type: EosCredentialType): String? =
    when (type) {
        EosCredentialType.ITCH_IO_KEY -> "itchio_key"
        EosCredentialType.GOOGLE_ID_TOKEN -> "google_id_token"
        else -> null
    }

internal fun EosAuthResponse.errorMessageOrNull(): String? =
    when {
        // Structured errors win over errorMessage and errorCode; each uses detail, or title when
        // detail is blank, joined by ", ".
        errors.isNotEmpty() -> errors.joinToString { it.detail.ifBlank { it.title } }
        errorMessage.isNotBlank() && errorCode.isNotBlank() -> "$errorCode: $errorMessage"
        errorMessage.isNotBlank() -> errorMessage
        errorCode.isNotBlank() -> errorCode
        else -> null
    }

/**
 * What the game's EOS login needs: the EOS ID token and Connect access token that the external
 * login was exchanged for, the product user id, and the credential type the ID token logs in with.
 */
data class EosLaunchToken(
    val userIdToken: String,
    val connectToken: String?,
    val productUserId: String,
    val connectCredentialType: EosCredentialType?,
    val userIdTokenExpiresAtEpochSeconds: Long?,
    val connectTokenExpiresAtEpochSeconds: Long?,
)

/**
 * The account session: the login stored in [AuthStore] (an itch.io key with its itch.io user, or a
 * Google Play ID token), exchanged with EOS when the game needs it.
 */
class InnerInteropService @Inject constructor(
    private val innerApiService: InnerApiService,
) {
    private val _currentUser = MutableStateFlow<ItchUser?>(null)
    val currentUser: StateFlow<ItchUser?> = _currentUser.asStateFlow()

    private val _currentAuthSession = MutableStateFlow<AuthSession?>(null)
    val currentAuthSession: StateFlow<AuthSession?> = _currentAuthSession.asStateFlow()

    /** Checks the itch.io key with itch.io, then stores it with the user it belongs to. */
    suspend fun login(context: Context, token: String): Result<ItchUser> = runCatching {
        val response = innerApiService.getItchUser(token)
        val user = response.user
            ?: throw IOException(response.errors.joinToString().ifBlank { "itch.io returned no user" })
        AuthStore.saveToken(context, token, EosCredentialType.ITCH_IO_KEY, clearUser = true)
        AuthStore.saveUser(context, user)
        restoreUser(context)
        user
    }

    /** Stores the Google Play login in [input] (a login URL or a bare token) once it parses unexpired. */
    suspend fun loginWithGooglePlay(context: Context, input: String): Result<AuthSession> = runCatching {
        val login = AuthTokenParser.parseGooglePlayLogin(input).getOrThrow()
        AuthStore.saveToken(
            context,
            login.token,
            EosCredentialType.GOOGLE_ID_TOKEN,
            login.expiresAtEpochSeconds,
            clearUser = true,
        )
        restoreUser(context)
        AuthSession(EosCredentialType.GOOGLE_ID_TOKEN, login.expiresAtEpochSeconds, login.displayName)
    }

    suspend fun logout(context: Context) {
        AuthStore.clear(context)
        _currentUser.value = null
        _currentAuthSession.value = null
    }

    /** Loads the stored login into [currentAuthSession] and [currentUser]; an expired one is gone. */
    suspend fun restoreUser(context: Context) {
        _currentAuthSession.value = AuthStore.getAuthToken(context)?.toSession()
        _currentUser.value = AuthStore.getUser(context)
    }

    /**
     * Whether the stored login's EOS account has a primary game account. OFFLINE when a request
     * cannot be made, UNKNOWN without a login or when EOS refuses it.
     */
    suspend fun verifyEosLink(context: Context): AccountViewModel.LinkStatus {
        val stored = AuthStore.getAuthToken(context) ?: return AccountViewModel.LinkStatus.UNKNOWN
        if (stored.isExpired) return AccountViewModel.LinkStatus.EXPIRED
        return try {
            val eos = exchange(stored)
            if (eos.errorMessageOrNull() != null) return AccountViewModel.LinkStatus.UNKNOWN
            val accounts = innerApiService.queryAccounts(eos.accessToken)
            if (accounts.errors.isEmpty() && accounts.data.puid.isNotBlank()) {
                AccountViewModel.LinkStatus.LINKED
            } else {
                AccountViewModel.LinkStatus.UNLINKED
            }
        } catch (e: IOException) {
            AccountViewModel.LinkStatus.OFFLINE
        } catch (e: HttpException) {
            AccountViewModel.LinkStatus.UNKNOWN
        }
    }

    /** Exchanges the stored login with EOS for the tokens the game logs in with. */
    suspend fun resolveLaunchEosToken(context: Context): Result<EosLaunchToken> = runCatching {
        val stored = AuthStore.getAuthToken(context) ?: throw IllegalStateException("Not logged in")
        if (stored.isExpired) throw IllegalStateException("The login has expired. Log in again.")
        val eos = exchange(stored)
        eos.errorMessageOrNull()?.let { throw IOException("EOS login failed: $it") }
        EosLaunchToken(
            userIdToken = eos.idToken,
            connectToken = eos.accessToken.ifBlank { null },
            productUserId = eos.productUserId,
            connectCredentialType = EosCredentialType.EPIC_ID_TOKEN,
            userIdTokenExpiresAtEpochSeconds = AuthTokenParser.jwtExpirationSeconds(eos.idToken),
            connectTokenExpiresAtEpochSeconds = AuthTokenParser.jwtExpirationSeconds(eos.accessToken),
        )
    }

    private suspend fun exchange(stored: StoredAuthToken): EosAuthResponse {
        val authType = epicExternalAuthType(stored.credentialType)
            ?: throw IllegalStateException("No EOS login for ${stored.credentialType}")
        return innerApiService.exchangeEpicExternalAuth(
            accept = "application/json",
            authorization = "Basic " + Base64.encodeToString("$EOS_CLIENT_ID:$EOS_CLIENT_SECRET".toByteArray(), Base64.NO_WRAP),
            userAgent = "Starlight/${BuildConfig.VERSION_NAME}",
            eosVersion = EOS_VERSION,
            grantType = "external_auth",
            externalAuthType = authType,
            deploymentId = EOS_DEPLOYMENT_ID,
            externalAuthToken = stored.token,
            displayName = stored.displayName ?: _currentUser.value?.username.orEmpty(),
            nonce = UUID.randomUUID().toString(),
        )
    }

    private companion object {
        // The game's EOS client credentials and deployment.
        const val EOS_CLIENT_ID = "YOUR_EOS_CLIENT_ID"
        const val EOS_CLIENT_SECRET = "YOUR_EOS_CLIENT_SECRET"
        const val EOS_DEPLOYMENT_ID = "YOUR_EOS_DEPLOYMENT_ID"
        const val EOS_VERSION = "1"
    }
}
