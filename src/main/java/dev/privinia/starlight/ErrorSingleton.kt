/*
 * Holds the latest reported error in a state flow for observers; logging prints and stores it, and
 * clearing resets it to null.
 */
package dev.privinia.starlight

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object ErrorSingleton {
    private val lastError = MutableStateFlow<Throwable?>(null)
    val errorFlow = lastError.asStateFlow()
    fun logError(error: Throwable) { 
        error.printStackTrace()
        // Logging the same Throwable again emits nothing, since a state flow skips equal values.
        lastError.value = error
    }
    fun clearError() {
        lastError.value = null
    }
}
