/*
 * Holds the UI state for the server screens: the user's regions, a searchable server list, the
 * lobby listing with its mod filters, modal and selection flags, and a pending lobby join. Region
 * changes go through IServerManager on background coroutines guarded by regionLock. Each
 * successful change ends by calling refresh, which reloads the regions, restarts the first search
 * page and force-reloads lobbies. Lobby loads call ServerRepository.getLobbies with the current
 * regions as ping servers, under a separate lock. The UI reads the public StateFlows and writes
 * only through the setter methods.
 */
package dev.privinia.starlight.viewmodels

import android.util.Log
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Public
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dev.privinia.starlight.api.Resource
import dev.privinia.starlight.api.ServerRepository
import dev.privinia.starlight.api.models.LobbyListingInfo
import dev.privinia.starlight.api.models.ServerInfo
import dev.privinia.starlight.api.models.toRegion
import dev.privinia.starlight.data.InfiniteScrollManager
import dev.privinia.starlight.data.servers.IServerManager
import dev.privinia.starlight.data.servers.Region
import dev.privinia.starlight.data.servers.RegionCompactData
import dev.privinia.starlight.data.servers.defaultRegions
import dev.privinia.starlight.data.servers.miniRegions
import dev.privinia.starlight.data.servers.toRegion
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Hilt supplies both dependencies, and every coroutine here is launched in viewModelScope, so
 * pending region writes and lobby loads are cancelled when the view model is cleared.
 */
