/*
 * Maps each list of profiles from upstream to the one profile whose id matches, emitting null
 * whenever no entry in a list matches.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.data.modprofiles.ModProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProfileByIdFlow(
    private val upstream: Flow<List<ModProfile>>,
    private val profileId: String
) : Flow<ModProfile?> {
    override suspend fun collect(collector: FlowCollector<ModProfile?>) {
        upstream.collect { profiles -> collector.emit(profiles.find { it.id == profileId }) }
    }
}
