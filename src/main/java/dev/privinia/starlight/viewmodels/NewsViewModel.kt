package dev.privinia.starlight.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import dev.privinia.starlight.ErrorSingleton
import dev.privinia.starlight.api.ApiService
import dev.privinia.starlight.api.models.NewsItem
import dev.privinia.starlight.data.news.ArticleDao

import javax.inject.Inject

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class NewsViewModel @Inject constructor(
    private val apiService: ApiService,
    private val newsDao: ArticleDao
) : ViewModel() {
    private val _cachedNewsItems = MutableStateFlow<List<NewsItem>>(listOf())
    val cachedNewsItems = _cachedNewsItems.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshing = _refreshing.asStateFlow()
    private val _page = MutableStateFlow(1)
    val page = _page.asStateFlow()
    private val _hasNextPage = MutableStateFlow(false)
    val hasNextPage = _hasNextPage.asStateFlow()

    private val _unreadNewsCount = MutableStateFlow(0)
    val unreadNewsCount = _unreadNewsCount.asStateFlow()
    private val _readArticleIds = MutableStateFlow<Set<Int>>(setOf())
    val readArticleIds = _readArticleIds.asStateFlow()

    init {
        fetchNews()
    }

    private fun refreshReadState() {
        // Reads the DAO on the caller's thread; every caller runs on Dispatchers.IO.
        val readIds = newsDao.getAll().map { it.uid }.toSet()
        _readArticleIds.value = readIds
        _unreadNewsCount.value = _cachedNewsItems.value.count { it.id !in readIds }
    }

    fun fetchNews() {
        _refreshing.value = true
        viewModelScope.launch(Dispatchers.IO) {
            _cachedNewsItems.value = try {
                // Pages are 1-based; the offset counts posts, so page 2 starts at post 10.
                apiService.getNewsPosts(PAGE_SIZE, (page.value - 1) * PAGE_SIZE)
            } catch (e: Exception) {
                ErrorSingleton.logError(e)
                // A failed request empties the list, which also clears hasNextPage and drops the
                // unread count to 0.
                listOf()
            }
            // A full page implies more may follow: 10 items gives true, 9 gives false.
            _hasNextPage.value = _cachedNewsItems.value.size >= PAGE_SIZE
            _refreshing.value = false

            // Runs after the list is replaced so the unread count matches the current page.
            refreshReadState()
        }
    }

    suspend fun fetchNewsItem(id: Int): NewsItem? = withContext(Dispatchers.IO) {
        try {
            return@withContext apiService.getNewsPost(id)
        } catch (e: Exception) {
            ErrorSingleton.logError(e)
        }
        null
    }

    fun markAllRead() {
        viewModelScope.launch(Dispatchers.IO) {
            _cachedNewsItems.value.map { it.id }.forEach { id ->
                try {
                    // A failing id is skipped so the remaining ids still get marked.
                    newsDao.insert(id)
                } catch (_: Exception) {}
            }
            refreshReadState()
        }
    }

    /**
     * Ignored while a fetch is in flight, so repeated taps cannot skip pages.
     */
    fun nextPage() { if (!_refreshing.value && _hasNextPage.value) { _page.value += 1; fetchNews() } }
    fun previousPage() { if (!_refreshing.value && _page.value > 1) { _page.value -= 1; fetchNews() } }

    fun readItem(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                newsDao.insert(id)
            } catch (_: Exception) { }
            refreshReadState()
        }
    }

    /**
     * Clamps to at least 1 and does not fetch.
     */
    fun setPage(i: Int) { _page.value = max(i, 1) }

    fun unreadItem(id: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            newsDao.delete(id)
            refreshReadState()
        }
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
