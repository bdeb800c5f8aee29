package dev.privinia.starlight

import kotlinx.serialization.Serializable

/**
 * Navigation route for editing the profile with the given [profileId].
 */
@Serializable
data class EditProfileRoute(val profileId: String, override val depth: Int = 2) : BaseRoute()
