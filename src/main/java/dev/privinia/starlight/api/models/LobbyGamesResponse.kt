/*
 * Serializable lobby response; missing games or regions decode as empty lists.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

@Serializable
data class LobbyGamesResponse(
    val games: List<LobbyGameInfo> = emptyList(),
    val regions: List<LobbyRegionInfo> = emptyList(),
)
