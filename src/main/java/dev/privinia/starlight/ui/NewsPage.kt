/*
 * Shows news from NewsViewModel as a paged list and as a single-post page. The list reads five
 * flows: the cached posts, the refreshing flag, the read ids, the page number and whether a next
 * page exists. Pull-to-refresh, the paging arrows and a long press each call back into the view
 * model, and the flows then redraw the list. The post page fetches one post by id and calls
 * readItem once the post has loaded. Because both pages share readArticleIds, opening a post
 * removes its unread mark from the list.
 */
package dev.privinia.starlight.ui

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dev.jeziellago.compose.markdowntext.MarkdownText
import dev.privinia.starlight.R
import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.api.models.NewsItem
import dev.privinia.starlight.humanReadableTimePeriod
import dev.privinia.starlight.viewmodels.NewsViewModel

/**
 * One page of news posts, unread ones marked, with paging at the bottom. A tap hands the post's
 * id to [onNewsItemClick], the same id a news notification carries.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsPage(newsViewModel: NewsViewModel, onNewsItemClick: (Int) -> Unit) {
    // Each value below redraws the list when its flow emits; the page itself keeps no list state.
    val news by newsViewModel.cachedNewsItems.collectAsStateWithLifecycle()
    val refreshing by newsViewModel.refreshing.collectAsStateWithLifecycle()
    val readIds by newsViewModel.readArticleIds.collectAsStateWithLifecycle()
    val page by newsViewModel.page.collectAsStateWithLifecycle()
    val hasNextPage by newsViewModel.hasNextPage.collectAsStateWithLifecycle()

    // The spinner follows the view model's refreshing flow; onRefresh only starts fetchNews and
    // does not end the spinner itself.
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = { newsViewModel.fetchNews() }) {
        LazyColumn(Modifier.fillMaxSize()) {
            // Rows are keyed by post id, so a row keeps its place when the list changes; the lazy
            // list requires these ids to be unique within one list.
            items(news, key = { it.id }) { item ->
                val unread = item.id !in readIds
                // A long press flips the post between read and unread.
                NewsRow(item, unread, onLongClick = { if (unread) newsViewModel.readItem(item.id) else newsViewModel.unreadItem(item.id) }) {
                    // The tap passes the post id, not the row's position, so the caller can open
                    // the same post from anywhere.
                    onNewsItemClick(item.id)
                }
            }
            // The paging controls are the last list item, so they only appear after scrolling past
            // all posts.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Back is disabled on page 1, so pages count from 1 here: on page 2 it is
                    // enabled and previousPage is called.
                    IconButton(onClick = { newsViewModel.previousPage() }, enabled = page > 1) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
                    }
                    Text(page.toString())
                    // Forward is allowed only while hasNextPage is true; the page number between
                    // the arrows is whatever the page flow holds.
                    IconButton(onClick = { newsViewModel.nextPage() }, enabled = hasNextPage) {
                        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                    }
                }
            }
        }
    }
}

@Composable
private fun NewsRow(item: NewsItem, unread: Boolean, onLongClick: () -> Unit, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(item.title, fontWeight = if (unread) FontWeight.Bold else null) },
        modifier = Modifier.combinedClickable(onLongClick = onLongClick, onClick = onClick),
        supportingContent = { Text("${item.author} · ${item.createdAt.humanReadableTimePeriod()}") },
        trailingContent = if (unread) { { Badge() } } else null,
    )
    // Each row draws its own divider below it, so the last post is followed by one as well.
    HorizontalDivider()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsTopBar(onMarkAllRead: () -> Unit, enabled: Boolean) {
    // Whether Read all can be pressed is decided by the caller through enabled.
    TopAppBar(
        title = ComposableSingletonsNewsPage.newsTopBarTitle,
        actions = {
            TextButton(onClick = onMarkAllRead, enabled = enabled, content = ComposableSingletonsNewsPage.readAllButton)
        },
    )
}

/**
 * Loads the post [newsId] (a post id, not a list position) and marks it read once shown.
 */
@Composable
fun NewsInfoPage(model: NewsViewModel, newsId: Int) {
    // Keyed on newsId, loading goes back to true when another post is opened, so the spinner shows
    // again instead of the error text.
    var loading by remember(newsId) { mutableStateOf(true) }
    // produceState starts at null and restarts when newsId changes; loading turns false after the
    // fetch returns, whether or not it found a post.
    val item by produceState<NewsItem?>(null, newsId) {
        value = model.fetchNewsItem(newsId)
        loading = false
    }
    // A local copy allows the smart cast to a non-null post below.
    val loaded = item

    // Keyed on the loaded post, readItem runs once per post that arrives, not on each
    // recomposition, and not at all while the post is null.
    LaunchedEffect(loaded) { if (loaded != null) model.readItem(loaded.id) }

    if (loaded == null) {
        // A failed fetch has already raised the app's error dialog.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // While loading, the spinner shows; once the fetch has returned null, the unknown
            // error text replaces it.
            if (loading) SpinningStar() else Text(stringResource(R.string.unknown_error))
        }
        return
    }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(loaded.title, style = MaterialTheme.typography.headlineSmall)
        Text(
            "${loaded.author} · ${loaded.createdAt.humanReadableTimePeriod()}",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        HorizontalDivider()
        // The post body is Markdown and is drawn as formatted text.
        MarkdownText(markdown = loaded.content)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsInfoTopBar(navUp: () -> Unit) {
    TopAppBar(
        title = ComposableSingletonsNewsPage.newsInfoTopBarTitle,
        navigationIcon = { IconButton(onClick = navUp, content = ComposableSingletonsNewsPage.backIcon) },
    )
}
