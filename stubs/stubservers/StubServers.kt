// Stand-in for the servers the app talks to, which these machines can't reach: the app's own API
// (api/v3) and the mod files it names, the sign-in services (user API, token exchange, account
// query) and the game's lobby lists. One HTTP server (the JDK's) computes every answer from a data
// folder (stubs/stubservers/data). The app is pointed at it by the starlight.stubServers setting
// (api/StubServersSetting.kt).
package stubservers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class StubServers private constructor(private val server: HttpServer, private val data: File) : Closeable {

    /** The base URL, such as http://127.0.0.1:41234. */
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)

    private class Answer(val status: Int, val type: String, val body: ByteArray)

    private fun json(element: JsonElement, status: Int = 200) =
        Answer(status, "application/json", element.toString().toByteArray())

    private fun file(file: File, type: String = "application/octet-stream") =
        if (file.isFile) Answer(200, type, file.readBytes()) else notFound()

    private fun notFound() = json(buildJsonObject { put("error", "not found") }, 404)

    private fun read(name: String) = Json.parseToJsonElement(File(data, name).readText())

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            answer(exchange)
        } catch (e: Exception) {
            json(buildJsonObject { put("error", e.toString()) }, 500)
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.status, answer.body.size.toLong())
        exchange.responseBody.use { it.write(answer.body) }
    }

    private fun answer(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path
        val query = params(exchange.requestURI.rawQuery)
        val base = "http://" + exchange.requestHeaders.getFirst("Host")
        fun match(pattern: String) = Regex(pattern).matchEntire(path)?.groupValues?.drop(1)
            ?.takeIf { parts -> parts.none { it == ".." } }

        match("/api/v3/mods/([^/]+)/versions/([^/]+)")?.let { (id, v) ->
            return versions(id, base).firstOrNull { it.string("version") == v }?.let(::json) ?: notFound()
        }
        match("/api/v3/mods/([^/]+)/versions")?.let { (id) ->
            return if (File(data, "mods/$id/mod.json").isFile) json(JsonArray(versions(id, base))) else notFound()
        }
        match("/api/v3/mods/([^/]+)/thumbnail")?.let { (id) -> return file(File(data, "mods/$id/thumbnail.png"), "image/png") }
        match("/files/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)")?.let { parts ->
            return file(File(data, "mods/" + parts.joinToString("/")))
        }
        match("/api/v3/news/posts/(\\d+)")?.let { (id) ->
            return read("news.json").jsonArray.firstOrNull { it.jsonObject.string("id") == id }?.let(::json) ?: notFound()
        }
        match("/api/1/([^/]*)/me")?.let { (token) -> return itchUser(token) }
        return when (path) {
            "/api/v3/health" -> json(JsonPrimitive("ok"))
            "/api/v3/version" -> json(JsonPrimitive(File(data, "version.txt").readText().trim()))
            "/api/v3/servers" -> json(read("servers.json"))
            "/api/v3/mods" -> page(mods(base).sortedByDescending { it.long("updated_at") }, query)
            "/api/v3/mods/trending" -> page(mods(base).sortedByDescending { it.long("downloads") }, query)
            "/api/v3/mods/search" -> page(search(mods(base), query["q"].orEmpty()), query)
            "/api/v3/news/posts" ->
                page(read("news.json").jsonArray.map { it.jsonObject }.sortedByDescending { it.long("created_at") }, query)
            "/auth/v1/oauth/token" -> exchangeToken(params(String(exchange.requestBody.readBytes())))
            "/api/user/query-primary-before-merge" -> queryAccount(query["access_token"].orEmpty())
            "/public_api/games", "/x-api/games" -> lobbies(
                exchange.requestHeaders.getFirst("X-Forwarded-Host") ?: URI("$base/").host
            )
            else -> match("/api/v3/mods/([^/]+)")?.let { (id) -> mods(base).firstOrNull { it.string("id") == id } }
                ?.let(::json) ?: notFound()
        }
    }

    // ── The app's API ──────────────────────────────────────────────────────────

    private fun page(items: List<JsonObject>, query: Map<String, String>): Answer {
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull() ?: items.size
        return json(JsonArray(items.drop(offset).take(limit)))
    }

    private fun search(mods: List<JsonObject>, text: String) = mods.filter { mod ->
        listOf("name", "author", "description").any { mod.string(it).contains(text, ignoreCase = true) } ||
            mod["tags"]?.jsonArray.orEmpty().any { it.jsonPrimitive.content.equals(text, ignoreCase = true) }
    }

    /** Each folder of mods/ holding a mod.json, with its downloads and last update from its versions. */
    private fun mods(base: String): List<JsonObject> =
        File(data, "mods").listFiles { dir -> File(dir, "mod.json").isFile }.orEmpty().sortedBy { it.name }.map { dir ->
            val id = dir.name
            val mod = read("mods/$id/mod.json").jsonObject
            val versions = versions(id, base)
            JsonObject(mod + mapOf(
                "id" to JsonPrimitive(id),
                "downloads" to JsonPrimitive(versions.sumOf { it.long("downloads") }),
                "updated_at" to JsonPrimitive(versions.maxOfOrNull { it.long("created_at") } ?: mod.long("created_at")),
                "_links" to buildJsonObject {
                    put("self", "$base/api/v3/mods/$id")
                    put("info", "$base/api/v3/mods/$id")
                    put("versions", "$base/api/v3/mods/$id/versions")
                    if (File(dir, "thumbnail.png").isFile) put("thumbnail", "$base/api/v3/mods/$id/thumbnail")
                },
            ))
        }

    /**
     * Each folder of mods/<id>/ holding a version.json, newest first, with its files (laid out as
     * <platform>/<architecture>/<file name>) listed with their SHA-256 and download URL.
     */
    private fun versions(id: String, base: String): List<JsonObject> =
        File(data, "mods/$id").listFiles { dir -> File(dir, "version.json").isFile }.orEmpty().map { dir ->
            val files = dir.walkTopDown().filter { it.isFile && it.name != "version.json" }.sortedBy { it.path }.map { file ->
                val (platform, architecture) = file.parentFile.relativeTo(dir).invariantSeparatorsPath.split('/')
                buildJsonObject {
                    put("platform", platform)
                    put("architecture", architecture)
                    put("file_name", file.name)
                    put("checksum", sha256(file.readBytes()))
                    put("download_url", "$base/files/$id/${dir.name}/$platform/$architecture/${file.name}")
                }
            }.toList()
            JsonObject(read("mods/$id/${dir.name}/version.json").jsonObject + mapOf(
                "version" to JsonPrimitive(dir.name),
                "supported_platforms" to JsonArray(files.map { it["platform"]!! }.distinct()),
                "platforms" to JsonArray(files),
                "_links" to buildJsonObject {
                    put("self", "$base/api/v3/mods/$id/versions/${dir.name}")
                    put("info", "$base/api/v3/mods/$id")
                },
            ))
        }.sortedByDescending { it.long("created_at") }

    // ── Sign-in services ───────────────────────────────────────────────────────

    /** The user API: a user made from a well-formed key, else the errors list. */
    private fun itchUser(token: String) = if (wellFormed(token)) {
        // Any key of eight or more allowed characters gives a user, whose id and name come from
        // the key's SHA-256, so one key always maps to the same user; the real user API answers
        // only for keys it issued.
        val hash = sha256(token.toByteArray())
        json(buildJsonObject {
            put("user", buildJsonObject {
                put("id", hash.take(7).toInt(16))
                put("username", "player-${hash.take(6)}")
            })
        })
    } else {
        json(buildJsonObject { put("errors", JsonArray(listOf(JsonPrimitive("invalid key")))) })
    }

    /**
     * The token exchange: an external token of a known type gives an access token naming its
     * platform and the account's id (product user id), which the account query reads back.
     */
    private fun exchangeToken(form: Map<String, String>): Answer {
        val platform = mapOf("itchio_key" to "itchio", "google_id_token" to "google")[form["external_auth_type"]]
        val token = form["external_auth_token"].orEmpty()
        if (form["grant_type"] != "external_auth" || platform == null || !wellFormed(token)) {
            return json(buildJsonObject {
                put("errorCode", "errors.invalid_request")
                put("errorMessage", "Invalid external auth token or type")
            }, 400)
        }
        // Unlike the real exchange, the token is not checked with the platform that issued it: any
        // well-formed one is accepted, and the account id is the first 32 hex digits of the
        // SHA-256 of platform and token, so each pair always gives the same id.
        val puid = sha256("$platform:$token".toByteArray()).take(32)
        return json(buildJsonObject {
            put("access_token", "$platform.$puid")
            put("token", "$platform.$puid")
            put("id_token", "id.$puid")
            put("product_user_id", puid)
        })
    }

    /** The account query: the platform and account id that the exchange put in the access token. */
    private fun queryAccount(accessToken: String): Answer {
        val parts = accessToken.split('.')
        // Any token of the platform.id shape built by exchangeToken passes, even one never issued
        // here, since nothing is stored; the real account query accepts only tokens its service
        // issued.
        if (parts.size != 2 || parts[0].isEmpty() || !parts[1].matches(Regex("[0-9a-f]{32}"))) {
            return json(buildJsonObject {
                put("errors", JsonArray(listOf(buildJsonObject {
                    put("code", 401)
                    put("title", "Unauthorized")
                    put("detail", "Invalid access token")
                })))
            }, 401)
        }
        return json(buildJsonObject {
            put("data", buildJsonObject {
                put("puid", parts[1])
                put("platform", parts[0])
                put("platforms", JsonArray(listOf(JsonPrimitive(parts[0]))))
            })
            put("errors", JsonArray(emptyList()))
        })
    }

    private fun wellFormed(token: String) = token.matches(Regex("[A-Za-z0-9._~+/=-]{8,}"))

    // ── Lobby lists ────────────────────────────────────────────────────────────

    /** The lobbies of the regions (lobbies.json) served from [host]. */
    private fun lobbies(host: String): Answer {
        val all = read("lobbies.json").jsonObject
        val regions = all["regions"]!!.jsonArray.map { it.jsonObject }.filter { URI(it.string("url")).host == host }
        val ids = regions.map { it.string("id") }
        return json(buildJsonObject {
            put("games", JsonArray(all["games"]!!.jsonArray.filter { it.jsonObject.string("region_id") in ids }))
            put("regions", JsonArray(regions))
        })
    }

    companion object {

        /** Starts the servers on a free port of this machine, answering from [data]. */
        fun start(data: File = File("stubs/stubservers/data")): StubServers {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val stubs = StubServers(server, data)
            server.createContext("/") { exchange ->
                stubs.handle(exchange)
                exchange.close()
            }
            server.start()
            return stubs
        }

        private fun params(text: String?): Map<String, String> =
            text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
                val (key, value) = (pair.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }

        private fun sha256(bytes: ByteArray) =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        private fun JsonObject.string(key: String) = get(key)?.jsonPrimitive?.content.orEmpty()

        private fun JsonObject.long(key: String) = get(key)?.jsonPrimitive?.long ?: 0
    }
}
