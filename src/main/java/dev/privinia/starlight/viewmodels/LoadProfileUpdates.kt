package dev.privinia.starlight.viewmodels

// Looks up available mod updates for the selected profile
internal suspend fun HomeViewModel.loadProfileUpdates(): Map<String, String> =
    selectedProfileUpdateAvailable()
