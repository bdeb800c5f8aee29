/*
 * Holds one mod version's data as decoded by kotlinx.serialization, with its per-platform files,
 * dependencies and links.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode as empty strings, empty
 * lists, zero or an empty ModVersionLinks; SerialName maps the snake_case and underscore-prefixed
 * keys.
 */
@Serializable
data class ModVersion(
    val name: String = "",
    val version: String = "",
    val platform: String = "",
    @SerialName("supported_platforms")
    val supportedPlatforms: List<String> = emptyList(),
    val downloads: Long = 0,
    @SerialName("created_at")
    val createdAt: Long = 0,
    val platforms: List<ModVersionPlatformFile> = emptyList(),
    val changelog: String = "",
    val dependencies: List<Dependency> = emptyList(),
    @SerialName("_links")
    val links: ModVersionLinks = ModVersionLinks()
)
