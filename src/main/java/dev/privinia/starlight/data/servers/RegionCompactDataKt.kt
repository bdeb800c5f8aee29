/*
 * Converts regions to and from a compact form, and packs a list of compact records into a base64
 * string of gzipped JSON. toCompactData keeps only the first server, and toRegion rebuilds a
 * region with a single server, so any other servers are lost on a round trip.
 */
@file:JvmName("RegionCompactDataKt")

package dev.privinia.starlight.data.servers

import android.net.Uri
import dev.privinia.starlight.gzip
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@OptIn(ExperimentalEncodingApi::class)
fun List<RegionCompactData>.toBase64(): String {
    // The order is JSON, then gzip bytes, then base64, so decoding must undo all three in reverse.
    return Base64.encode(Json.encodeToString(this).gzip())
}

fun Region.toCompactData(): RegionCompactData {
    if (servers.isEmpty()) {
        throw IllegalStateException("Region must have at least one server")
    }

    // Setting the https scheme lets the host of a full URL be read. A server ip with no scheme
    // yields no host, so pingServer is used instead.
    val url =
        Uri.parse(servers.first().ip).buildUpon().scheme("https").build()

    return RegionCompactData(
        name,
        url.host ?: pingServer,
        servers.first().port,
        hostedBy ?: "Unknown",
        servers.first().useDtls,
        translateName,
        editable ?: true
    )
}

fun List<Region>.toCompactDataList(): List<RegionCompactData> {
    return this.map { it.toCompactData() }
}

/**
 * Rebuilds a region with exactly one server, whose address is the https URL. A bare host, as
 * toCompactData stores it, is read as the URL's host.
 */
fun RegionCompactData.toRegion(): Region {
    val url =
        Uri.parse(if ("://" in address) address else "https://$address").buildUpon().scheme("https").build()

    return Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        name,
        url.host ?: address,
        listOf(Server("Http-1", url.toString(), port, dtls, 0, 0)),
        null,
        translateName,
        host,
        editable
    )
}
