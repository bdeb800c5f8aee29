/*
 * Converts each emitted label string to a SortingMode and forwards it downstream.
 */
package dev.privinia.starlight.viewmodels

import dev.privinia.starlight.SortingMode
import kotlinx.coroutines.flow.FlowCollector

class ModProfileViewModelSpecialMapCollector<T>(private val thisUnsafeFlow: FlowCollector<SortingMode>) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // Null or non-String values throw ClassCastException here.
        val e = value as String
        val mode = SortingMode.fromLabel(e)
        thisUnsafeFlow.emit(mode)
    }
}
