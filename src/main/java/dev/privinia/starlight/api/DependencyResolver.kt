/*
 * Resolves user-chosen mod versions into a complete mod set by walking required dependencies
 * breadth-first through the API service. Conflicts are recorded rather than thrown. resolve seeds
 * the result with the user's choices and queues their dependencies. It then drains the queue: a
 * constraint on a mod already resolved is only checked for compatibility, while a new mod is
 * looked up once, gets its highest version that fits, and has that version's dependencies queued.
 * Version strings and constraints are parsed with the semver library, and any exception from
 * parsing or the API turns into a failed Result.
 */
package dev.privinia.starlight.api

import dev.privinia.starlight.api.models.Dependency
import io.github.z4kn4fein.semver.Version
import io.github.z4kn4fein.semver.constraints.Constraint
import javax.inject.Inject

class DependencyResolver @Inject constructor(
    private val apiService: ApiService,
) {
    /**
     * Example: the user picks A 1.0, which requires B "^2.0", and B offers 3.0.0, 2.3.0 and 2.1.0.
     * B then resolves to 2.3.0 with requiredBy {A}, and its own dependencies are queued next.
     */
    suspend fun resolve(initialMods: Map<String, String>): Result<ResolutionResult> = runCatching {
        val resolvedMods = mutableMapOf<String, ResolvedMod>()
        // Holds the constraints accepted per mod id, which a later constraint on the same mod must
        // also satisfy.
        val requirements = mutableMapOf<String, MutableList<DependencyConstraint>>()
        val queue = ArrayDeque<DependencyConstraint>()
        val conflicts = mutableListOf<DependencyConflict>()
        val processed = mutableSetOf<String>()

        // Initialize with user-selected mods, all of them before any conflict rule is checked
        initialMods.forEach { (modId, versionId) ->
            resolvedMods[modId] = ResolvedMod(modId, versionId, setOf("user"))
            processed.add(modId)
        }
        // This runs as a second pass so that every user selection is already in resolvedMods when
        // the conflict rules of the first mods are read.
        initialMods.forEach { (modId, versionId) ->
            addDependenciesToQueue(modId, versionId, queue, resolvedMods, conflicts)
        }

        while (queue.isNotEmpty()) {
            val constraint = queue.removeFirst()
            val modId = constraint.modId

            // If we already have this mod, check compatibility
            if (resolvedMods.containsKey(modId)) {
                val existing = resolvedMods[modId]!!
                val consts = requirements[modId] ?: mutableListOf()
                // A user-pinned or earlier-resolved version is never changed. An incompatible
                // constraint only adds a violation listing the old constraints plus the new one,
                // and the new constraint is not stored.
                if (!satisfiesAllConstraints(existing.versionId, consts + constraint)) {
                    conflicts.add(createConstraintViolation(modId, consts + constraint))
                } else {
                    consts.add(constraint)
                    // When the constraint is compatible, its source is added to requiredBy. For
                    // user mods, "user" stays in that set.
                    resolvedMods[modId] = existing.copy(requiredBy = existing.requiredBy + constraint.sourceModId)
                }
                continue
            }

            // Each mod is looked up once. A mod for which no version fit stays processed, so
            // later constraints on it are skipped.
            if (modId in processed) continue
            processed.add(modId)

            // Collect constraints for this mod seen so far
            val consts = requirements.getOrPut(modId) { mutableListOf() }
            consts.add(constraint)

            // Get all available versions for the mod and pick best satisfying one
            val availableVersions = apiService.getModVersions(modId)
            val versionStrings = availableVersions.map { it.version }
            // Example: with candidates 2.1.0, 3.0.0 and 2.3.0 and the single constraint "^2.0",
            // the result is 2.3.0.
            val resolvedVersion = findSatisfyingVersion(versionStrings, consts)

            // With no fitting version, the mod is left out of the result and its dependencies are
            // never followed. The conflict lists every version that was offered.
            if (resolvedVersion == null) {
                conflicts.add(createConstraintViolation(modId, consts, versionStrings))
                continue
            }

            // Add to resolution
            resolvedMods[modId] = ResolvedMod(
                modId = modId,
                versionId = resolvedVersion,
                requiredBy = consts.map { it.sourceModId }.toSet()
            )

            // Add its dependencies to the queue
            addDependenciesToQueue(modId, resolvedVersion, queue, resolvedMods, conflicts)
        }

        ResolutionResult(resolvedMods, conflicts)
    }

    private suspend fun addDependenciesToQueue(
        modId: String,
        versionId: String,
        queue: ArrayDeque<DependencyConstraint>,
        resolvedMods: Map<String, ResolvedMod>,
        conflicts: MutableList<DependencyConflict>
    ) {
        // Called for each user-selected mod and for each newly resolved mod, using the exact
        // version chosen.
        val modVersion = apiService.getModVersionInfoCompat(modId, versionId)
        android.util.Log.d("DependencyResolver", "Received version info for $modId:$versionId: $modVersion")
        modVersion.dependencies.forEach { dependency: Dependency ->
            android.util.Log.d("DependencyResolver", "Processing dependency: $dependency for mod $modId")
            // The type is compared case-insensitively. Only "required" and "conflict" have an
            // effect.
            when (dependency.type.lowercase()) {
                "required" -> {
                    android.util.Log.d("DependencyResolver", "Adding REQUIRED dependency to queue: ${dependency.modId} ${dependency.versionConstraint}")
                    queue.add(
                        DependencyConstraint(
                            modId = dependency.modId,
                            constraint = dependency.versionConstraint,
                            sourceModId = modId
                        )
                    )
                }
                "conflict" -> {
                    android.util.Log.d("DependencyResolver", "Checking CONFLICT dependency: ${dependency.modId} ${dependency.versionConstraint}")
                    checkConflict(dependency, modId, resolvedMods, conflicts)
                }
                else -> {
                    android.util.Log.d("DependencyResolver", "Ignoring dependency of type ${dependency.type} for mod ${dependency.modId}")
                }
            }
        }
    }

    private fun checkConflict(
        dependency: Dependency,
        sourceModId: String,
        resolvedMods: Map<String, ResolvedMod>,
        conflicts: MutableList<DependencyConflict>
    ) {
        // Only mods already resolved when this dependency is read are checked. Every user-selected
        // mod is; a dependency resolved later in the walk is not compared with this conflict rule.
        val existingMod = resolvedMods[dependency.modId]
        // Example: A declares a conflict with B "<2.0" and B is resolved at 1.5.0, so a
        // DIRECT_CONFLICT is recorded under A's id.
        if (existingMod != null && 
            satisfiesConstraint(existingMod.versionId, dependency.versionConstraint)) {
            conflicts.add(DependencyConflict(
                modId = sourceModId,
                constraints = listOf(
                    DependencyConstraint(
                        modId = dependency.modId,
                        constraint = dependency.versionConstraint,
                        sourceModId = sourceModId
                    )
                ),
                availableVersions = emptyList(),
                type = ConflictType.DIRECT_CONFLICT
            ))
        }
    }

    private fun createConstraintViolation(
        modId: String,
        constraints: List<DependencyConstraint>,
        availableVersions: List<String> = emptyList()
    ): DependencyConflict {
        return DependencyConflict(
            modId = modId,
            constraints = constraints,
            availableVersions = availableVersions,
            type = ConflictType.CONSTRAINT_VIOLATION
        )
    }

    /**
     * Returns null when no candidate fits, including when the list is empty.
     */
    private fun findSatisfyingVersion(
        candidates: List<String>,
        consts: List<DependencyConstraint>
    ): String? {
        // Candidates are ordered by descending parsed version. The first one
        // that meets every collected constraint is chosen.
        return candidates
            .sortedByDescending { Version.parse(it) }
            .firstOrNull { candidate -> satisfiesAllConstraints(candidate, consts) }
    }

    private fun satisfiesAllConstraints(
        version: String,
        consts: List<DependencyConstraint>
    ): Boolean {
        // With no constraints, any version is accepted.
        if (consts.isEmpty()) return true
        return consts.all { c -> satisfiesConstraint(version, c.constraint) }
    }

    private fun satisfiesConstraint(version: String, constraint: String): Boolean {
        // Both parse calls throw on malformed input. There is no fallback to plain string
        // comparison.
        val c = Constraint.parse(constraint)
        val ver = Version.parse(version)
        return c.isSatisfiedBy(ver)
    }
}
