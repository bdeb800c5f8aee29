/*
 * A source the import flow suspends on to fetch its offered regions.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.servers.Region

interface ImportSource {
    suspend fun getRegions(): List<Region>
}
