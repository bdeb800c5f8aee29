/*
 * Serializable mod type; each constant is encoded as its @SerialName label, such as Host Only, not
 * as its name.
 */
package dev.privinia.starlight.api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ModType {
    @SerialName("All Clients")
    ALL_CLIENTS,

    @SerialName("Host Only")
    HOST_ONLY,

    @SerialName("Client Only")
    CLIENT_ONLY
}
