/*
 * Backs an explore screen for mods: two small preview lists (latest and trending), a search query
 * with an active flag, and two paged lists fed by InfiniteScrollManager loaders. Every repository
 * call returns a Result that is folded into Resource.Success, or into Resource.Error carrying the
 * exception's localized message or "Unknown error". On creation the previews are force-refreshed,
 * and the first page of trending is loaded, then the first page of search. Changing the query
 * reloads search from its first page. Downloads go to InstallManager as a one-entry map from mod
 * id to version id.
 */
package dev.privinia.starlight.viewmodels

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.api.InstallManager
import dev.privinia.starlight.api.ModRepository
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.downloads.DownloadRepository
import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModInfo
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.ModVersionInfo
import dev.privinia.starlight.data.InfiniteScrollManager
import dev.privinia.starlight.parseTrackerSlug
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class ExploreViewModel
@Inject
constructor(
    private val repository: ModRepository,
    private val installManager: InstallManager,
    val downloadRepository: DownloadRepository
) :
    ViewModel() {

    companion object {
        /**
         * Page size shared by both scroll managers; NUM_HOME below is the default limit for the
         * two preview lists.
         */
        const val NUM_PER_PAGE = 10
        const val NUM_HOME = 5
    }

    // Read by the search loader each time a page loads, so a page loaded after setSearchQuery uses
    // the new text.
    private val _searchQuery = MutableStateFlow("")
    val searchQuery = _searchQuery.asStateFlow()

    private val _searchActive = MutableStateFlow(false)
    val searchActive = _searchActive.asStateFlow()

    // Starts as Loading so the screen shows a loading state before the preview fetch launched in
    // init finishes.
    private val _previewTrending = mutableStateOf<Resource<List<Mod>>>(Resource.Loading())
    val previewTrending: State<Resource<List<Mod>>> = _previewTrending

    private val _previewLatest = mutableStateOf<Resource<List<Mod>>>(Resource.Loading())
    val previewLatest: State<Resource<List<Mod>>> = _previewLatest

    // An empty query falls back to listing the latest mods
    val searchScrollManager =
        InfiniteScrollManager<Mod>(pageSize = NUM_PER_PAGE) { page, pageSize ->
            val offset = (page - 1) * pageSize
            // Pages are turned into offsets, so with pageSize 10, page 1 asks for offset 0 and
            // page 3 for offset 20.
            if (_searchQuery.value.isEmpty()) {
                getLatestMods(pageSize, offset)
            } else {
                searchMods(_searchQuery.value, pageSize, offset)
            }
        }

    val trendingScrollManager =
        InfiniteScrollManager<Mod>(pageSize = NUM_PER_PAGE) { page, pageSize ->
            val offset = (page - 1) * pageSize
            // Trending paging takes no query; only the page number changes the offset.
            getTrendingMods(pageSize, offset)
        }

    // refreshExplorePage launches its own coroutine, so the preview fetches and the scroll loads
    // below run side by side; within this block trending's first page is started before search's.
    init {
        refreshExplorePage()
        viewModelScope.launch {
            trendingScrollManager.loadInitial()
            searchScrollManager.loadInitial()
        }
    }

    // Wraps the single pair in a map because InstallManager takes mod-to-version pairs in bulk.
    fun downloadModVersion(modId: String, versionId: String) {
        viewModelScope.launch { installManager.downloadMods(mapOf(modId to versionId)) }
    }

    /** Downloads again the mod version named by a download's tracker slug. */
    fun retryDownload(slug: String) {
        // When the slug does not parse, the result is null and nothing is downloaded; otherwise it
        // is split into mod id and version id.
        parseTrackerSlug(slug)?.let { (modId, versionId) -> downloadModVersion(modId, versionId) }
    }

    // Defaults to 20 items, but the search scroll manager always passes its own page size of 10.
    suspend fun getLatestMods(limit: Int = 20, offset: Int = 0, forceRefresh: Boolean = false) : Resource<List<Mod>>  {
        return repository
            .getLatestMods(limit, offset, forceRefresh)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    suspend fun getMod(modId: String, forceRefresh: Boolean = false) : Resource<Mod>  {
        return repository
            .getMod(modId, forceRefresh)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    suspend fun getModInfo(modId: String, forceRefresh: Boolean = false) : Resource<ModInfo>  {
        return repository
            .getModInfo(modId, forceRefresh)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    suspend fun getModVersion(modId: String, versionId: String, forceRefresh: Boolean = false) : Resource<ModVersion> {
        // The repository call runs on the IO dispatcher; the fold into a Resource runs back in the
        // caller's context.
        val result = withContext(Dispatchers.IO) {
            repository.getModVersion(modId, versionId, forceRefresh)
        }
        return result
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    suspend fun getModVersionInfo(modId: String, versionId: String, forceRefresh: Boolean = false) : Resource<ModVersionInfo> {
        val result = withContext(Dispatchers.IO) {
            repository.getModVersionInfo(modId, versionId, forceRefresh)
        }
        return result
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    // Takes no limit, offset or forceRefresh, so the repository decides how many versions come
    // back and how fresh they are.
    suspend fun getModVersions(modId: String) : Resource<List<ModVersion>> {
        return repository
            .getModVersions(modId)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    suspend fun getPreviewLatestMods(
        limit: Int = NUM_HOME,
        offset: Int = 0,
        forceRefresh: Boolean = false
    ) {
        // Set to Loading first so observers drop the old list and see a loading state until the
        // result arrives.
        _previewLatest.value = Resource.Loading()
        _previewLatest.value =
            repository
                .getLatestMods(limit, offset, forceRefresh)
                .fold(
                    onSuccess = { data -> Resource.Success(data) },
                    onFailure = { exception ->
                        Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                    })
    }

    suspend fun getPreviewTrendingMods(
        limit: Int = NUM_HOME,
        offset: Int = 0,
        forceRefresh: Boolean = false
    ) {
        // Same pattern as the latest preview: Loading, then Success or Error from the trending
        // call.
        _previewTrending.value = Resource.Loading()
        _previewTrending.value =
            repository
                .getTrendingMods(limit, offset, forceRefresh)
                .fold(
                    onSuccess = { data -> Resource.Success(data) },
                    onFailure = { exception ->
                        Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                    })
    }

    suspend fun getTrendingMods(limit: Int = 20, offset: Int = 0, forceRefresh: Boolean = false) : Resource<List<Mod>> {
        return repository
            .getTrendingMods(limit, offset, forceRefresh)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    // The two fetches run one after the other in a single coroutine, so the trending preview
    // starts only once the latest preview has finished.
    fun refreshExplorePage() {
        viewModelScope.launch {
            getPreviewLatestMods(forceRefresh = true)
            getPreviewTrendingMods(forceRefresh = true)
        }
    }

    // No forceRefresh here, unlike the latest and trending calls.
    suspend fun searchMods(query: String, limit: Int = 20, offset: Int = 0) : Resource<List<Mod>>{
        return repository
            .searchMods(query, limit, offset)
            .fold(
                onSuccess = { data -> Resource.Success(data) },
                onFailure = { exception ->
                    Resource.Error(exception.localizedMessage ?: "Unknown error", exception as Exception)
                })
    }

    // Only toggles the flag; the query and the loaded results stay as they are.
    fun setSearchActive(active: Boolean) {
        _searchActive.value = active
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
        // The query is stored before the load is launched, so the loader's read of _searchQuery
        // sees the new value; an empty string switches the list back to the latest mods.
        viewModelScope.launch { searchScrollManager.loadInitial() }
    }
}
