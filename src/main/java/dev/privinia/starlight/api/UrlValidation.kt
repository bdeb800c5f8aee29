/*
 * Accepts a string only when, once trimmed, OkHttp parses it as an http or https URL.
 */
package dev.privinia.starlight.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun String.isValidHttpDownloadUrl(): Boolean {
    val url = trim().toHttpUrlOrNull() ?: return false
    return url.scheme.lowercase() == "http" || url.scheme.lowercase() == "https"
}
