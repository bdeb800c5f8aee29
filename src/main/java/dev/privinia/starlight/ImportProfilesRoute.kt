/*
 * Serializable route that overrides the inherited depth, which defaults to positive one.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class ImportProfilesRoute(
    override val depth: Int = 1,
) : BaseRoute()
