/*
 * Defines the closed set of failures the dependency resolution can report. Each case carries the
 * mod id and, where relevant, the version or semver constraints involved, and also spells them
 * into the message. Because the class is sealed, a `when` over it can cover every case without an
 * else branch.
 */
package dev.privinia.starlight.data

import io.github.z4kn4fein.semver.constraints.Constraint

sealed class DependencyResolutionException(message: String) : Exception(message) {
    class ModNotFound(val modId: String) : DependencyResolutionException("Mod not found: $modId")
    class VersionsNotFound(val modId: String) : DependencyResolutionException("No versions available for mod: $modId")
    class DependenciesNotFound(val modId: String, val version: String) : DependencyResolutionException("No dependencies found for $modId version $version")
    /**
     * conflicts holds the constraints that clashed, so callers can show them without parsing the
     * message.
     */
    class ConflictDetected(val modId: String, val conflicts: List<Constraint>) : DependencyResolutionException("Conflict detected for $modId with constraints: $conflicts")
    class NoSatisfyingVersion(val modId: String, val constraints: List<Constraint>) : DependencyResolutionException("No version of $modId satisfies constraints: $constraints")
}
