/*
 * Pairs a mod id and version id with the set of requiredBy strings.
 */
package dev.privinia.starlight.api

data class ResolvedMod(val modId: String, val versionId: String, val requiredBy: Set<String>)
