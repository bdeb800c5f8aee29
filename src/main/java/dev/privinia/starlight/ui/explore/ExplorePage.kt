/*
 * Draws the Explore screen from two preview lists of mods, trending and latest, read from
 * ExploreViewModel. ExplorePage wraps everything in pull-to-refresh, shows a single spinner while
 * either list is Loading, and otherwise measures the available width and hands the states to
 * either the compact or the expanded layout. Each section switches on Resource: Success draws
 * cards or rows, Loading draws five spinners, and Error shows the message in the error colour.
 * Trending mods use LongModCard in Compact or Rich detail, latest mods use ModRow, and both fall
 * back to a bundled drawable when the thumbnail string is empty.
 */
package dev.privinia.starlight.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Cached
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import dev.privinia.starlight.R
import dev.privinia.starlight.ThemeAnimatedContent
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.humanReadableTimePeriod
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModType
import dev.privinia.starlight.viewmodels.ExploreViewModel

/**
 * Layout for the Compact and Medium widths: a header, a horizontal trending carousel, a second
 * header, then a vertical latest list. The mode only changes sizes; the structure is the same for
 * both.
 */
@Composable
private fun CompactExploreContent(
    mode: ExploreLayoutMode,
    trendingModsState: Resource<List<Mod>>,
    latestModsState: Resource<List<Mod>>,
    onOpenTrending: () -> Unit,
    onOpenAllMods: () -> Unit,
    onOpenModInfo: (String) -> Unit,
) {
    // Medium gets wider margins and larger cards. For example, an 800dp-wide window resolves to
    // Medium and gives 24dp padding with 280dp × 128dp Rich cards, while a 400dp window gives 16dp
    // padding with 230dp × 108dp Compact cards.
    val horizontalPadding = if (mode == ExploreLayoutMode.Medium) 24.dp else 16.dp
    val trendingCardWidth = if (mode == ExploreLayoutMode.Medium) 280.dp else 230.dp
    val trendingCardDetailMode =
        if (
            mode == ExploreLayoutMode.Medium
        ) {
            TrendingCardDetailMode.Rich
        } else {
            TrendingCardDetailMode.Compact
        }
    // Rich cards need the extra 20dp for the two-line name and the stats row that
    // RichModCardContent adds.
    val trendingCardHeight =
        if (
            trendingCardDetailMode == TrendingCardDetailMode.Rich
        ) {
            128.dp
        } else {
            108.dp
        }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Headers get the same horizontal padding as the list's contentPadding below, so titles
        // line up with the rows.
        Row(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
        ) {
            ExploreSectionHeader(stringResource(R.string.trending_mods), onOpenTrending)
        }
        // The carousel is not padded by horizontalPadding. Its own leading spacer item offsets the
        // first card, so cards can scroll to the screen edge.
        TrendingModsCarousel(
            trendingModsState = trendingModsState,
            trendingCardWidth = trendingCardWidth,
            trendingCardDetailMode = trendingCardDetailMode,
            trendingCardHeight = trendingCardHeight,
            onOpenModInfo = onOpenModInfo,
        )
        Row(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
        ) {
            ExploreSectionHeader(stringResource(R.string.browse_all), onOpenAllMods)
        }
        // fillMaxSize makes this list take whatever height is left under the carousel, and only
        // this part scrolls vertically.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = horizontalPadding),
        ) {
            // latestModsList adds its items directly into this LazyColumn's scope instead of
            // nesting another scrollable.
            latestModsList(
                latestModsState = latestModsState,
                onOpenModInfo = onOpenModInfo,
            )
            // This button is added after the list in every state, so it still appears below the
            // spinners or the error message.
            item {
                Button(
                    onClick = onOpenAllMods,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 16.dp),
                ) {
                    Text(stringResource(R.string.browse_all))
                }
            }
        }
    }
}

/**
 * The RowScope is passed in explicitly because weight is a RowScope extension. LongModCard calls
 * this from inside its Row with `this`.
 */
