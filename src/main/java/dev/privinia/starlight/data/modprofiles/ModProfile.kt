/*
 * Defines a serializable mod profile record with descriptive metadata, a string-to-string mod map,
 * and lists of local and disabled mods.
 */
package dev.privinia.starlight.data.modprofiles

import kotlinx.serialization.Serializable

/**
 * When decoding, fields with defaults may be missing from the input, but id, name and author are
 * required.
 */
@Serializable
data class ModProfile(
    val id: String,
    val lastUsed: Long = 0,
    val name: String,
    val author: String,
    val description: String = "",
    val thumbnail: String? = null,
    val mods: Map<String, String> = emptyMap(),
    val localMods: List<String> = emptyList(),
    val disabledMods: List<String> = emptyList()
)
