/*
 * Holds one mod version's details as decoded by kotlinx.serialization, mapping snake_case JSON
 * keys onto the file name and download URL.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails unless every key is present.
 */
@Serializable
data class ModVersionInfo(
    @SerialName("file_name") val fileName: String,
    val changelog: String,
    val checksum: String,
    @SerialName("download_url") val downloadUrl: String,
    val dependencies: List<Dependency>
)
