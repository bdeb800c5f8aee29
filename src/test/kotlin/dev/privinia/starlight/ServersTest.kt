/*
 * Tests the server manager's region list through its JSON file in external files storage and
 * through share codes. addRegion writes the file at once, and the test parses it as raw JSON
 * rather than through the manager. refreshRegions reloads the list from that file. The share code
 * is decoded by hand, as Base64, then gunzip, then JSON.
 */
package dev.privinia.starlight

import dev.privinia.starlight.data.servers.IServerManager
import dev.privinia.starlight.data.servers.RegionCompactData
import dev.privinia.starlight.data.servers.defaultRegions
import dev.privinia.starlight.data.servers.toBase64
import dev.privinia.starlight.data.servers.toCompactData
import dev.privinia.starlight.data.servers.toRegion
import java.io.File
import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J10: the region list, its file in the game's format, and share codes. */
@RunWith(RobolectricTestRunner::class)
class ServersTest {
    private val servers get() = singleton<IServerManager>("provideServerManagerProvider")
    /**
     * The file the manager writes and refreshRegions reads back.
     */
    private val regionFile get() = File(app.getExternalFilesDir(null), "starlightRegionInfo.json")

    @Test fun addedRegionIsSavedForTheGameAndSharedByCode() {
        val region = RegionCompactData("Mine", "play.mine.example", 22023, "Me").toRegion()
        servers.addRegion(region)
        // The new region is expected as the last entry of the Regions array.
        val saved = Json.parseToJsonElement(regionFile.readText()).jsonObject["Regions"]!!.jsonArray.last().jsonObject
        assertEquals("play.mine.example", saved["PingServer"]!!.jsonPrimitive.content)
        // The region's single server entry carries the host with https added in front.
        assertEquals("https://play.mine.example", saved["Servers"]!!.jsonArray.single().jsonObject["Ip"]!!.jsonPrimitive.content)
        servers.refreshRegions()
        // After the reload, the default regions come first and the added one follows.
        assertEquals(defaultRegions + region, servers.getRegions())

        val code = listOf(region.toCompactData()).toBase64()
        val shared = Json.decodeFromString<List<RegionCompactData>>(ungzip(Base64.decode(code)))
        assertEquals(listOf(region), shared.map { it.toRegion() })
    }

    /** An unreadable file gives the default regions; the legacy community host moves to the new one. */
    @Test fun brokenFileGivesDefaultsAndLegacyHostMigrates() {
        // A lone opening brace makes the file unparseable.
        regionFile.writeText("{")
        servers.refreshRegions()
        assertEquals(defaultRegions, servers.getRegions())

        servers.addRegion(RegionCompactData("Old", "eu.community-play-legacy.example", 443, "C").toRegion())
        // On adding, the legacy host name is replaced by the new one and https is put in front.
        assertEquals("https://eu.community-play.example", servers.getRegions().last().servers.single().ip)
    }
}
