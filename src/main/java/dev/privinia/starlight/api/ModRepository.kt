/*
 * Fronts ApiService with in-memory caches: per-key maps for mods, mod info and versions, and
 * whole-list caches for the latest and trending lists. Each list is fetched once at MAX_LIMIT and
 * then paged locally. Every public method wraps its work in runCatching, so API or DAO exceptions
 * come back as a failed Result. Writes to the per-key maps after a fetch run on Dispatchers.Main,
 * while reads run on the caller's context. Version info fetches also record the file name and
 * checksum in ModCacheDao.
 */
package dev.privinia.starlight.api

import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModInfo
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.ModVersionInfo
import dev.privinia.starlight.data.modrepo.ModCacheDao
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ModRepository @Inject constructor(
    private val apiService: ApiService,
    private val modCacheDao: ModCacheDao,
) {
    /**
     * Internal, so other code in the module can read them; modCache is filled by getMod and
     * searchMods, versionCache by getModVersion and getModVersions.
     */
    internal val modCache = mutableMapOf<String, Mod>()
    private val modInfoCache = mutableMapOf<String, ModInfo>()
    internal val versionCache = mutableMapOf<String, ModVersion>()
    private val versionInfoCache = mutableMapOf<String, ModVersionInfo>()

    private var trendingCache: List<Mod> = emptyList()
    private var trendingLastFetch: Long = 0L
    private var latestCache: List<Mod> = mutableListOf()
    private var latestLastFetch: Long = 0L
    /**
     * Age after which the latest and trending lists are refetched: a fetch at 0 is reused until
     * now reaches 600000.
     */
    private val cacheDurationMillis = 10 * 60 * 1000L // 10 minutes

    suspend fun getLatestMods(limit: Int, offset: Int, forceRefresh: Boolean): Result<List<Mod>> =
        runCatching {
            val now = System.currentTimeMillis()
            // Refetches when the cache is empty, forced or stale, so an empty API result is
            // refetched on every call.
            if (latestCache.isEmpty() || forceRefresh || (now - latestLastFetch) >= cacheDurationMillis) {
                latestCache = apiService.getLatestMods(MAX_LIMIT, 0)
                latestLastFetch = now
            }
            // Paging is local over at most MAX_LIMIT items: offset 90 with limit 20 gives 10
            // items, and offset 100 or more gives an empty list.
            latestCache.drop(offset).take(limit)
        }

    suspend fun getMod(id: String, forceRefresh: Boolean = false): Result<Mod> =
        runCatching {
            // forceRefresh drops the cached value through takeIf, and the fetched mod replaces the
            // entry; if the fetch throws, the cache keeps its old value.
            modCache[id]?.takeIf { !forceRefresh } ?: apiService.getMod(id).also { mod ->
                withContext(Dispatchers.Main) { modCache[id] = mod }
            }
        }

    suspend fun getModInfo(id: String, forceRefresh: Boolean = false): Result<ModInfo> =
        runCatching {
            // Built from the same getMod endpoint via toModInfo but cached separately, so it never
            // reads modCache.
            modInfoCache[id]?.takeIf { !forceRefresh } ?: apiService.getMod(id).toModInfo().also { info ->
                withContext(Dispatchers.Main) { modInfoCache[id] = info }
            }
        }

    suspend fun getModVersion(id: String, versionId: String, forceRefresh: Boolean = false): Result<ModVersion> =
        runCatching {
            val key = "$id:$versionId"
            versionCache[key]?.takeIf { !forceRefresh } ?: apiService.getModVersion(id, versionId).also { version ->
                withContext(Dispatchers.Main) { versionCache[key] = version }
            }
        }

    suspend fun getModVersionInfo(id: String, versionId: String, forceRefresh: Boolean = false): Result<ModVersionInfo> = runCatching {
        val key = "$id:$versionId"
        // On a miss or a forced refresh, the DAO row keyed by the same "id:versionId" string is
        // updated if getBySlug finds it, otherwise inserted.
        versionInfoCache[key]?.takeIf { !forceRefresh } ?: apiService.getModVersionInfoCompat(id, versionId).also { info ->
            withContext(Dispatchers.Main) { versionInfoCache[key] = info }
            // Update the ModCacheDao
            if (modCacheDao.getBySlug(key) != null) {
                modCacheDao.update(key, info.fileName, info.checksum)
            } else {
                modCacheDao.insert(key, info.fileName, info.checksum)
            }
        }
    }

    suspend fun getModVersions(id: String): Result<List<ModVersion>> =
        runCatching {
            // Each version is hydrated before caching; versions with a blank resolvedVersionId are
            // returned but not cached.
            apiService.getModVersions(id).map { apiService.hydrateModVersionIfNeeded(id, it) }.also { versions ->
                withContext(Dispatchers.Main) {
                    versions.forEach { version ->
                        val resolvedVersionId = version.resolvedVersionId()
                        if (resolvedVersionId.isNotBlank()) {
                            versionCache["$id:$resolvedVersionId"] = version
                        }
                    }
                }
            }
        }

    /**
     * Not cached; every call hits the API.
     */
    suspend fun getTotalModsCount(): Result<Int> = runCatching { apiService.getTotalModsCount() }

    suspend fun getTrendingMods(
        limit: Int,
        offset: Int,
        forceRefresh: Boolean
    ): Result<List<Mod>> = runCatching {
        val now = System.currentTimeMillis()
        if (trendingCache.isEmpty() || forceRefresh || (now - trendingLastFetch) >= cacheDurationMillis) {
            // Fetch a fresh list if missing, stale, or explicitly requested.
            trendingCache = apiService.getTrendingMods(MAX_LIMIT, 0)
            trendingLastFetch = now
        }
        // Same local paging as getLatestMods.
        trendingCache.drop(offset).take(limit)
    }

    /**
     * Results are not cached as a list, but each mod is stored in modCache, so a later getMod for
     * that id skips the fetch.
     */
    suspend fun searchMods(query: String, limit: Int, offset: Int): Result<List<Mod>> = runCatching {
        apiService.searchMods(query, limit, offset).also { mods ->
            withContext(Dispatchers.Main) { mods.forEach { modCache[it.id] = it } }
        }
    }

    companion object {
        private const val MAX_LIMIT = 100
    }
}
