/*
 * Compact serializable form of a region: one server's address, port and DTLS flag, plus labels.
 */
package dev.privinia.starlight.data.servers

import kotlinx.serialization.Serializable

@Serializable
data class RegionCompactData(
    var name: String,
    var address: String,
    var port: Int,
    var host: String,
    var dtls: Boolean = false,
    var translateName: Int = 1003,
    var editable: Boolean = true
)
