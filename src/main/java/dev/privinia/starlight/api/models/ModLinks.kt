/*
 * Serializable link strings; each has a default, so absent keys still decode.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ModLinks(
    val self: String = "",
    val info: String = "",
    val thumbnail: String = "",
    val versions: String = ""
)
