/*
 * Result of parseGooglePlayLogin: the token, its exp claim, and a non-blank name or null.
 */
package dev.privinia.starlight.data.auth

data class ParsedGooglePlayLogin(
    val token: String,
    val expiresAtEpochSeconds: Long,
    val displayName: String?,
)
