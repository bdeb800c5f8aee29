/*
 * Contract for reading, editing, refreshing and saving a list of Region values, with storage left
 * to implementations.
 */
package dev.privinia.starlight.data.servers

interface IServerManager{
    fun refreshRegions()
    fun getRegions(): List<Region>
    fun addRegion(region: Region)
    fun removeRegion(region: Region)
    fun addRegions(regions: List<Region>)
    fun clearRegions()
    fun saveRegions()
}
