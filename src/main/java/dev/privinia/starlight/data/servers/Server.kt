package dev.privinia.starlight.data.servers

import kotlinx.serialization.Serializable

/**
 * The capitalised property names are the JSON keys written to the region file.
 */
@Serializable
data class Server(
    var Name: String,
    var Ip: String,
    var Port: Int,
    var UseDtls: Boolean,
    var Players: Int,
    var ConnectionFailures: Int
)
