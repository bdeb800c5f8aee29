/*
 * Sealed serializable base that requires every route subtype to declare an integer depth.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
sealed class BaseRoute() { abstract val depth: Int }
