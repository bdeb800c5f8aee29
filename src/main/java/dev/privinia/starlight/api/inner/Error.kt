/*
 * One entry of the error list carried by EosAuthResponse.errors.
 */
package dev.privinia.starlight.api.inner

import kotlinx.serialization.Serializable

@Serializable
data class Error(val code: Int, val title: String, val detail: String)
