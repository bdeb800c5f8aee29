package dev.privinia.starlight.api.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.Language
import androidx.compose.ui.graphics.vector.ImageVector
import dev.privinia.starlight.R

/**
 * The link types a mod page knows by name (an [ExternalLink.type], upper-cased). Each has a vector
 * icon or a drawable; types without a translated title show their type name.
 */
enum class LinkType(
    val icon: ImageVector? = null,
    val iconId: Int? = null,
    val translationId: Int? = null,
) {
    DISCORD(iconId = R.drawable.discord_ic),
    KOFI(iconId = R.drawable.kofi_symbol),
    GITHUB(icon = Icons.Outlined.Code),
    WEBSITE(icon = Icons.Outlined.Language),
}
