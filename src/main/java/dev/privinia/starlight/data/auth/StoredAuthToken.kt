/*
 * A saved token and its credential kind; toSession copies everything except the token string.
 */
package dev.privinia.starlight.data.auth

data class StoredAuthToken(
    val token: String,
    val credentialType: EosCredentialType,
    val expiresAtEpochSeconds: Long?,
    val displayName: String?,
) {
    /**
     * A null expiry counts as not expired.
     */
    val isExpired: Boolean
        get() = expiresAtEpochSeconds?.let(AuthTokenParser::isExpired) == true

    fun toSession(): AuthSession =
        AuthSession(
            credentialType = credentialType,
            expiresAtEpochSeconds = expiresAtEpochSeconds,
            displayName = displayName,
        )
}
