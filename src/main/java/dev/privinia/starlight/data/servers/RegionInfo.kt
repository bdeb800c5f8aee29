package dev.privinia.starlight.data.servers

import kotlinx.serialization.Serializable

/**
 * Property names become the JSON keys, so their capitalization must stay.
 */
@Serializable
data class RegionInfo(
    var CurrentRegionIdx: Int,
    var Regions: List<Region>
)
