/*
 * Renders one external link of a mod as a clickable column, with an icon above a title, plus a
 * divider after it. The lazy list calls invoke with an index, and the link at that index in items
 * decides the content. The link's type string is matched against LinkType to pick the icon and a
 * translated title. Clicks go to a ModInfoTabOpenLinkAction built from the shared context and that
 * link.
 */
package dev.privinia.starlight.ui.explore

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import dev.privinia.starlight.api.models.ExternalLink
import dev.privinia.starlight.api.models.LinkType
import dev.privinia.starlight.api.models.ModInfo

/**
 * Holds the links to draw, and modInfo is used only to find the last link, after which no divider
 * is drawn.
 */
class ExternalLinkItemContent(
    private val items: List<ExternalLink>,
    private val context: Context,
    private val modInfo: ModInfo
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val link = items[index]
        Column(
            modifier = Modifier
                .wrapContentSize()
                .clickable(onClick = ModInfoTabOpenLinkAction(context, link)),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Unknown link types fall back to a generic icon and the capitalized type name
            val linkType = runCatching {
                // Locale.ROOT keeps case folding the same on every device, so "github" becomes
                // "GITHUB" even under a Turkish locale. valueOf throws when no constant matches,
                // and runCatching turns that into null.
                LinkType.valueOf(link.type.uppercase(java.util.Locale.ROOT))
            }.getOrNull()
            // A ready vector icon wins, then a vector resource id, then the generic link icon.
            val icon = linkType?.icon
                ?: linkType?.iconId?.let { ImageVector.vectorResource(id = it) }
                ?: Icons.Outlined.Link

            val linkTitle = linkType?.translationId?.let { translationId ->
                stringResource(id = translationId)
            } ?: link.type.capitalize(Locale.current)

            Icon(
                imageVector = icon,
                contentDescription = link.type,
                modifier = Modifier.size(24.dp)
            )
            Text(
                text = linkTitle,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // The divider separates neighbours, so it is skipped for the link that equals the last
        // entry of modInfo.links.
        if (link != modInfo.links.last()) {
            VerticalDivider(
                modifier = Modifier
                    .height(32.dp)
                    .padding(horizontal = 16.dp),
            )
        }
    }
}