@Composable
private fun CompactModCardContent(
    scope: RowScope,
    mod: Mod,
) {
    // weight(1f) lets the text column take the width left over after the square thumbnail.
    Column(
        modifier = with(scope) { Modifier.weight(1f) },
    ) {
        Text(
            text = mod.author,
            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(text = mod.name, style = MaterialTheme.typography.titleSmall, overflow = TextOverflow.Ellipsis, maxLines = 1)
        Text(
            text = mod.description,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // The chip is only placed when a type exists. The weighted Spacer pushes it to the bottom
        // of the column's height, which the carousel's fixed Box size bounds.
        if (mod.modType != null) {
            Spacer(modifier = Modifier.weight(1f))
            ModTypeChip(
                type = mod.modType,
            )
        }
    }
}

/**
 * Layout for widths of 1000dp and up: trending and latest sit side by side in two outlined cards,
 * each with its own scrolling LazyColumn.
 */
@Composable
private fun ExpandedExploreContent(
    trendingModsState: Resource<List<Mod>>,
    latestModsState: Resource<List<Mod>>,
    onOpenTrending: () -> Unit,
    onOpenAllMods: () -> Unit,
    onOpenModInfo: (String) -> Unit,
) {
    // For a 1200dp window, 48dp of padding and 16dp of spacing leave 1136dp. The 0.42/0.58 weights
    // then give about 477dp to trending and 659dp to latest.
    Row(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        OutlinedCard(modifier = Modifier.weight(0.42f)) {
            Column(
                modifier = Modifier.padding(16.dp).fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                ExploreSectionHeader(stringResource(R.string.trending_mods), onOpenTrending)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Unlike the compact carousel, trending mods here are laid out vertically in
                    // their own list.
                    when (
                        trendingModsState
                    ) {
                        is Resource.Success -> {
                            val mods = trendingModsState.data
                            // The arguments are count, key and contentType in that order. The key
                            // lookup is built from each mod's id, so keys must stay unique within
                            // this list.
                            items(
                                mods.size,
                                ExpandedExploreKeyLookup({ it.id }, mods),
                                ExpandedExploreContentTypeLookup(ExpandedExploreNoKey, mods),
                            ) { index -> ExpandedExploreItemContent(mods, onOpenModInfo)(this, index) }
                        }

                        is Resource.Loading -> {
                            // Five placeholder spinners stand in for the list while trending is
                            // Loading.
                            items(5) {
                                SpinningStar()
                            }
                        }

                        is Resource.Error -> {
                            // On Error the whole trending list is replaced by a single item
                            // holding the message.
                            item { ExploreError(trendingModsState.message) }
                        }
                    }
                }
            }
        }
        OutlinedCard(modifier = Modifier.weight(0.58f)) {
            Column(
                modifier = Modifier.padding(16.dp).fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                ExploreSectionHeader(stringResource(R.string.browse_all), onOpenAllMods)
                // No spacedBy here, because latestModsList draws its own dividers and padding
                // between rows.
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    latestModsList(
                        latestModsState = latestModsState,
                        onOpenModInfo = onOpenModInfo,
                    )
                }
            }
        }
    }
}

/**
 * Shared error text used by every section, with 16dp padding and the theme's error colour.
 */
