/*
 * Records that sourceModId requires modId to satisfy the constraint string.
 */
package dev.privinia.starlight.api

data class DependencyConstraint(
        val modId: String,
        val constraint: String,
        val sourceModId: String
    )
