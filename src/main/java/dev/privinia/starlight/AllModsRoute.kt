/*
 * Serializable route that carries an optional profile id and a depth defaulting to 1.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class AllModsRoute(val profileId: String? = null, override val depth: Int = 1) : BaseRoute()
