/*
 * Holds a mod version's self and info link strings.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

/**
 * A key missing from the JSON decodes as an empty string.
 */
@Serializable
data class ModVersionLinks(
    val self: String = "",
    val info: String = ""
)
