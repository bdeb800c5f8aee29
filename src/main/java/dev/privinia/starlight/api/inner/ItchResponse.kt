/*
 * itch.io's reply to a key check; without a user, login fails and reports the errors.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.Serializable

@Serializable
data class ItchResponse(
    val errors: List<String> = emptyList(),
    val user: ItchUser? = null,
)
