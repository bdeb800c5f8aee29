package dev.privinia.starlight

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.SortByAlpha
import androidx.compose.ui.graphics.vector.ImageVector
import dev.privinia.starlight.data.modprofiles.ModProfile

/**
 * How the profile list is ordered. The label is what the settings store keeps, and it is shown as
 * the button text while translationId is -1.
 */
enum class SortingMode(val label: String, val icon: ImageVector, val translationId: Int = -1) {
    RECENT("Recent", Icons.Filled.History),
    NAME("Name", Icons.Filled.SortByAlpha),
    ;

    companion object {
        /** An unknown label falls back to [RECENT], the stored default. */
        fun fromLabel(label: String): SortingMode = entries.firstOrNull { it.label == label } ?: RECENT
    }
}

/** RECENT puts the most recently launched profile first; NAME sorts by name, ignoring case. */
fun List<ModProfile>.sortedByMode(mode: SortingMode): List<ModProfile> = when (mode) {
    SortingMode.RECENT -> sortedByDescending { it.lastUsed }
    SortingMode.NAME -> sortedBy { it.name.lowercase() }
}
