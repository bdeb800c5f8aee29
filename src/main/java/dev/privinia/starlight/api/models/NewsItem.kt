/*
 * Holds one news post decoded from JSON.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is required; the JSON keys created_at and updated_at decode into Long values.
 */
@Serializable
data class NewsItem(
    val id: Int,
    val title: String,
    val author: String,
    val content: String,
    @SerialName("created_at") val createdAt: Long,
    @SerialName("updated_at") val updatedAt: Long,
)
