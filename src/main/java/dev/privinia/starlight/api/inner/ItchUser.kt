/*
 * The itch.io account a key belongs to; its username is the EOS display name when none is stored.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.Serializable

@Serializable
data class ItchUser(
    val id: Int,
    val username: String,
    val cover_url: String? = null,
    val still_cover_url: String? = null,
)
