/*
 * Flow collector that shows a short Android toast for each ShowToast event it receives and ignores
 * every other UiEvent.
 */
package dev.privinia.starlight.ui.mods

import android.content.Context
import android.widget.Toast
import dev.privinia.starlight.data.UiEvent
import kotlinx.coroutines.flow.FlowCollector

class EditingInfoBoxToastCollector(
    private val context: android.content.Context
) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        if (value is UiEvent.ShowToast) {
            Toast.makeText(context, value.message, Toast.LENGTH_SHORT).show()
        }
    }
}
