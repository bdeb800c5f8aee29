/*
 * Pairs decoded account data with an error list; neither field has a default, so both must be
 * present to decode.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.Serializable

@Serializable
data class QueryAccountResponse(
    val data: QueryAccountData,
    val errors: List<Error>
)
