/*
 * Loads the game server list and public lobby listings, keeping each in its own in-memory cache
 * with a separate time limit. getServers takes the list from apiService and reuses it for ten
 * minutes. getLobbies builds one endpoint per region through buildLobbyEndpoint, fetches all of
 * them in parallel through fetchLobbiesForRegion, then merges, dedupes and sorts the lobbies and
 * reuses them for fifteen seconds. A failing region is logged and adds no lobbies, so it does not
 * fail the whole call.
 */
package dev.privinia.starlight.api

import android.util.Log

import dev.privinia.starlight.api.models.LobbyGamesResponse
import dev.privinia.starlight.api.models.LobbyListingInfo
import dev.privinia.starlight.api.models.ServerInfo
import dev.privinia.starlight.data.servers.Region
import dev.privinia.starlight.data.servers.miniRegions
import dev.privinia.starlight.data.servers.nikoRegions

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

class ServerRepository @Inject constructor(
    private val apiService: ApiService,
    private val okHttpClient: OkHttpClient
) {

    /**
     * ignoreUnknownKeys lets lobby responses carry fields that LobbyGamesResponse does not declare
     * without the decode failing.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val serverCache = mutableListOf<ServerInfo>()
    private var lastFetch: Long = 0L
    private val cacheDurationMillis = 10 * 60 * 1000L // 10 minutes

    private val lobbyCache = mutableListOf<LobbyListingInfo>()
    private var lastLobbyFetch: Long = 0L
    private val lobbyCacheDurationMillis = 15_000L

    /**
     * The host comes from the region's first server ip, or from pingServer when that ip is missing
     * or blank. Returns null when both are blank or the region is in neither region list.
     */
    private fun buildLobbyEndpoint(region: Region): String? {
        val base = region.servers.firstOrNull()?.ip
            ?.takeIf { it.isNotBlank() }
            ?: region.pingServer.takeIf { it.isNotBlank() }
            ?: return null

        val regionApi = when (region) {
            in miniRegions -> "/public_api/games"
            in nikoRegions -> "/x-api/games"
            else -> return null // Ignore regions not mapped for Niko/Mini
        }

        val baseWithScheme = if (base.startsWith("http://", ignoreCase = true) ||
            base.startsWith("https://", ignoreCase = true)
        ) {
            base
        } else {
            "https://$base"
        }

        // encodedPath replaces any path on the base and query(null) drops any query, so a mini
        // region's host becomes that host with the path /public_api/games.
        val normalizedBase = baseWithScheme.toHttpUrlOrNull() ?: return null
        return normalizedBase.newBuilder()
            .encodedPath(regionApi)
            .query(null)
            .build()
            .toString()
    }

    private suspend fun fetchLobbiesForRegion(region: Region): List<LobbyListingInfo> {
        // execute() blocks, so the call runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val endpoint = buildLobbyEndpoint(region)
            if (endpoint == null) {
                Log.w("ServerRepository", "Skipping lobby fetch for unknown region URL: ${region.pingServer}")
                return@withContext emptyList()
            }

            // Any HTTP error, network error or decode failure is logged in onFailure and becomes
            // an empty list instead of an exception.
            runCatching {
                val request = Request.Builder()
                    .url(endpoint)
                    .get()
                    .build()

                okHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IOException("HTTP ${response.code} while fetching $endpoint")
                    }

                    val body = response.body?.string().orEmpty()
                    // A blank body counts as no lobbies rather than as a decode error.
                    if (body.isBlank()) return@use emptyList()

                    val payload = json.decodeFromString(LobbyGamesResponse.serializer(), body)
                    // If a lobby's regionId is not among the payload's regions, it uses the
                    // queried region's name and this endpoint as its URL.
                    val knownRegions = payload.regions.associateBy { it.id }

                    payload.games.map { lobby ->
                        val regionInfo = knownRegions[lobby.regionId]
                        // The arguments are positional, so their order must match the
                        // LobbyListingInfo constructor.
                        LobbyListingInfo(
                            lobby.code,
                            lobby.hostName,
                            lobby.status,
                            lobby.playerCount,
                            lobby.maxPlayers,
                            lobby.chatMode,
                            lobby.chatLang,
                            lobby.mapId,
                            lobby.regionId,
                            regionInfo?.name ?: region.name,
                            regionInfo?.url ?: endpoint,
                            region.name,
                            region.pingServer,
                            lobby.mods
                        )
                    }
                }
            }.onFailure { error ->
                Log.w("ServerRepository", "Failed lobby fetch for ${region.name} (${region.pingServer})", error)
            }.getOrDefault(emptyList())
        }
    }

    suspend fun getLobbies(regions: List<Region>, force: Boolean = false): Result<List<LobbyListingInfo>> = runCatching {
        val now = System.currentTimeMillis()
        // The cache is used only when it is not forced, not empty and less than 15 seconds old, so
        // an empty result is fetched again on every call.
        if (!force && lobbyCache.isNotEmpty() && (now - lastLobbyFetch) < lobbyCacheDurationMillis) {
            return@runCatching lobbyCache.toList()
        }

        // Query each distinct lobby endpoint only once
        val uniqueRegions = regions.distinctBy { buildLobbyEndpoint(it) ?: it.pingServer }

        // coroutineScope returns only after every async fetch has finished.
        val lobbies = coroutineScope {
            uniqueRegions
                .map { region -> async { fetchLobbiesForRegion(region) } }
                .awaitAll()
                .flatten()
        }

        // The first copy of each code, host, region and source host combination is kept. Lobbies
        // are then sorted by player count, highest first, with ties broken by host name ignoring
        // case.
        val deduplicated = lobbies
            .distinctBy { "${it.code}:${it.hostName}:${it.regionName}:${it.sourceRegionHost}" }
            .sortedWith(compareByDescending<LobbyListingInfo> { it.playerCount }.thenBy { it.hostName.lowercase() })

        lobbyCache.clear()
        lobbyCache.addAll(deduplicated)
        // now was read before the fetch, so the cache age includes the time the fetch took.
        lastLobbyFetch = now
        deduplicated
    }

    suspend fun getServers(force: Boolean): Result<List<ServerInfo>> {
        return runCatching {
            val now = System.currentTimeMillis()
            if (serverCache.isNotEmpty() && !force) {
                // runCatching is inline, so this return leaves getServers directly with the cached
                // copy.
                if (now - lastFetch < cacheDurationMillis) return Result.success(serverCache.toList())
            }

            val fresh = apiService.getServerList()

            // If apiService throws, runCatching returns a failure and these lines never run, so
            // the old cache is kept.
            serverCache.clear()
            serverCache.addAll(fresh)
            lastFetch = now

            serverCache.toList()
        }
    }
}
