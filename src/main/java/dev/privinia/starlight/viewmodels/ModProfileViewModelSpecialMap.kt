/*
 * Adapts an untyped upstream flow into a SortingMode flow, converting values lazily on each
 * collection.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.SortingMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ModProfileViewModelSpecialMap(private val thisUnsafeTransform: Flow<*>) : Flow<SortingMode> {
    override suspend fun collect(collector: FlowCollector<SortingMode>) {
        // Each collect call re-collects the upstream flow.
        thisUnsafeTransform.collect(ModProfileViewModelSpecialMapCollector<Any?>(collector))
    }
}
