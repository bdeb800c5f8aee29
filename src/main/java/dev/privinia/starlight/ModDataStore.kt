package dev.privinia.starlight

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.jvm.JvmStatic

object ModDataStore {
    @JvmStatic
    suspend fun getChecksum(context: Context, modId: String, version: String): String? {
        // Key format must match the other three methods, or stored checksums become unreachable.
        val key = stringPreferencesKey("checksum_$modId:$version")
        // Reads one snapshot; null when no checksum is stored for this pair.
        return context.getModDataStore().data.first()[key]
    }

    @JvmStatic
    fun getChecksumSync(context: Context, modId: String, version: String): String? {
        // Blocks the calling thread until the read finishes.
        return runBlocking {
            val key = stringPreferencesKey("checksum_$modId:$version")
            context.getModDataStore().data.first()[key]
        }
    }

    @JvmStatic
    suspend fun setChecksum(context: Context, modId: String, version: String, checksum: String) {
        val key = stringPreferencesKey("checksum_$modId:$version")
        context.getModDataStore().edit {
            it[key] = checksum
        }
    }

    @JvmStatic
    fun setChecksumSync(context: Context, modId: String, version: String, checksum: String): Preferences {
        // Blocks until the edit is persisted, then returns the updated preferences.
        return runBlocking {
            val key = stringPreferencesKey("checksum_$modId:$version")
            context.getModDataStore().edit {
                it[key] = checksum
            }
        }
    }
}
