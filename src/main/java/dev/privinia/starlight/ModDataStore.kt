/*
 * Stores a checksum string for each mod id and version pair in the "mod_store" Preferences
 * DataStore, with suspending and thread-blocking forms of reading and writing. All four methods
 * build the same key, so a value written by either setter is seen by either getter.
 */
package dev.privinia.starlight

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.jvm.JvmStatic

val Context.modDataStore: DataStore<Preferences> by preferencesDataStore(name = "mod_store")

object ModDataStore {
    @JvmStatic
    suspend fun getChecksum(context: Context, modId: String, version: String): String? {
        // Both ids go into the key, so mod "a" at version "1.0" maps to "checksum_a:1.0"; first()
        // reads one snapshot and yields null when unset.
        val key = stringPreferencesKey("checksum_$modId:$version")
        return context.modDataStore.data.first()[key]
    }

    @JvmStatic
    fun getChecksumSync(context: Context, modId: String, version: String): String? {
        // runBlocking holds the calling thread until the DataStore read finishes.
        return runBlocking {
            val key = stringPreferencesKey("checksum_$modId:$version")
            context.modDataStore.data.first()[key]
        }
    }

    @JvmStatic
    suspend fun setChecksum(context: Context, modId: String, version: String, checksum: String) {
        val key = stringPreferencesKey("checksum_$modId:$version")
        context.modDataStore.edit {
            it[key] = checksum
        }
    }

    @JvmStatic
    fun setChecksumSync(context: Context, modId: String, version: String, checksum: String): Preferences {
        // Returns the Preferences snapshot that edit produces after the write.
        return runBlocking {
            val key = stringPreferencesKey("checksum_$modId:$version")
            context.modDataStore.edit {
                it[key] = checksum
            }
        }
    }
}
