package dev.privinia.starlight

/**
 * The slug that names one mod version's download and its mod cache row: "modId:versionId", the key
 * ModRepository writes to the cache.
 */
fun getTrackerSlug(modId: String, versionId: String): String = "$modId:$versionId"

/** Splits a slug made by [getTrackerSlug] at its first ':'; null when there is none. */
fun parseTrackerSlug(slug: String): Pair<String, String>? {
    val separator = slug.indexOf(':')
    if (separator < 0) return null
    return slug.substring(0, separator) to slug.substring(separator + 1)
}
