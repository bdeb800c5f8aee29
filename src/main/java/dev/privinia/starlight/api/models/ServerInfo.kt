/*
 * Holds one server entry read through kotlinx serialization; the key translate_name fills
 * translateName, while the other keys match property names.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServerInfo(
    val name: String,
    val owner: String,
    val address: String,
    val port: Int,
    val dtls: Boolean,
    @SerialName("translate_name")
    val translateName: Int
)
