/*
 * A serializable BaseRoute data class whose depth defaults to 3.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class ViewLogRoute(override val depth: Int = 3) : BaseRoute()
