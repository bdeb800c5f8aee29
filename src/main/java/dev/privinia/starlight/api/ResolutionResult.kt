/*
 * Output of dependency resolution: resolved mods by key, plus conflicts.
 */
package dev.privinia.starlight.api

data class ResolutionResult(
    val resolved: Map<String, ResolvedMod>,
    val conflicts: List<DependencyConflict>,
)
