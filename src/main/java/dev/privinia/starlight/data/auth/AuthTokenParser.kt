/*
 * Turns a pasted Google Play login URL or bare token into a checked login, and reads single claims
 * from a JWT payload. parseGooglePlayLogin chains extractToken, decodeJwtPayload and the exp
 * check, and stops at the first step that fails with a message fit for the user. Only the middle,
 * Base64url segment of the token is decoded and read as JSON.
 */
package dev.privinia.starlight.data.auth

import android.net.Uri
import android.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object AuthTokenParser {
    private val json = Json { ignoreUnknownKeys = true }

    fun parseGooglePlayLogin(input: String): Result<ParsedGooglePlayLogin> {
        val token = extractToken(input)
            ?: return Result.failure(IllegalArgumentException("Enter the Google Play login URL or its token."))
        val claims = decodeJwtPayload(token)
            ?: return Result.failure(IllegalArgumentException("That Google Play token is not a valid JWT."))
        // exp must be present as a primitive whose content parses as a Long, otherwise the login
        // fails here.
        val expiresAt = claims.longClaim("exp")
            ?: return Result.failure(IllegalArgumentException("That Google Play token does not include an expiry."))
        if (isExpired(expiresAt)) {
            return Result.failure(IllegalArgumentException("That Google Play login has expired. Share a fresh login and try again."))
        }
        return Result.success(
            ParsedGooglePlayLogin(
                token = token,
                expiresAtEpochSeconds = expiresAt,
                displayName = claims.stringClaim("name"),
            ),
        )
    }

    fun jwtExpirationSeconds(token: String): Long? = decodeJwtPayload(token)?.longClaim("exp")

    fun jwtDisplayName(token: String): String? = decodeJwtPayload(token)?.stringClaim("name")

    fun jwtStringClaim(
        token: String,
        name: String,
    ): String? = decodeJwtPayload(token)?.stringClaim(name)

    /**
     * A token counts as expired from its exact exp second on: with exp 1000 and a clock at 1000.9
     * s, now truncates to 1000 and the result is true.
     */
    fun isExpired(expiresAtEpochSeconds: Long): Boolean {
        val nowEpochSeconds = System.currentTimeMillis() / 1000L
        return expiresAtEpochSeconds <= nowEpochSeconds
    }

    private fun extractToken(input: String): String? {
        val trimmed = input.trim()
        if (trimmed.isBlank()) return null
        val parsedUri = runCatching { Uri.parse(trimmed) }.getOrNull()
        if (parsedUri?.scheme?.isNotBlank() == true) {
            val store = parsedUri.getQueryParameter("store")
            // A URL naming another store is rejected outright, without falling back to the raw
            // input.
            if (store != null && !store.equals(EosCredentialType.GOOGLE_ID_TOKEN.store, ignoreCase = true)) return null

            parsedUri.getQueryParameter("token")
                ?.trim()
                ?.takeIf(String::isNotBlank)
                ?.let { return it }

            // The fragment is parsed as a query string by attaching it to a dummy base URL.
            parsedUri.fragment
                ?.takeIf(String::isNotBlank)
                ?.let { fragment -> Uri.parse("https://starlight.local/?$fragment").getQueryParameter("token") }
                ?.trim()
                ?.takeIf(String::isNotBlank)
                ?.let { return it }
        }
        // Bare input must have at least two dots, as in header.payload.signature, so "a.b" is
        // rejected.
        return trimmed.takeIf { it.count { char -> char == '.' } >= 2 }
    }

    private fun decodeJwtPayload(token: String): JsonObject? {
        val payloadPart = token.split(".").getOrNull(1) ?: return null
        // Pads to a multiple of four: a 10-character segment gets (4 - 2) % 4 = 2 '=' signs, and
        // an 8-character one gets none.
        val padded = payloadPart.padEnd(payloadPart.length + ((4 - payloadPart.length % 4) % 4), '=')
        // Any Base64 or JSON error, or a payload that is not an object, yields null.
        return runCatching {
            val bytes = Base64.decode(padded, Base64.URL_SAFE or Base64.NO_WRAP)
            json.parseToJsonElement(bytes.decodeToString()).jsonObject
        }.getOrNull()
    }

    private fun JsonObject.longClaim(name: String): Long? = (this[name] as? JsonPrimitive)?.longOrNull

    /**
     * Blank strings and JSON null come back as null.
     */
    private fun JsonObject.stringClaim(name: String): String? = this[name]
        ?.jsonPrimitive
        ?.contentOrNull
        ?.takeIf(String::isNotBlank)
}
