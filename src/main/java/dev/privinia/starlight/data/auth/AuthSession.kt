package dev.privinia.starlight.data.auth

/**
 * The signed-in account as the screens see it: its credential type, expiry and display name, but
 * not the token itself.
 */
data class AuthSession(
    val credentialType: EosCredentialType,
    val expiresAtEpochSeconds: Long?,
    val displayName: String?,
) {
    /** A session without an expiry never expires. */
    fun isExpired(): Boolean = expiresAtEpochSeconds?.let(AuthTokenParser::isExpired) == true
}
