/*
 * Turns v3 API mod and version responses into ModInfo and ModVersionInfo, and recovers missing
 * version data from each version's self link. The private parser pulls a mod id and a version id
 * out of that link. hydrateModVersionIfNeeded and resolvedVersionId use these ids when fields are
 * blank, and toModVersionInfo uses them to build a fallback file name. toModVersionInfo picks one
 * platform file by matching the device's primary ABI. It then clears any download URL that fails
 * isValidHttpDownloadUrl.
 */
package dev.privinia.starlight.api

import android.os.Build

import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModInfo
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.ModVersionInfo
import dev.privinia.starlight.api.models.ModVersionPlatformFile

import java.net.URLDecoder
import java.util.Locale

suspend fun ApiService.getModVersionInfoCompat(modId: String, versionId: String): ModVersionInfo =
    getModVersion(modId, versionId).toModVersionInfo(modId)

/**
 * Returns the version unchanged when name and version are both set. Otherwise it refetches using
 * the ids parsed from the self link, falling back to the modId argument and the existing version
 * field. For example, self ".../api/v3/mods/foo/versions/1.2" fetches ("foo", "1.2").
 */
suspend fun ApiService.hydrateModVersionIfNeeded(modId: String, version: ModVersion): ModVersion {
    if (version.name.isNotBlank() && version.version.isNotBlank()) return version
    val parsed = parseModVersionResourcePath(version) ?: return version
    val hydratedModId = parsed.first.ifBlank { modId }
    val hydratedVersionId = parsed.second.ifBlank { version.version }
    // With no version id from either the link or the field there is nothing to fetch.
    if (hydratedVersionId.isBlank()) return version
    // If the fetch fails, the original is kept, with its version filled in from the link.
    return runCatching { getModVersion(hydratedModId, hydratedVersionId) }.getOrElse {
        version.copy(version = version.version.ifBlank { hydratedVersionId })
    }
}

/**
 * Group 1 is the mod id. Group 2 is the version id, which ends at '/', '?' or '#'.
 */
private val MOD_VERSION_RESOURCE_REGEX = Regex(".*/api/v3/mods/([^/]+)/versions/([^/?#]+).*")

private fun parseModVersionResourcePath(version: ModVersion): Pair<String, String>? {
    // A blank link yields null through the non-local return inside ifBlank.
    val self = version.links.self.ifBlank { return null }
    val match = MOD_VERSION_RESOURCE_REGEX.find(self) ?: return null
    // Path segments may be percent-encoded. A literal '+' is kept, since URLDecoder would turn it into a space.
    return URLDecoder.decode(match.groupValues[1].replace("+", "%2B"), "UTF-8") to
        URLDecoder.decode(match.groupValues[2].replace("+", "%2B"), "UTF-8")
}

fun Mod.toModInfo(): ModInfo = ModInfo(
    longDescription = longDescription,
    license = license,
    links = externalLinks,
    tags = tags
)

fun ModVersion.toModVersionInfo(modId: String): ModVersionInfo {
    val platformFile = selectPreferredPlatformFile()
    val effectiveVersionId = version.ifBlank { parseModVersionResourcePath(this)?.second.orEmpty() }
    // With modId "foo" and no version id anywhere, this gives "foo-unknown.zip".
    val fallbackFileName = "$modId-${effectiveVersionId.ifBlank { "unknown" }}.zip"
    // A trimmed URL that fails validation becomes "", so callers never receive an invalid link.
    val downloadUrl = platformFile?.downloadUrl?.trim().orEmpty()
    return ModVersionInfo(
        fileName = platformFile?.fileName?.ifBlank { fallbackFileName } ?: fallbackFileName,
        changelog = changelog,
        checksum = platformFile?.checksum.orEmpty(),
        downloadUrl = if (downloadUrl.isValidHttpDownloadUrl()) downloadUrl else "",
        dependencies = dependencies
    )
}

fun ModVersion.resolvedVersionId(): String =
    version.ifBlank { parseModVersionResourcePath(this)?.second.orEmpty() }

private fun isAndroidPlatform(platform: String): Boolean =
    platform.lowercase(Locale.ROOT) == "android"

// Prefers an Android file for the device architecture, then arm32, then any Android file, then anything.
private fun ModVersion.selectPreferredPlatformFile(): ModVersionPlatformFile? {
    // The final fallback to platforms.firstOrNull() can return a file whose URL failed validation;
    // toModVersionInfo then blanks it.
    val availablePlatforms = platforms.filter { it.downloadUrl.isValidHttpDownloadUrl() }
    val preferredArchitecture = preferredAndroidArchitecture()
    return availablePlatforms.firstOrNull {
        isAndroidPlatform(it.platform) && normalizedArchitecture(it.architecture) == preferredArchitecture
    } ?: availablePlatforms.firstOrNull {
        isAndroidPlatform(it.platform) && normalizedArchitecture(it.architecture) == "arm32"
    } ?: availablePlatforms.firstOrNull { isAndroidPlatform(it.platform) }
        ?: availablePlatforms.firstOrNull()
        ?: platforms.firstOrNull()
}

/**
 * Only an arm32 primary ABI gives "arm32"; every other ABI, and an empty ABI list, gives "arm64".
 */
private fun preferredAndroidArchitecture(): String =
    if (Build.SUPPORTED_ABIS.firstOrNull()?.let(::normalizedArchitecture) == "arm32") "arm32" else "arm64"

private fun normalizedArchitecture(architecture: String): String {
    val normalized = architecture.trim().lowercase(Locale.ROOT)
    return when {
        normalized == "arm64" || normalized == "aarch64" || normalized == "arm64-v8a" -> "arm64"
        // "armeabi-v7a" maps to "arm32". Unmatched values come back trimmed and lowercased, for
        // example " X86_64 " becomes "x86_64".
        normalized == "arm32" || normalized == "armeabi-v7a" || normalized.startsWith("armeabi") || normalized.startsWith("armv7") -> "arm32"
        else -> normalized
    }
}
