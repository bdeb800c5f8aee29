/*
 * Serializable route whose only property is depth, overridden here to default 2.
 */
package dev.privinia.starlight

import kotlinx.serialization.Serializable

@Serializable
data class PrivacyRoute(
    override val depth: Int = 2,
) : BaseRoute()
