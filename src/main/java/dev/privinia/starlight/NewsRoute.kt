/*
 * Serializable route with no parameters besides depth, which defaults to zero.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class NewsRoute(
    override val depth: Int = 0,
) : BaseRoute()
