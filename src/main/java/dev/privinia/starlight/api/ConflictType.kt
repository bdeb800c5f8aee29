/*
 * Lists the kinds of dependency conflict: constraint violation, direct conflict, or a cycle.
 */
package dev.privinia.starlight.api

enum class ConflictType {
        CONSTRAINT_VIOLATION,
        DIRECT_CONFLICT,
        CYCLE_DETECTED
    }
