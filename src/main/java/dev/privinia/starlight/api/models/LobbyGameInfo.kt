/*
 * Decodes one lobby game entry with kotlinx.serialization, mapping snake_case keys such as
 * host_name onto camelCase properties.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only chatMode and mods may be absent from the input; chatMode then becomes null and mods an
 * empty list.
 */
@Serializable
data class LobbyGameInfo(
    val code: String,
    @SerialName("host_name")
    val hostName: String,
    val status: String,
    @SerialName("player_count")
    val playerCount: Int,
    @SerialName("max_players")
    val maxPlayers: Int,
    @SerialName("chat_mode")
    val chatMode: Int? = null,
    @SerialName("chat_lang")
    val chatLang: Int,
    @SerialName("map_id")
    val mapId: Int,
    @SerialName("region_id")
    val regionId: String,
    val mods: List<LobbyGameModInfo> = emptyList()
)
