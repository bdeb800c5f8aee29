/*
 * Serializable profile summary: name and author are required, description and mods default empty,
 * thumbnail null.
 */
package dev.privinia.starlight.data.modprofiles

import kotlinx.serialization.Serializable

@Serializable
data class CompactProfileData(
    val name: String,
    val author: String,
    val description: String = "",
    val mods: Map<String, String> = emptyMap(),
    val thumbnail: String? = null,
)
