package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Opened from the settings hub at depth 1, so the default depth 2 slides forward.
 */
@Serializable
data class AboutRoute(override val depth: Int = 2) : BaseRoute()
