/*
 * Installs mods into a profile by resolving dependencies, recording the mods and queuing file
 * downloads. installMods stops with Error if resolution fails, or with Conflicts if any are
 * reported; otherwise it adds every resolved mod to the profile and saves it before calling
 * downloadMods. downloadMods looks up each version's file name, checksum and URL, and places the
 * file under modsDirectory/modId/versionId. It skips files whose SHA-256 already matches and hands
 * the rest to DownloadWorkManager under tracker slugs. An Error from the download step therefore
 * comes after the profile has already been saved.
 */
package dev.privinia.starlight.api

import android.content.Context
import android.util.Log
import dev.privinia.starlight.R
import dev.privinia.starlight.getTrackerSlug
import dev.privinia.starlight.sha256
import dev.privinia.starlight.api.downloads.DownloadWorkManager
import dev.privinia.starlight.data.modprofiles.ModProfile
import dev.privinia.starlight.data.modprofiles.ModProfileManager
import java.io.File
import javax.inject.Inject

class InstallManager
    @Inject
    constructor(
        private val apiService: ApiService,
        private val dependencyResolver: DependencyResolver,
        private val modProfileManager: ModProfileManager,
        private val modsDirectory: File,
        private val downloadWorkManager: DownloadWorkManager,
    ) {
        /**
         * Enqueues mod downloads via DownloadWorkManager (foreground service).
         *
         * @param mods A map of mod IDs to version IDs
         * @return A set of tracker slugs for the enqueued downloads
         */
        suspend fun downloadMods(mods: Map<String, String>): Result<Set<String>> =
            runCatching {
                // Only mods actually enqueued add a slug, so an empty input or all-valid files
                // give an empty set.
                val slugs = mutableSetOf<String>()
                for ((modId, versionId) in mods) {
                    val info = apiService.getModVersionInfoCompat(modId, versionId)
                    // Example: modId "abc", versionId "1.2", fileName "abc.jar" gives
                    // modsDirectory/abc/1.2/abc.jar.
                    val versionDir = File(File(modsDirectory, modId), versionId)
                    val modFile = File(versionDir, info.fileName)
                    // A failed require throws, and runCatching turns it into a failed Result for
                    // the whole call; downloads enqueued for earlier mods stay enqueued.
                    require(versionDir.isStrictlyInside(modsDirectory) && modFile.isStrictlyInside(versionDir)) {
                        "Invalid install path for $modId:$versionId"
                    }
                    modsDirectory.setWritable(true)
                    if (!versionDir.exists()) {
                        // A mkdirs failure is only logged, and the loop goes on to this mod's
                        // checks and download.
                        if (!versionDir.mkdirs()) {
                            Log.e("InstallManager", "Failed to create directories for ${versionDir.absolutePath}")
                        }
                    }

                    // Skip if already downloaded and valid
                    if (modFile.exists()) {
                        // Something that is not a plain file at the target path is removed so the
                        // download can write a file there.
                        if (!modFile.isFile) {
                            modFile.deleteRecursively()
                        } else {
                            val existingChecksum = modFile.sha256()
                            // A matching checksum skips the mod entirely, so no slug is returned
                            // for it.
                            if (existingChecksum == info.checksum) {
                                continue
                            }
                            modFile.delete()
                        }
                    }

                    val slug = getTrackerSlug(modId, versionId)

                    Log.i("InstallManager", "Starting download for $modId:$versionId via foreground service")

                    downloadWorkManager.enqueueDownload(slug, info.downloadUrl, modFile.absolutePath)
                    slugs.add(slug)
                }
                slugs
            }

        // canonicalFile resolves ".." segments, and Path.startsWith compares whole name parts, so
        // "/mods2/x" is not inside "/mods" and the base itself is rejected.
        private fun File.isStrictlyInside(base: File): Boolean {
            val basePath = base.canonicalFile.toPath()
            val path = canonicalFile.toPath()
            return path != basePath && path.startsWith(basePath)
        }

        /**
         * Resolves dependencies, records the mods in the profile and enqueues downloads.
         * Returns without waiting for the downloads to finish.
         */
        suspend fun installMods(
            context: Context,
            profile: ModProfile,
            mods: Map<String, String>,
        ): InstallationResult {
            val resolveResult = dependencyResolver.resolve(mods)
            if (resolveResult.isFailure) {
                val exception =
                    resolveResult.exceptionOrNull()
                        ?: Exception("Unknown error during dependency resolution")
                Log.e("InstallManager", "Dependency resolution failed", exception)
                return InstallationResult.Error(exception)
            }
            val resolutionResult = resolveResult.getOrThrow()

            // Conflicts return before the profile is changed or saved.
            if (resolutionResult.conflicts.isNotEmpty()) {
                return InstallationResult.Conflicts(resolutionResult.conflicts)
            }

            Log.i("InstallManager", "Resolved mods: ${resolutionResult.resolved}")

            // addRepoMod returns a new profile each time, so the result is threaded through the
            // loop.
            var updated = profile
            for (mod in resolutionResult.resolved.values) {
                updated = modProfileManager.addRepoMod(updated, mod.modId, mod.versionId)
            }
            modProfileManager.saveProfile(updated)

            // The resolved map's keys become the mod IDs for download, while the profile entries
            // above use each value's modId.
            val toDownload = resolutionResult.resolved.mapValues { it.value.versionId }
            val downloadResult = downloadMods(toDownload)
            if (downloadResult.isFailure) {
                val unknownError = context.getString(R.string.unknown_error)
                val exception =
                    downloadResult.exceptionOrNull()
                        ?: Exception(unknownError)
                Log.e("InstallManager", "Mod download failed", exception)
                return InstallationResult.Error(exception)
            }

            // Success is returned without waiting for the downloads to finish.
            val slugs = downloadResult.getOrDefault(emptySet())
            return InstallationResult.Success(updated, resolutionResult.resolved, slugs)
        }
    }