@Composable
private fun ExploreError(message: String) {
    Text(
        text = message,
        modifier = Modifier.padding(16.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * Entry composable for the Explore tab. It reads both preview states, drives pull-to-refresh from
 * them, and picks a layout from the measured width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExplorePage(
    exploreViewModel: ExploreViewModel,
    onOpenTrending: () -> Unit,
    onOpenAllMods: () -> Unit,
    onOpenModInfo: (String) -> Unit,
) {
    // The `.value` reads happen during composition. They are read again below when choosing the
    // content, rather than being captured once.
    val latestModsList = exploreViewModel.previewLatest
    val trendingModsList = exploreViewModel.previewTrending
    val pullState = rememberPullToRefreshState()
    // Refreshing is true while either list is Loading, so one slow list keeps the whole page in
    // its refreshing state.
    val isRefreshing =
        latestModsList.value is Resource.Loading ||
            trendingModsList.value is Resource.Loading

    // Pulling calls refreshExplorePage on the view model, and the page leaves its refreshing state
    // once neither list is Loading.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = exploreViewModel::refreshExplorePage,
        state = pullState,
        indicator = {
            if (!isRefreshing) {
                // The pull indicator is only drawn when not refreshing. During a refresh the
                // content area shows SpinningStar instead, so two spinners never appear at once.
                PullToRefreshDefaults.Indicator(
                    state = pullState,
                    isRefreshing = isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        },
    ) {
        // ThemeAnimatedContent receives isRefreshing, and `it` is the value the branch below is
        // drawn for.
        ThemeAnimatedContent(isRefreshing) {
            if (it) {
                SpinningStar()
            } else {
                // BoxWithConstraints exposes maxWidth, which is the only input to the layout
                // choice.
                BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                    // For example, a maxWidth of 999dp gives Medium and a maxWidth of 1000dp gives
                    // Expanded.
                    when (resolveLayoutMode(maxWidth)) {
                        // Compact and Medium share one composable. The mode is resolved again from
                        // the same maxWidth so it can size the cards.
                        ExploreLayoutMode.Compact, ExploreLayoutMode.Medium ->
                            CompactExploreContent(
                                mode = resolveLayoutMode(maxWidth),
                                trendingModsState = trendingModsList.value,
                                latestModsState = latestModsList.value,
                                onOpenTrending = onOpenTrending,
                                onOpenAllMods = onOpenAllMods,
                                onOpenModInfo = onOpenModInfo,
                            )

                        // Expanded takes no mode argument because its sizes are fixed.
                        ExploreLayoutMode.Expanded ->
                            ExpandedExploreContent(
                                trendingModsState = trendingModsList.value,
                                latestModsState = latestModsList.value,
                                onOpenTrending = onOpenTrending,
                                onOpenAllMods = onOpenAllMods,
                                onOpenModInfo = onOpenModInfo,
                            )
                    }
                }
            }
        }
    }
}

/**
 * Section title with a trailing arrow. The whole row is the click target, and the arrow uses the
 * title as its content description.
 */
@Composable
private fun ExploreSectionHeader(
    title: String,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        Icon(Icons.AutoMirrored.Filled.ArrowForward, title)
    }
}

/**
 * Top bar for the Explore tab. The search action opens the full mod list through the same callback
 * as the Browse all header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreTopBar(onOpenAllMods: () -> Unit) {
    TopAppBar(
        title = { Text("Explore") },
        actions = {
            IconButton(onClick = { onOpenAllMods() }) {
                // The content description is null, so screen readers get no label for this button.
                Icon(Icons.Filled.Search, contentDescription = null)
            }
        },
    )
}

/**
 * Outlined card with a square thumbnail and text in Compact or Rich detail. Used by the trending
 * carousel and reachable from the wider module as internal.
 */
@Composable
internal fun LongModCard(
    mod: Mod,
    mode: TrendingCardDetailMode? = TrendingCardDetailMode.Compact,
    onClick: () -> Unit = {},
) {
    // The card uses 12dp corners, and the thumbnail is clipped to 4dp less, which is 8dp.
    val cornerRadius: Dp = 12.dp
    val shape = RoundedCornerShape(cornerRadius)
    OutlinedCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick),
        shape = shape,
    ) {
        // A null mode is treated as Compact, the same as the default argument.
        val detailMode = mode ?: TrendingCardDetailMode.Compact
        Box(modifier = Modifier.padding(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box {
                    // An empty thumbnail string is replaced by the bundled drawable's resource id
                    // as the image model. fillMaxHeight with aspectRatio(1f) makes the image a
                    // square as tall as the row.
                    AsyncImage(
                        model = mod.links.thumbnail.ifEmpty {
                            R.drawable.starlight
                        },
                        contentDescription = "Mod Profile Thumbnail",
                        modifier =
                            Modifier
                                .fillMaxHeight()
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(cornerRadius - 4.dp)),
                        contentScale = ContentScale.Crop,
                    )
                }
                // Rich adds a two-line name and download/update stats, while Compact shows the
                // type chip inside the text column.
                if (
                    detailMode
                    ==
                    TrendingCardDetailMode.Rich
                ) {
                    RichModCardContent(this, mod)
                } else {
                    CompactModCardContent(this, mod)
                }
            }
            // ModType Chip:
            if (detailMode == TrendingCardDetailMode.Rich) {
                // In Rich mode the chip is overlaid at the top-right of the padded Box.
                // ModTypeChip draws nothing when modType is null.
                ModTypeChip(mod.modType, modifier = Modifier.align(Alignment.TopEnd))
            }
        }
    }
}

/**
 * One line of stats: a download count with its icon, then the time since the last update.
 */
