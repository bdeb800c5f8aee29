/*
 * Declares a serializable route whose depth defaults to 1.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class LinkAccountsRoute(override val depth: Int = 1) : BaseRoute()
