/*
 * Wraps a Preferences DataStore with typed reads, observation and writes driven by AppPreference
 * entries, returning an entry's default whenever its key is absent.
 */
package dev.privinia.starlight.data.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SettingsRepository(
    private val dataStore: DataStore<Preferences>
) {
    // Gets the current value of a setting
    suspend fun <T : Any> get(preference: AppPreference<T>): T {
        // first() takes a single snapshot, so the result reflects only the state at call time.
        val preferences = dataStore.data.first()
        return preferences[preference.key] ?: preference.default
    }

    // Use to observe any changes in a setting
    fun <T : Any> getFlow(pref: AppPreference<T>): Flow<T> {
        // Emits on every DataStore update, even for unrelated keys, so repeated equal values can
        // appear.
        return dataStore.data.map { preferences -> preferences[pref.key] ?: pref.default }
    }

    // Changes a setting
    suspend fun <T : Any> set(preference: AppPreference<T>, value: T) {
        dataStore.edit { preferences ->
            preferences[preference.key] = value
        }
    }
}
