package dev.privinia.starlight

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate yields one shared instance per process; two DataStores on one file fail.
 */
val Context.modDataStore: DataStore<Preferences> by preferencesDataStore(name = "mod_store")
