@file:JvmName("AppModuleKt")

package dev.privinia.starlight

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * DataStore extension for settings persistence.
 * Provides type-safe access to app preferences.
 */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
