/*
 * Loads a list page by page from a suspend loader and publishes progress, items and errors as a
 * single state flow. loadInitial fetches page 1 and replaces all items. loadMore appends the next
 * page while more may exist. Only one load job runs at a time, because each call cancels the
 * previous one. A page shorter than pageSize marks the end.
 */
package dev.privinia.starlight.data

import dev.privinia.starlight.api.Resource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InfiniteScrollManager<T>(
    private val pageSize: Int,
    private val loadData: suspend (page: Int, pageSize: Int) -> Resource<List<T>>
) {
    private val _state = MutableStateFlow(InfiniteScrollState<T>())
    /**
     * Read-only view; every update assigns a new value, so collectors see each change.
     */
    val state: StateFlow<InfiniteScrollState<T>> = _state.asStateFlow()

    /**
     * Each load runs in its own new IO-dispatcher scope, so this handle is the only way to cancel
     * it.
     */
    private var loadJob: Job? = null

    fun loadInitial() {
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            // A page load cancelled above does not reset its own flag.
            _state.value = _state.value.copy(isLoading = true, isLoadingMore = false, error = null)
            try {
                when (val result = loadData(1, pageSize)) {
                    is Resource.Success -> {
                        // Builds a fresh state, so items from earlier pages and any old error are
                        // dropped.
                        _state.value = InfiniteScrollState(
                            items = result.data,
                            currentPage = 1,
                            isLoading = false,
                            hasMore = result.data.size == pageSize
                        )
                    }
                    is Resource.Error -> {
                        _state.value = _state.value.copy(
                            isLoading = false,
                            error = result.message
                        )
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so that a load cancelled by a newer call or by clear is
                // not recorded as an error.
                if (e is CancellationException) throw e
                _state.value = _state.value.copy(
                    isLoading = false,
                    error = e.message
                )
            }
        }
    }

    fun loadMore() {
        // Skips the call while any load is running or once the last page has arrived, so the same
        // page is not fetched twice.
        if (_state.value.isLoading || _state.value.isLoadingMore || !_state.value.hasMore) return

        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.IO).launch {
            _state.value = _state.value.copy(isLoadingMore = true)

            try {
                // Pages are 1-based: after loadInitial, currentPage is 1, so this asks for page 2,
                // then 3, and so on.
                val nextPage = _state.value.currentPage + 1
                when (val result = loadData(nextPage, pageSize)) {
                    is Resource.Success -> {
                        // New results are appended after the existing items, and a success clears
                        // any error left by an earlier failed page.
                        _state.value = _state.value.copy(
                            items = _state.value.items + result.data,
                            currentPage = nextPage,
                            isLoadingMore = false,
                            error = null,
                            hasMore = result.data.size == pageSize
                        )
                    }
                    is Resource.Error -> {
                        _state.value = _state.value.copy(
                            isLoadingMore = false,
                            error = result.message
                        )
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _state.value = _state.value.copy(
                    isLoadingMore = false,
                    error = e.message
                )
            }
        }
    }

    fun refresh() {
        // A refresh restarts from page 1 and discards the items already loaded.
        loadInitial()
    }

    fun clear() {
        // Cancels first, so a running load cannot write its result over the empty state.
        loadJob?.cancel()
        _state.value = InfiniteScrollState()
    }
}
