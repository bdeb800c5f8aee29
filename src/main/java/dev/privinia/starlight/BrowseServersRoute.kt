package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Browse servers route.
 */
@Serializable data class BrowseServersRoute(override val depth: Int = 1) : BaseRoute()
