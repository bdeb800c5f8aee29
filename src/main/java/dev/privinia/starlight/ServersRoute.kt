/*
 * Declares a serializable route that overrides BaseRoute's depth, with -1 as the default when no
 * depth is passed.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class ServersRoute(override val depth: Int = -1) : BaseRoute()
