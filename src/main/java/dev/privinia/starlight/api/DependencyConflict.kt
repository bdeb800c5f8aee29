/*
 * Describes one conflicting mod, its constraints, available versions and conflict kind.
 */
package dev.privinia.starlight.api

data class DependencyConflict(
        val modId: String,
        val constraints: List<DependencyConstraint>,
        val availableVersions: List<String>,
        val type: ConflictType = ConflictType.CONSTRAINT_VIOLATION
    )
