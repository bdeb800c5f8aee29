package dev.privinia.starlight.data

/**
 * What [InfiniteScrollManager] has loaded so far. currentPage is 0 until the first page arrives, and
 * hasMore stays true until a page comes back shorter than the page size.
 */
data class InfiniteScrollState<T>(
    val items: List<T> = emptyList(),
    val currentPage: Int = 0,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true,
    val error: String? = null,
)
