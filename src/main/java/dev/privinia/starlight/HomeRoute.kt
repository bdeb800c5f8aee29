/*
 * Serializable route that overrides the inherited depth, which defaults to minus three.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class HomeRoute(
    override val depth: Int = -3,
) : BaseRoute()
