/*
 * Flow collector that copies each emitted Boolean into ThemeState.enableAnimationsState, so the
 * latest emission is what it holds.
 */
package dev.privinia.starlight

import dev.privinia.starlight.ui.theme.ThemeState
import kotlinx.coroutines.flow.FlowCollector

internal object EnableAnimationsStateCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ThemeState.enableAnimationsState.value = value
    }
}
