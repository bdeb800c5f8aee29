/*
 * Models one external link as a serializable pair of a type and a url.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.Serializable

@Serializable
data class ExternalLink(
    val type: String,
    val url: String
)