@Composable
private fun ModMetadataStats(mod: Mod) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.FileDownload,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // The plural form is chosen from downloads.toInt(), and the raw downloads value is the
        // format argument. In English, for example, 1 picks the "one" form and 2 picks "other".
        Text(
            text =
                pluralStringResource(
                    R.plurals.downloads,
                    mod.downloads.toInt(),
                    mod.downloads,
                ),
            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Icon(
            imageVector = Icons.Outlined.Cached,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // humanReadableTimePeriod is an extension on updatedAt that turns the update time into
        // display text.
        Text(
            text = mod.updatedAt.humanReadableTimePeriod(),
            style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Fixed 92dp-tall row used by latestModsList in both layouts, with a thumbnail, text, stats and an
 * optional type chip in the corner.
 */
@Composable
fun ModRow(
    mod: Mod,
    onClick: () -> Unit = {},
) {
    // The outer Box lets the chip at the end of this composable overlay the Row's top-right
    // corner.
    Box() {
        Row(
            modifier = Modifier.fillMaxWidth().height(92.dp).clickable(onClick = onClick),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // With fillMaxHeight and aspectRatio(1f) inside the 92dp row, the thumbnail is 92dp
            // square. An empty thumbnail string falls back to the bundled drawable.
            AsyncImage(
                model = mod.links.thumbnail.ifEmpty {
                    R.drawable.starlight
                },
                contentDescription = null,
                modifier = Modifier.fillMaxHeight().aspectRatio(1f).clip(RoundedCornerShape(12.dp)),
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) takes the width after the thumbnail and its 12dp spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.SpaceBetween,
            ) {
                Text(
                    text = mod.author,
                    style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(text = mod.name, style = MaterialTheme.typography.bodyLarge, overflow = TextOverflow.Ellipsis, maxLines = 1)
                // Weighting the description absorbs spare height, which keeps the stats row at the
                // bottom of the 92dp row.
                Text(
                    text = mod.description,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Icon(
                        imageVector = Icons.Outlined.FileDownload,
                        contentDescription = "Downloads",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The plural form is chosen from downloads.toInt(), with the raw value as the
                    // format argument, the same as in ModMetadataStats.
                    Text(
                        pluralStringResource(R.plurals.downloads, mod.downloads.toInt(), mod.downloads),
                        style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurface),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    Spacer(modifier = Modifier.width(16.dp))
                    Icon(
                        imageVector = Icons.Outlined.Cached,
                        contentDescription = "Updated",
                        modifier = Modifier.size(16.dp),
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        mod.updatedAt.humanReadableTimePeriod(),
                        style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurface),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
        // The chip overlaps the top-right of the text area. A long author line can run beneath it
        // because that Text has no end padding.
        if (mod.modType != null) {
            ModTypeChip(
                type = mod.modType,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
    }
}

/**
 * Small coloured label for a mod's client/host scope. It draws nothing when the type is null.
 */
@Composable
private fun ModTypeChip(
    type: ModType?,
    modifier: Modifier = Modifier,
) {
    if (type !=
        null
    ) {
        // All three `when` expressions have no else branch, so a new ModType value must be added
        // to each of them for the code to compile.
        val typeText =
            stringResource(
                when (type) {
                    ModType.ALL_CLIENTS -> R.string.all_clients
                    ModType.HOST_ONLY -> R.string.host_only
                    ModType.CLIENT_ONLY -> R.string.client_only
                },
            )

        // Each type maps to a matching pair of colours: primary/primaryContainer,
        // secondary/secondaryContainer or tertiary/tertiaryContainer.
        val textColor =
            when (type) {
                ModType.ALL_CLIENTS -> MaterialTheme.colorScheme.primary
                ModType.HOST_ONLY -> MaterialTheme.colorScheme.secondary
                ModType.CLIENT_ONLY -> MaterialTheme.colorScheme.tertiary
            }

        val containerColor =
            when (type) {
                ModType.ALL_CLIENTS -> MaterialTheme.colorScheme.primaryContainer
                ModType.HOST_ONLY -> MaterialTheme.colorScheme.secondaryContainer
                ModType.CLIENT_ONLY -> MaterialTheme.colorScheme.tertiaryContainer
            }

        // The caller's modifier comes first, so alignment applies to the whole chip. background is
        // applied before padding, so the fill covers the 4dp × 2dp padding.
        Text(
            text = typeText,
            modifier =
                modifier
                    .background(
                        color = containerColor,
                        shape = RoundedCornerShape(4.dp),
                    ).padding(horizontal = 4.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelSmall.copy(color = textColor),
        )
    }
}

/**
 * Rich text column for LongModCard. It allows two lines for the name and pins ModMetadataStats to
 * the bottom.
 */
@Composable
private fun RichModCardContent(
    scope: RowScope,
    mod: Mod,
) {
    Column(
        modifier = with(scope) { Modifier.weight(1f) },
    ) {
        Text(
            text = mod.author,
            style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        Text(
            text = mod.name,
            style = MaterialTheme.typography.titleSmall,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Text(
            text = mod.description,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurface),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        // The weighted Spacer pushes the stats to the bottom of the fixed card height, whatever
        // the name and description lengths.
        Spacer(modifier = Modifier.weight(1f))
        ModMetadataStats(mod)
    }
}

/**
 * Horizontal list of trending cards. Width, height and detail mode come from
 * CompactExploreContent.
 */
@Composable
private fun TrendingModsCarousel(
    trendingModsState: Resource<List<Mod>>,
    trendingCardWidth: Dp,
    trendingCardDetailMode: TrendingCardDetailMode,
    trendingCardHeight: Dp,
    onOpenModInfo: (String) -> Unit,
) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This 4dp spacer plus the 12dp item spacing places the first card 16dp from the start of
        // the row.
        item {
            Spacer(modifier = Modifier.width(4.dp))
        }
        when (trendingModsState) {
            is Resource.Success ->
                // The fixed Box size in the item content keeps all cards the same size. It also
                // bounds the height that LongModCard's fillMaxHeight thumbnail and weighted spacers
                // measure against.
                items(
                    trendingModsState.data.size,
                    TrendingModsCarouselKeyLookup({ it.id }, trendingModsState.data),
                    TrendingModsCarouselContentTypeLookup(TrendingModsCarouselNoKey, trendingModsState.data),
                ) { index ->
                    TrendingModsCarouselItemContent(
                        trendingModsState.data,
                        trendingCardWidth,
                        trendingCardHeight,
                        trendingCardDetailMode,
                        onOpenModInfo,
                    )(this, index)
                }

            is Resource.Loading ->
                items(5) {
                    // Placeholders use the same width, height and corner as real cards, so the row
                    // keeps its height when the data arrives.
                    Box(
                        modifier =
                            Modifier
                                .size(trendingCardWidth, trendingCardHeight)
                                .clip(RoundedCornerShape(12.dp)),
                    ) {
                        SpinningStar()
                    }
                }

            is Resource.Error -> item { ExploreError(trendingModsState.message) }
        }
    }
}

/**
 * Adds the latest-mods rows to an existing lazy list, so the compact and expanded layouts can put
 * them in their own LazyColumn.
 */
private fun LazyListScope.latestModsList(
    latestModsState: Resource<List<Mod>>,
    onOpenModInfo: (String) -> Unit,
) {
    when (latestModsState) {
        is Resource.Success -> {
            // Items are keyed by mod id, so duplicate ids in the data would break the list's
            // unique-key rule.
            items(
                latestModsState.data.size,
                key = { index -> latestModsState.data[index].id },
            ) { index ->
                val item = latestModsState.data[index]
                ModRow(
                    mod = item,
                    onClick = LatestModInfoClick(onOpenModInfo, item),
                )
                // The divider is drawn inside the same item as the row, after every row except the
                // last. For example, 3 mods produce 2 dividers.
                if (index !=
                    latestModsState.data.lastIndex
                ) {
                    HorizontalDivider(
                        modifier =
                            Modifier
                                .padding(vertical = 16.dp),
                    )
                }
            }
        }

        is Resource.Loading -> {
            // Five spinners stand in for the rows while the latest list is Loading.
            items(5) {
                SpinningStar()
            }
        }

        is Resource.Error -> item { ExploreError(latestModsState.message) }
    }
}

/**
 * Maps a width to a layout mode using two thresholds checked from widest down. For example, 1000dp
 * gives Expanded, 999dp and 700dp give Medium, and 699dp gives Compact.
 */
private fun resolveLayoutMode(width: Dp): ExploreLayoutMode =
    when {
        width >= 1000.dp ->
            ExploreLayoutMode.Expanded

        width >= 700.dp ->
            ExploreLayoutMode.Medium

        else ->
            ExploreLayoutMode.Compact
    }
