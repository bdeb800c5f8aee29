/*
 * Serializable route carrying a news item's id, overriding depth with default 2.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class NewsItemRoute(
    val newsId: Int,
    override val depth: Int = 2,
) : BaseRoute()
