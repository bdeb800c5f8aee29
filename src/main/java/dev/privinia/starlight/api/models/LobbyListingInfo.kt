/*
 * Holds one lobby's code, host, player counts, chat and map settings, region and source-region
 * details and mods; only chatMode may be null.
 */
package dev.privinia.starlight.api.models

data class LobbyListingInfo(
    val code: String,
    val hostName: String,
    val status: String,
    val playerCount: Int,
    val maxPlayers: Int,
    val chatMode: Int?,
    val chatLang: Int,
    val mapId: Int,
    val regionId: String,
    val regionName: String,
    val regionUrl: String,
    val sourceRegionName: String,
    val sourceRegionHost: String,
    val mods: List<LobbyGameModInfo>,
)
