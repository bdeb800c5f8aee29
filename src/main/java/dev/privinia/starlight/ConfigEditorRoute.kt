package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Config editor route.
 *
 * Depth defaults to 3.
 */
@Serializable
data class ConfigEditorRoute(
    val profileId: String,
    val fileName: String,
    override val depth: Int = 3,
) : BaseRoute()
