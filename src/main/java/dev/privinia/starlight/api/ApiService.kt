/*
 * Declares the Retrofit endpoints of a v3 HTTP API for health, app version, servers, mods, news
 * and mod thumbnails. Each suspend function issues one GET request, fills its Path and Query
 * parameters from the function's arguments, and has the response body converted to its return type
 * by the converters set up where the Retrofit instance is built. List endpoints take limit and
 * offset, and the separate total endpoints return the counts a caller can use to tell when paging
 * ends.
 */
package dev.privinia.starlight.api

import dev.privinia.starlight.api.models.Mod
import dev.privinia.starlight.api.models.ModVersion
import dev.privinia.starlight.api.models.NewsItem
import dev.privinia.starlight.api.models.ServerInfo
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    @GET("api/v3/health")
    suspend fun getHealthStatus(): String

    @GET("api/v3/version")
    suspend fun getLatestVersion(): String

    @GET("api/v3/servers")
    suspend fun getServerList(): List<ServerInfo>

    @GET("api/v3/mods")
    suspend fun getLatestMods(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): List<Mod>

    @GET("api/v3/mods/trending")
    suspend fun getTrendingMods(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): List<Mod>

    @GET("api/v3/mods/search")
    suspend fun searchMods(
        @Query("q") query: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): List<Mod>

    /**
     * The mod id is substituted into the path segment rather than sent as a query parameter.
     */
    @GET("api/v3/mods/{mod_id}")
    suspend fun getMod(
        @Path("mod_id") modId: String
    ): Mod

    @GET("api/v3/mods/{mod_id}/versions")
    suspend fun getModVersions(
        @Path("mod_id") modId: String
    ): List<ModVersion>

    @GET("api/v3/mods/{mod_id}/versions/{version}")
    suspend fun getModVersion(
        @Path("mod_id") modId: String,
        @Path("version") version: String
    ): ModVersion

    @GET("api/v3/mods/total")
    suspend fun getTotalModsCount(): Int

    @GET("api/v3/news/posts")
    suspend fun getNewsPosts(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): List<NewsItem>

    /**
     * News posts are addressed by an integer id, whereas mods use string ids.
     */
    @GET("api/v3/news/posts/{id}")
    suspend fun getNewsPost(
        @Path("id") postId: Int
    ): NewsItem

    @GET("api/v3/news/posts/total")
    suspend fun getTotalNewsCount(): Int

    @GET("api/v3/servers/total")
    suspend fun getTotalServersCount(): Int

    @GET("api/v3/mods/{mod_id}/thumbnail")
    suspend fun getModThumbnail(
        @Path("mod_id") modId: String
    ): ByteArray
}
