/*
 * Keeps the signed-in session in the auth DataStore. The token and the user JSON go through
 * EncryptionManager, are Base64-encoded and are stored as strings beside the token's credential
 * type, its expiry and a pending login state. getAuthToken decodes the token, treats a missing
 * credential type as ITCH_IO_KEY and takes a missing expiry from the token itself. It wipes the
 * whole store when the type is unrecognised or a non-Google token has expired. getUser calls
 * getAuthToken first, so a user comes back only while a live itch.io-key token exists.
 */
package dev.privinia.starlight.data.auth

import android.content.Context
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import dev.privinia.starlight.EncryptionManager
import dev.privinia.starlight.api.inner.ItchUser
import java.security.GeneralSecurityException
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

object AuthStore {
    private val USER_KEY = stringPreferencesKey("encrypted_user")
    private val TOKEN_KEY = stringPreferencesKey("encrypted_token")
    private val TOKEN_CREDENTIAL_TYPE_KEY = stringPreferencesKey("token_credential_type")
    private val TOKEN_EXPIRES_AT_KEY = longPreferencesKey("token_expires_at")
    private val LOGIN_STATE_KEY = stringPreferencesKey("login_state")

    suspend fun getToken(context: Context): String? =
        getAuthToken(context)?.token

    suspend fun getAuthToken(context: Context): StoredAuthToken? {
        val prefs = context.authDataStore.data.first()
        val encryptedTokenString = prefs[TOKEN_KEY] ?: return null
        
        // Any Base64 or decrypt failure, or a blank result, yields null without touching stored
        // data.
        return runCatching { EncryptionManager.decrypt(Base64.decode(encryptedTokenString, Base64.DEFAULT)) }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?.let { token ->
                val storedCredentialType = prefs[TOKEN_CREDENTIAL_TYPE_KEY]
                // An unknown stored type invalidates the session; a missing one means a legacy itch.io key
                val credentialType = EosCredentialType.fromStoredValue(storedCredentialType)
                    ?: if (storedCredentialType == null) {
                        EosCredentialType.ITCH_IO_KEY
                    } else {
                        // Because let is inline, this return leaves getAuthToken itself after
                        // every key has been wiped.
                        clear(context)
                        return null
                    }

                // A stored expiry wins over one parsed from the token; when neither exists, the
                // token is never treated as expired.
                val expiresAt = prefs[TOKEN_EXPIRES_AT_KEY] ?: AuthTokenParser.jwtExpirationSeconds(token)
                // Google ID tokens survive past expiry. For example, an ITCH_IO_KEY token whose
                // expiry isExpired reports as passed wipes the store and returns null.
                if (expiresAt != null &&
                    AuthTokenParser.isExpired(expiresAt) &&
                    credentialType != EosCredentialType.GOOGLE_ID_TOKEN
                ) {
                    clear(context)
                    return null
                }

                StoredAuthToken(
                    token = token,
                    credentialType = credentialType,
                    expiresAtEpochSeconds = expiresAt,
                    displayName = if (credentialType == EosCredentialType.GOOGLE_ID_TOKEN) {
                        // Only Google ID tokens get a display name, parsed from the token.
                        AuthTokenParser.jwtDisplayName(token)
                    } else {
                        null
                    }
                )
            }
    }

    suspend fun getUser(context: Context): ItchUser? {
        val authToken = getAuthToken(context) ?: return null
        // Going through getAuthToken means an invalid or expired session has already been cleared,
        // and a session that does not use an itch.io key never returns a stored user.
        if (authToken.credentialType != EosCredentialType.ITCH_IO_KEY) return null

        val prefs = context.authDataStore.data.first()
        val encryptedUserString = prefs[USER_KEY] ?: return null
        
        return runCatching {
            val encryptedBytes = Base64.decode(encryptedUserString, Base64.DEFAULT)
            val jsonString = EncryptionManager.decrypt(encryptedBytes)
            // Decode, decrypt and JSON errors all collapse to null.
            Json.decodeFromString<ItchUser>(jsonString)
        }.getOrNull()
    }

    fun init(appContext: Context) {
        EncryptionManager.init(appContext)
    }

    @Throws(GeneralSecurityException::class)
    suspend fun saveToken(
        context: Context, 
        token: String,
        credentialType: EosCredentialType,
        expiresAtEpochSeconds: Long? = AuthTokenParser.jwtExpirationSeconds(token),
        clearUser: Boolean = false
    ) {
        // Encrypt token
        val encryptedTokenBytes = EncryptionManager.encrypt(token)
        // Encryption runs before the edit, so a GeneralSecurityException leaves all stored values
        // unchanged.
        val encodedToken = Base64.encodeToString(encryptedTokenBytes, Base64.DEFAULT)
        
        context.authDataStore.edit {
            it[TOKEN_KEY] = encodedToken
            it[TOKEN_CREDENTIAL_TYPE_KEY] = credentialType.name
            if (expiresAtEpochSeconds != null) {
                it[TOKEN_EXPIRES_AT_KEY] = expiresAtEpochSeconds
            } else {
                // Removing the expiry stops a previous session's value from being applied to this
                // token on read.
                it.remove(TOKEN_EXPIRES_AT_KEY)
            }
            if (clearUser) {
                // Callers switching accounts can drop a user saved for the earlier token in the
                // same write.
                it.remove(USER_KEY)
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    suspend fun saveUser(context: Context, user: ItchUser) {
        // Encrypt user data
        val jsonString = Json.encodeToString(user)
        val encryptedBytes = EncryptionManager.encrypt(jsonString)
        val encodedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        
        context.authDataStore.edit {
            it[USER_KEY] = encodedString
        }
    }

    /** Keeps the state sent with an itch.io login until its callback brings it back. */
    suspend fun saveLoginState(context: Context, state: String) {
        context.authDataStore.edit { it[LOGIN_STATE_KEY] = state }
    }

    /** True when [state] is the kept login state, which is then used up; any other callback is foreign. */
    suspend fun takeLoginState(context: Context, state: String?): Boolean {
        var matches = false
        context.authDataStore.edit {
            // The check and the removal share one edit transaction, so a kept state matches at
            // most once; a null state never matches.
            matches = state != null && it[LOGIN_STATE_KEY] == state
            if (matches) it.remove(LOGIN_STATE_KEY)
        }
        return matches
    }

    suspend fun clear(context: Context) {
        // Removes every key, including the user and any pending login state, not only the token.
        context.authDataStore.edit { it.clear() }
    }
}
