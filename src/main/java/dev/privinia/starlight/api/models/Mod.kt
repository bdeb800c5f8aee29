/*
 * Describes one mod as decoded from JSON with kotlinx.serialization, mapping snake_case keys to
 * Kotlin names through SerialName.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys with defaults may be missing from the input; id, name, author, description, both
 * timestamps, downloads and _links have no default, so decoding fails when any of them is absent.
 */
@Serializable
data class Mod(
    val id: String,
    val name: String,
    val author: String,
    val description: String,
    @SerialName("mod_type")
    val modType: ModType? = null,
    @SerialName("long_description")
    val longDescription: String = "",
    val license: String = "",
    // The JSON "links" key holds the external links; "_links" holds the mod's own links.
    @SerialName("links")
    val externalLinks: List<ExternalLink> = emptyList(),
    val tags: List<String> = emptyList(),
    @SerialName("created_at")
    val createdAt: Long,
    @SerialName("updated_at")
    val updatedAt: Long,
    val downloads: Long,
    @SerialName("_links")
    val links: ModLinks
)
