/*
 * Wraps a Material 3 sheet state as a suspending function of a coroutine scope; invoking it
 * suspends while that sheet is shown.
 */
package dev.privinia.starlight.ui.servers

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
private class AddServerSheetShowAction(
    private val state: SheetState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        state.show()
    }
}
