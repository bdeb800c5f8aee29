package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

/**
 * A region named by a lobby list; games point at it through their region_id.
 */
@Serializable
data class LobbyRegionInfo(
    val id: String,
    val name: String,
    val url: String,
)
