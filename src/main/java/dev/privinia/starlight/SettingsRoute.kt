/*
 * Declares a serializable route like ServersRoute, but its depth defaults to 1 instead of -1.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class SettingsRoute(override val depth: Int = 1) : BaseRoute()
