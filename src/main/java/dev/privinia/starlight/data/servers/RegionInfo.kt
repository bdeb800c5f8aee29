/*
 * Declares the top-level JSON shape of a region file, a selected index plus a region list, and
 * three built-in lists that defaultRegions joins. Every built-in region has the same type string,
 * one "Http-1" server on port 443 without DTLS, and editable false. So toCompactData on any of
 * them yields port 443 and dtls false. The third argument always equals the server URL's host.
 */
package dev.privinia.starlight.data.servers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial names are the JSON keys the game reads, so their capitalization must stay.
 */
@Serializable
data class RegionInfo(
    @SerialName("CurrentRegionIdx") var currentRegionIdx: Int,
    @SerialName("Regions") var regions: List<Region>
)

/**
 * The third argument repeats the server URL's host, which is the same way toRegion fills that
 * slot. These three are the only built-in entries whose translateName is not 1003.
 */
val innerslothRegions = arrayListOf(
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "North America",
        "matchmaker.among.us",
        arrayListOf(Server("Http-1", "https://matchmaker.among.us", 443, false, 0, 0)),
        null,
        289,
        "Innersloth",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Europe",
        "matchmaker-eu.among.us",
        arrayListOf(Server("Http-1", "https://matchmaker-eu.among.us", 443, false, 0, 0)),
        null,
        290,
        "Innersloth",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Asia",
        "matchmaker-as.among.us",
        arrayListOf(Server("Http-1", "https://matchmaker-as.among.us", 443, false, 0, 0)),
        null,
        291,
        "Innersloth",
        false
    )
)
/**
 * Uses translateName 1003, which is also the default RegionCompactData gives when no value is
 * stored.
 */
val miniRegions = arrayListOf(
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Modded EU (MEU)",
        "au-eu.modded-servers.example",
        arrayListOf(Server("Http-1", "https://au-eu.modded-servers.example", 443, false, 0, 0)),
        null,
        1003,
        "Modded Host",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Modded NA (MNA)",
        "www.modded-na.example",
        arrayListOf(Server("Http-1", "https://www.modded-na.example", 443, false, 0, 0)),
        null,
        1003,
        "NA Host, Modded Host",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Modded Asia (MAS)",
        "au-as.modded-servers.example",
        arrayListOf(Server("Http-1", "https://au-as.modded-servers.example", 443, false, 0, 0)),
        null,
        1003,
        "Modded Host",
        false
    )
)
/**
 * Built the same way as miniRegions; only the names, hosts and hostedBy strings differ.
 */
val nikoRegions = arrayListOf(
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Community (EU)",
        "au-eu.community-play.example",
        arrayListOf(Server("Http-1", "https://au-eu.community-play.example", 443, false, 0, 0)),
        null,
        1003,
        "Community Host",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Community (NA)",
        "au-us.community-play.example",
        arrayListOf(Server("Http-1", "https://au-us.community-play.example", 443, false, 0, 0)),
        null,
        1003,
        "Community Host",
        false
    ),
    Region(
        "StaticHttpRegionInfo, Assembly-CSharp",
        "Community (AS)",
        "au-as.community-play.example",
        arrayListOf(Server("Http-1", "https://au-as.community-play.example", 443, false, 0, 0)),
        null,
        1003,
        "Community Host",
        false
    )
)
/**
 * Concatenation keeps the order, with innerslothRegions first, and gives a new read-only List of
 * nine regions. The source lists are not changed.
 */
val defaultRegions = innerslothRegions+ miniRegions + nikoRegions
