/*
 * Serializable server region whose properties map to capitalized JSON keys. The hostedBy and
 * editable keys may be absent, in which case they default to null and true. Equality and hashing
 * both go through toCompactData.
 */
package dev.privinia.starlight.data.servers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Region(
    @SerialName("\$type")
    var type: String,
    @SerialName("Name")
    var name: String,
    @SerialName("PingServer")
    var pingServer: String,
    @SerialName("Servers")
    var servers: List<Server>,
    @SerialName("TargetServer")
    var targetServer: String?,
    @SerialName("TranslateName")
    var translateName: Int,
    @SerialName("HostedBy")
    var hostedBy: String? = null,
    @SerialName("Editable")
    var editable: Boolean? = true,
) {
    // Regions are compared by their compact form rather than by every field
    override fun equals(other: Any?): Boolean {
        return if (other is Region) {
            other.toCompactData() == this.toCompactData()
        } else
            false
    }

    /**
     * Uses the same compact form as equals, so regions that compare equal also hash equally in
     * sets and maps.
     */
    override fun hashCode(): Int {
        return toCompactData().hashCode()
    }
}
