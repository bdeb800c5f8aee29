/*
 * A serializable BaseRoute subclass whose overridden depth defaults to 1.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class TrendingModsRoute(override val depth: Int = 1) : BaseRoute()
