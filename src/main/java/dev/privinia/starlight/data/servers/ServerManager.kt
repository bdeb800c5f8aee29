/*
 * Keeps an in-memory list of regions backed by a JSON region file. Construction loads that file
 * through refreshRegions, and each add, remove or clear changes the list and then rewrites the
 * whole file through saveRegions. Regions that are added or loaded first pass through
 * migrateRegion, which swaps the legacy host for the new one. Duplicate checks rely on Region
 * equality after that migration.
 */
package dev.privinia.starlight.data.servers

import java.io.File
import java.io.FileInputStream
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

class ServerManager(private val regionFile: File) : IServerManager {

    /**
     * Holds defaultRegions until the file is read; saveRegions encodes this object, so its other
     * fields are kept from the last load.
     */
    private var regionInfo: RegionInfo = RegionInfo(0, defaultRegions)
    private val regions = mutableListOf<Region>()

    init {
        refreshRegions()
    }

    // Moves regions and servers still using the old domain to the new one
    private fun migrateRegion(region: Region): Region {
        val newPingServer = region.pingServer.replace("community-play-legacy.example", "community-play.example")
        val newServers = region.servers.map { server ->
            server.copy(ip = server.ip.replace("community-play-legacy.example", "community-play.example"))
        }

        // Returns the same instance when nothing changed, so no copy is made.
        return if (newPingServer != region.pingServer || newServers != region.servers) {
            region.copy(pingServer = newPingServer, servers = newServers)
        } else region
    }

    override fun addRegion(region: Region) {
        val migratedRegion = migrateRegion(region)
        if (regions.contains(migratedRegion)) return
        regions.add(migratedRegion)
        saveRegions()
    }

    override fun addRegions(regions: List<Region>) {
        // Regions are compared after migration, so a region on the legacy host matches its
        // already-migrated copy.
        val newRegions = regions.map { migrateRegion(it) }.filterNot { this.regions.contains(it) }
        if (newRegions.isEmpty()) return
        this.regions.addAll(newRegions)
        saveRegions()
    }

    override fun clearRegions() {
        regions.clear()
        saveRegions()
    }

    override fun getRegions(): List<Region> {
        return regions.toList()
    }

    override fun refreshRegions() {
        if (regionFile.exists()) {
            try {
                FileInputStream(regionFile).use {
                    regionInfo = Json.decodeFromStream<RegionInfo>(it)
                    val migratedRegions = regionInfo.regions.map { r ->
                        val n = migrateRegion(r)
                        // Regions loaded without an editable value count as not editable.
                        if (n.editable == null) n.editable = false
                        n
                    }
                    regionInfo.regions = migratedRegions
                }
            } catch (e: Exception) {
                // A read or parse failure falls back to the defaults without touching the file;
                // the next save overwrites it.
                e.printStackTrace()
                regionInfo = RegionInfo(0, defaultRegions)
            }
        } else {
            regionInfo = RegionInfo(0, defaultRegions)
        }
        regions.clear()
        regions.addAll(regionInfo.regions)
    }

    override fun removeRegion(region: Region) {
        if (regions.remove(region)) {
            saveRegions()
        }
    }

    override fun saveRegions() {
        // Points regionInfo at the live list, so the written file matches what is in memory.
        regionInfo.regions = regions
        regionFile.writeText(Json.encodeToString(regionInfo))
    }
}
