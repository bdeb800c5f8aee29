package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Developer route.
 */
@Serializable data class DeveloperRoute(override val depth: Int = 2) : BaseRoute()