@HiltViewModel
class ServerViewModel @Inject constructor(
    private val serverManager: IServerManager,
    private val serverRepository: ServerRepository
) : ViewModel() {

    /**
     * Guards every read and write of serverManager's region list. A Kotlin Mutex is not reentrant,
     * so mutators call refresh(), which launches a new coroutine that waits for this lock, rather
     * than reloading inline while holding it.
     */
    private val regionLock = Mutex()
    /**
     * Allows one lobby load at a time: silent loads skip when it is held, and non-silent loads
     * queue behind it.
     */
    private val lobbyRefreshLock = Mutex()
    /**
     * Runs clearing and adding regions one at a time in call order, so deleting all servers clears
     * before the defaults are added back.
     */
    private val regionOrder = Dispatchers.IO.limitedParallelism(1)

    /**
     * State flow for all available regions
     */
    private val _regions = MutableStateFlow<List<Region>>(emptyList())
    val regions: StateFlow<List<Region>> = _regions.asStateFlow()

    /**
     * Modal visibility state
     */
    private val _showRegionModal = MutableStateFlow(false)
    val showRegionModal: StateFlow<Boolean> = _showRegionModal.asStateFlow()

    /**
     * Selection mode for choosing multiple regions
     */
    private val _selectionMode = MutableStateFlow(false)
    val selectionMode: StateFlow<Boolean> = _selectionMode.asStateFlow()

    /**
     * Each change assigns a new Set instance, so the StateFlow emits the new selection.
     */
    private val _selectedRegions = MutableStateFlow<Set<Region>>(emptySet())
    val selectedRegions: StateFlow<Set<Region>> = _selectedRegions.asStateFlow()

    /**
     * The search loader reads this when a first page is requested, not when the loader is built.
     */
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    private val _searchActive = MutableStateFlow(false)
    val searchActive: StateFlow<Boolean> = _searchActive.asStateFlow()

    /**
     * Keeps the last successful lobby list; failed loads never clear it.
     */
    private val _lobbies = MutableStateFlow<List<LobbyListingInfo>>(emptyList())
    val lobbies: StateFlow<List<LobbyListingInfo>> = _lobbies.asStateFlow()

    /**
     * True only while a non-silent lobby load runs.
     */
    private val _lobbiesRefreshing = MutableStateFlow(false)
    val lobbiesRefreshing: StateFlow<Boolean> = _lobbiesRefreshing.asStateFlow()

    /**
     * Cleared when a non-silent load starts and when it succeeds.
     */
    private val _lobbiesError = MutableStateFlow<String?>(null)
    val lobbiesError: StateFlow<String?> = _lobbiesError.asStateFlow()

    private val _showServerManagerModal = MutableStateFlow(false)
    val showServerManagerModal: StateFlow<Boolean> = _showServerManagerModal.asStateFlow()

    private val _showLobbyFiltersModal = MutableStateFlow(false)
    val showLobbyFiltersModal: StateFlow<Boolean> = _showLobbyFiltersModal.asStateFlow()

    /**
     * Holds trimmed, non-blank mod ids; adding an id that is already present has no effect.
     */
    private val _lobbyModFilters = MutableStateFlow<Set<String>>(emptySet())
    val lobbyModFilters: StateFlow<Set<String>> = _lobbyModFilters.asStateFlow()

    /**
     * Lobby code of the pending join
     */
    private val _pendingJoinLobbyCode = MutableStateFlow<String?>(null)
    val pendingJoinLobbyCode: StateFlow<String?> = _pendingJoinLobbyCode.asStateFlow()

    /**
     * Repo mods detected for the pending join.
     * Set when the join is confirmed.
     */
    private val _pendingJoinDetectedRepoMods = MutableStateFlow<Map<String, String>>(emptyMap())
    val pendingJoinDetectedRepoMods: StateFlow<Map<String, String>> = _pendingJoinDetectedRepoMods.asStateFlow()

    /**
     * Icon per ping-server address.
     */
    val iconMap: MutableMap<String, ImageVector> = mutableMapOf()

    /**
     * Infinite-scroll paging manager for the server search screen.
     */
    val searchScrollManager = InfiniteScrollManager<ServerInfo>(
        10
    ) { page, _ ->
        // The first page is the whole filtered list, so later pages are empty; repeating the list
        // would give rows with duplicate keys.
        if (page > 1) return@InfiniteScrollManager Resource.Success(emptyList())
        // Example: the query "eu" keeps a server named "EU West" or one whose owner or address
        // contains "eu", matched without regard to case.
        val query = _searchQuery.value

        // Every first page fetches the full server list and filters it by the query as read at
        // call time.
        when (val r = getServers()) {
            is Resource.Success -> {
                // An empty query returns the repository result unchanged.
                if (query.isNotEmpty()) {
                    Log.i("ServerViewModel", "Filtering ${r.data.size} servers with query: $query")
                    val filtered = r.data.filter { server ->
                        server.name.contains(query, ignoreCase = true) ||
                        server.owner.contains(query, ignoreCase = true) ||
                        server.address.contains(query, ignoreCase = true)
                    }
                    Resource.Success(filtered)
                } else {
                    r
                }
            }
            else -> r
        }
    }

    /**
     * refresh() only launches background work and returns at once, and the icon entries below are
     * then filled in synchronously. A ping server found in both lists ends with the Dns icon
     * because miniRegions is written second.
     */
    init {
        refresh()
        defaultRegions.forEach { region ->
            iconMap[region.pingServer] = Icons.Outlined.Public
        }
        miniRegions.forEach { region ->
            iconMap[region.pingServer] = Icons.Outlined.Dns
        }
    }

    /**
     * Add a new region to the list
     * Thread-safe with Mutex protection
     */
    fun addRegion(region: Region) {
        // This runs on the shared IO pool, so unlike addRegions and clearRegions its order
        // relative to other launches is not fixed; regionLock still keeps the region changes from
        // overlapping.
        viewModelScope.launch(Dispatchers.IO) {
            regionLock.withLock {
                try {
                    serverManager.addRegion(region)
                    // If addRegion throws, the error is logged and the refresh is skipped, so the
                    // regions flow keeps its old value.
                    refresh()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error adding region", e)
                }
            }
        }
    }

    /**
     * Add multiple regions at once
     * Thread-safe with Mutex protection
     */
    fun addRegions(regions: List<Region>) {
        // Shares the single-slot dispatcher with clearRegions, so a clear launched earlier starts
        // first.
        viewModelScope.launch(regionOrder) {
            regionLock.withLock {
                try {
                    serverManager.addRegions(regions)
                    refresh()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error installing regions", e)
                }
            }
        }
    }

    /**
     * Add a ServerInfo object to servers
     */
    fun addServerInfo(serverInfo: ServerInfo) {
        val region = serverInfo.toRegion()
        addRegion(region)
    }

    /**
     * Add a compact region data object
     */
    fun addCompactRegion(compactData: RegionCompactData) {
        val region = compactData.toRegion()
        addRegion(region)
    }

    /**
     * Add multiple compact region data objects
     */
    fun addCompactRegions(compactDataList: List<RegionCompactData>) {
        // The conversion runs on the caller's thread before the write is launched.
        val regions = compactDataList.map { it.toRegion() }
        addRegions(regions)
    }

    /**
     * Refresh the list of regions
     * Thread-safe with Mutex protection
     */
    fun refresh() {
        // A failed region reload is only logged; the search page and lobby reload below still run.
        viewModelScope.launch(Dispatchers.IO) {
            regionLock.withLock {
                try {
                    serverManager.refreshRegions()
                    _regions.value = serverManager.getRegions()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error refreshing regions", e)
                }
            }

            // Also load the first page of the search screen in the background
            searchScrollManager.loadInitial()
            // Runs after regionLock is released, because refreshLobbies may need that lock itself
            // when no regions are cached. It launches its own coroutine, so this returns at once,
            // and it always forces a fresh lobby fetch.
            refreshLobbies(forceRefresh = true)
        }
    }

    /**
     * Reloads lobbies. A silent call shows no spinner, keeps the current error, is dropped if
     * another load is running, and reports its failure only when no lobbies are shown yet.
     */
    fun refreshLobbies(forceRefresh: Boolean = false, silent: Boolean = false) {
        viewModelScope.launch {
            if (silent) {
                // tryLock returns false if a load already holds the lock, so the silent call ends
                // without doing anything.
                if (!lobbyRefreshLock.tryLock()) {
                    return@launch
                }
            } else {
                // lock() is called outside the try, so the unlock in finally only runs once this
                // coroutine owns the lock.
                lobbyRefreshLock.lock()
            }
            try {
                Log.i("ServerViewModel", "Refreshing lobbies (forceRefresh=$forceRefresh, silent=$silent)")
                if (!silent) {
                    _lobbiesRefreshing.value = true
                    _lobbiesError.value = null
                }

                // Uses the cached regions. Only when that list is empty does it reload them under
                // regionLock on IO. A failed reload yields an empty list, so getLobbies is still
                // called, with no ping servers.
                val pingServers = _regions.value.ifEmpty {
                    withContext(Dispatchers.IO) {
                        regionLock.withLock {
                            kotlin.runCatching {
                                serverManager.refreshRegions()
                                serverManager.getRegions().also { refreshed ->
                                    _regions.value = refreshed
                                }
                            }.onFailure { error ->
                                Log.e("ServerViewModel", "Error refreshing regions for lobby list", error)
                            }.getOrDefault(emptyList())
                        }
                    }
                }

                // getLobbies returns a Result, and forceRefresh is passed through unchanged.
                val result = serverRepository.getLobbies(pingServers, forceRefresh)
                result.onSuccess { lobbies ->
                    _lobbies.value = lobbies
                    if (!silent) _lobbiesError.value = null
                }.onFailure { error ->
                    val message = error.localizedMessage ?: "Failed to load lobbies"
                    // Example: if a silent poll fails while five lobbies are shown, only a warning
                    // is logged. If the same failure happens with an empty list, the error is set
                    // so the screen can explain why nothing is listed.
                    if (silent && _lobbies.value.isNotEmpty()) {
                        Log.w("ServerViewModel", "Silent lobby refresh failed: $message")
                    } else {
                        _lobbiesError.value = message
                    }
                }
            } finally {
                if (!silent) {
                    _lobbiesRefreshing.value = false
                }
                // Released on every path, including failures and cancellation, so later loads are
                // not blocked.
                lobbyRefreshLock.unlock()
            }
        }
    }

    /**
     * Remove a region from the list
     * Thread-safe with Mutex protection
     */
    fun removeRegion(region: Region) {
        viewModelScope.launch(Dispatchers.IO) {
            regionLock.withLock {
                try {
                    serverManager.removeRegion(region)
                    refresh()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error removing region", e)
                }
            }
        }
    }

    /**
     * Put [edited] in the place of [region]
     * Thread-safe with Mutex protection
     */
    fun replaceRegion(region: Region, edited: Region) {
        // Every entry equal to region is replaced in place, keeping the order. If none matches,
        // the same list is written back. Clearing and re-adding both happen under the lock, so no
        // refresh can read the empty list in between.
        viewModelScope.launch(Dispatchers.IO) {
            regionLock.withLock {
                try {
                    val regions = serverManager.getRegions().map { if (it == region) edited else it }
                    serverManager.clearRegions()
                    serverManager.addRegions(regions)
                    refresh()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error replacing region", e)
                }
            }
        }
    }

    /**
     * Save the current regions
     * Thread-safe with Mutex protection
     */
    fun save() {
        // Only persists the regions. It does not call refresh, so the regions flow is not
        // reloaded.
        viewModelScope.launch(Dispatchers.IO) {
            regionLock.withLock {
                try {
                    serverManager.saveRegions()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error saving regions", e)
                }
            }
        }
    }

    /**
     * Clear all regions
     * Thread-safe with Mutex protection
     */
    fun clearRegions() {
        viewModelScope.launch(regionOrder) {
            regionLock.withLock {
                try {
                    serverManager.clearRegions()
                    refresh()
                } catch (e: Exception) {
                    Log.e("ServerViewModel", "Error clearing regions", e)
                }
            }
        }
    }

    /**
     * Set modal visibility
     */
    fun setShowRegionModal(show: Boolean) {
        _showRegionModal.value = show
    }

    /**
     * Set selection mode
     */
    fun setSelectionMode(enabled: Boolean) {
        _selectionMode.value = enabled
        // Leaving selection mode drops the selection, so entering it again starts with nothing
        // selected.
        if (!enabled) {
            _selectedRegions.value = emptySet()
        }
    }

    /**
     * Toggle region selection
     */
    fun toggleRegionSelection(region: Region) {
        // Works on a copy and assigns a new set, so the selection flow emits.
        val current = _selectedRegions.value.toMutableSet()
        if (current.contains(region)) {
            current.remove(region)
        } else {
            current.add(region)
        }
        _selectedRegions.value = current
    }

    /**
     * Clear all selected regions
     */
    fun clearRegionSelection() {
        _selectedRegions.value = emptySet()
    }

    /**
     * Update search query
     */
    fun updateSearchQuery(query: String) {
        // The query is stored before loadInitial runs, so the loader's first page filters by the
        // new text.
        _searchQuery.value = query
        // Reset the scroll manager so it starts loading pages from scratch
        viewModelScope.launch {
            searchScrollManager.loadInitial()
        }
    }

    /**
     * Set search active state
     */
    fun setSearchActive(active: Boolean) {
        // Turning search on or off also restarts paging from the first page.
        _searchActive.value = active
        viewModelScope.launch {
            searchScrollManager.loadInitial()
        }
    }

    /**
     * Get servers from the repository
     */
    suspend fun getServers(forceRefresh: Boolean = false): Resource<List<ServerInfo>> {
        val result = serverRepository.getServers(forceRefresh)
        // On success, each server address is mapped to the Public icon, replacing any earlier icon
        // for that address, and the list is wrapped in Resource.Success. On failure, the
        // exception's message, or "Unknown error" when it has none, becomes a Resource.Error.
        return if (result.isSuccess) {
            // Update icon map when servers are loaded
            iconMap.putAll(
                result.getOrNull()?.associate { it.address to Icons.Outlined.Public } ?: emptyMap()
            )
            Resource.Success(result.getOrThrow())
        } else {
            Resource.Error(result.exceptionOrNull()?.localizedMessage ?: "Unknown error", result.exceptionOrNull() as Exception)
        }
    }

    /**
     * Set the server manager modal visibility
     */
    fun setShowServerManagerModal(show: Boolean) {
        _showServerManagerModal.value = show
        // Closing the manager modal leaves selection mode and drops any selected regions.
        if (!show) {
            setSelectionMode(false)
            clearRegionSelection()
        }
    }

    fun setShowLobbyFiltersModal(show: Boolean) {
        _showLobbyFiltersModal.value = show
    }

    fun addLobbyModFilter(modId: String) {
        // Trimming makes " mod " and "mod" the same filter, and blank input is ignored.
        val normalized = modId.trim()
        if (normalized.isEmpty()) return
        _lobbyModFilters.value = _lobbyModFilters.value + normalized
    }

    fun toggleLobbyModFilter(modId: String) {
        val normalized = modId.trim()
        if (normalized.isEmpty()) return
        // Example: toggling "abc" twice first adds it and then removes it, leaving the set as it
        // was.
        _lobbyModFilters.value = if (_lobbyModFilters.value.contains(normalized)) {
            _lobbyModFilters.value - normalized
        } else {
            _lobbyModFilters.value + normalized
        }
    }

    fun removeLobbyModFilter(modId: String) {
        // Unlike add and toggle, this does not trim, so callers must pass the id exactly as it is
        // stored.
        _lobbyModFilters.value = _lobbyModFilters.value - modId
    }

    fun clearLobbyModFilters() {
        _lobbyModFilters.value = emptySet()
    }

    /**
     * Confirm joining a lobby
     * @param code The lobby join code
     * @param detectedRepoMods Map of repo mods detected for this join
     */
    fun confirmJoinLobby(code: String, detectedRepoMods: Map<String, String> = emptyMap()) {
        // Overwrites any earlier pending join, replacing both the code and its detected mods.
        _pendingJoinLobbyCode.value = code
        _pendingJoinDetectedRepoMods.value = detectedRepoMods
        Log.i("ServerViewModel", "Join confirmed for lobby code: $code with ${detectedRepoMods.size} detected repo mods")
    }
}
