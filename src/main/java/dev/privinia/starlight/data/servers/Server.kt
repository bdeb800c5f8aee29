package dev.privinia.starlight.data.servers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The capitalised serial names are the JSON keys written to the region file.
 */
@Serializable
data class Server(
    @SerialName("Name") var name: String,
    @SerialName("Ip") var ip: String,
    @SerialName("Port") var port: Int,
    @SerialName("UseDtls") var useDtls: Boolean,
    @SerialName("Players") var players: Int,
    @SerialName("ConnectionFailures") var connectionFailures: Int
)
