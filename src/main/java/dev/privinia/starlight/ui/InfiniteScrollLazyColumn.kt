package dev.privinia.starlight.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import dev.privinia.starlight.SpinningStar
import dev.privinia.starlight.data.InfiniteScrollManager

@Composable
fun <T : Any> InfiniteScrollLazyColumn(
    scrollManager: InfiniteScrollManager<T>,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    getKey: ((T) -> Any)? = null,
    itemContent: @Composable (item: T) -> Unit,
) {
    val state by scrollManager.state.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // Fall back to identityHashCode as item key when no key function is given.
    val keyProvider: (T) -> Any = remember(getKey) { getKey ?: { System.identityHashCode(it) } }

    // Keyed on listState and scrollManager, so this collector restarts when either changes. `state` is a
    // delegated State, so reading it inside collect sees the current value rather than the one
    // from launch.
    LaunchedEffect(listState, scrollManager) {
        snapshotFlow { listState.layoutInfo }
            .collect { layoutInfo ->
                // Request the next page once the last visible item is within 3 of the end.
                if (layoutInfo.visibleItemsInfo.isNotEmpty() && !state.isLoadingMore && state.hasMore) {
                    val lastVisibleItem = layoutInfo.visibleItemsInfo.last()
                    // With 20 items, loading starts once the last visible index reaches 17 or
                    // more.
                    if (lastVisibleItem.index >= layoutInfo.totalItemsCount - 3) {
                        scrollManager.loadMore()
                    }
                }
            }
    }

    Box(
        modifier = modifier,
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxHeight(),
            state = listState,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
        ) {
            items(
                count = state.items.size,
                key = { index -> keyProvider(state.items[index]) },
            ) { index ->
                itemContent(state.items[index])
            }

            // The spinner for later pages goes at the end of the list.
            if (state.isLoadingMore) {
                item {
                    SpinningStar()
                }
            }

            // The end footer needs at least one item, so an empty result shows neither footer nor
            // list rows.
            if (!state.hasMore && state.items.isNotEmpty()) {
                item {
                    Text("No more posts to load.")
                }
            }
        }

        // The first-load spinner is drawn over the empty list inside the Box, only until the first
        // items arrive.
        if (state.isLoading && state.items.isEmpty()) {
            SpinningStar()
        }
    }
}
