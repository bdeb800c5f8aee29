package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Navigation route for the download manager.
 */
@Serializable
data class DownloadManagerRoute(override val depth: Int = 1) : BaseRoute()
