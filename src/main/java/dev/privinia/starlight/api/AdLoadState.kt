/*
 * Models the shared progress of an ad load: idle, loading, loaded with its ad type, or failed with
 * an error message.
 */
package dev.privinia.starlight.api

sealed interface AdLoadState {
    data object Idle : AdLoadState
    data object Loading : AdLoadState
    data class Loaded(val type: AdType) : AdLoadState
    data class Failed(val error: String) : AdLoadState
}
