/*
 * States of a profile import: idle, loading, a preview of the found profiles, success with a
 * count, or failure with a message.
 */
package dev.privinia.starlight.viewmodels

sealed class ImportProfilesState {
    data object Idle : ImportProfilesState()

    data object Loading : ImportProfilesState()

    data class Preview(val profiles: List<ProfilePreview>) : ImportProfilesState()

    data class Success(val count: Int) : ImportProfilesState()

    data class Error(val message: String) : ImportProfilesState()
}
