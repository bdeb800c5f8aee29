/*
 * Serializable route that overrides the inherited depth, which defaults to minus two.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class ExploreRoute(
    override val depth: Int = -2,
) : BaseRoute()
