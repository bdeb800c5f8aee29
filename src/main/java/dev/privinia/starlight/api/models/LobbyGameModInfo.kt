/*
 * Describes one mod entry nested in LobbyGameInfo.mods; id and version are required, while flags
 * falls back to 0 when absent.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

@Serializable
data class LobbyGameModInfo(
    val id: String,
    val version: String,
    val flags: Int = 0
)
