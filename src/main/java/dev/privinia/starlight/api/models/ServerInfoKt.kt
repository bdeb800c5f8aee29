@file:JvmName("ServerInfoKt")

package dev.privinia.starlight.api.models

import dev.privinia.starlight.data.servers.Region
import dev.privinia.starlight.data.servers.Server

fun ServerInfo.toRegion(): Region {
    // Only the Server entry gets the https scheme; Region keeps the bare address, and the port
    // stays separate.
    val fqAddress = "https://$address"
    return Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        name,
        address,
        listOf(Server("Http-1", fqAddress, port, dtls, 0, 0)),
        null,
        translateName,
        owner,
        false
    )
}
