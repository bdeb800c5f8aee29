/*
 * Holds the decoded EOS token-exchange reply; success fields and error fields share one shape.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent, leaving empty strings or an empty list.
 */
@Serializable
data class EosAuthResponse(
    val token: String = "",
    @SerialName("access_token") val accessToken: String = "",
    @SerialName("id_token") val idToken: String = "",
    /** PUID — the authenticated player's account identity in the EOS ecosystem. */
    @SerialName("product_user_id") val productUserId: String = "",
    val errorCode: String = "",
    val errorMessage: String = "",
    val errors: List<Error> = emptyList()
)
