/*
 * Holds one download of a mod version for a specific platform and architecture, decoded from JSON.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if platform, architecture or download_url is missing; a missing file_name or
 * checksum becomes an empty string.
 */
@Serializable
data class ModVersionPlatformFile(
    val platform: String,
    val architecture: String,
    @SerialName("file_name") val fileName: String = "",
    val checksum: String = "",
    @SerialName("download_url") val downloadUrl: String,
)
