/*
 * Models one dependency as a serializable record of a mod id, version constraint and type.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized keys mod_id and version_constraint map to the camelCase properties.
 */
@Serializable
data class Dependency(
    @SerialName("mod_id") val modId: String,
    @SerialName("version_constraint") val versionConstraint: String,
    val type: String
)
