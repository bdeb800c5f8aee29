package dev.privinia.starlight.viewmodels

/**
 * Profiles start selected unless selected is passed as false.
 */
data class ProfilePreview(
    val index: Int,
    val name: String,
    val author: String,
    val configCount: Int,
    val selected: Boolean = true,
)
