/*
 * Flow collector that writes each emitted Boolean into ThemeState.dynamicState, replacing its
 * earlier value.
 */
package dev.privinia.starlight

import dev.privinia.starlight.ui.theme.ThemeState
import kotlinx.coroutines.flow.FlowCollector

internal object DynamicStateCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        ThemeState.dynamicState.value = value
    }
}
