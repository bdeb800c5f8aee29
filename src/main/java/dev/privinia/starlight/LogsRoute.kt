/*
 * Declares a serializable route whose depth defaults to 2.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class LogsRoute(override val depth: Int = 2) : BaseRoute()
