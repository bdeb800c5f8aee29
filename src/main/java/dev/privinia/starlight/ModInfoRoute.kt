/*
 * Serializable route holding a mod id, an optional profile id, and depth 2.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class ModInfoRoute(
    val modId: String,
    val profileId: String? = null,
    override val depth: Int = 2
) : BaseRoute()
