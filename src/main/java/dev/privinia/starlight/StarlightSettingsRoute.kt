/*
 * A serializable data class extending BaseRoute, with depth defaulting to 2.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class StarlightSettingsRoute(override val depth: Int = 2) : BaseRoute()
