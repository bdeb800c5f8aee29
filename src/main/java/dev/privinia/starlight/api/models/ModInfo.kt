/*
 * Serializable mod metadata; the long description uses the serialized key long_description, and
 * the other fields use their own names.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ModInfo(
    @SerialName("long_description") val longDescription: String,
    val license: String,
    val links: List<ExternalLink>,
    val tags: List<String>
)
