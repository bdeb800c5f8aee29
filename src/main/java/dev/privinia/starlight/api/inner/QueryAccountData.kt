/*
 * Serializable account record, used as the data field of QueryAccountResponse; all three fields
 * lack defaults, so each must be present to decode.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.Serializable

@Serializable
data class QueryAccountData(
    val puid: String,
    val platform: String,
    val platforms: List<String>
)
