// Stand-in for the app's backend server (not part of this app): one small HTTP server on 127.0.0.1 that serves
// the endpoints the app calls from the seed data in seed.json, computing its answers (paging, keyword filter,
// follow state, user lookup, applet signature check and .wgt package). Every answer is {code, msg, data}.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.max

class BackendServer private constructor(private val server: HttpServer) {
    private val gson = Gson()

    /** The data the answers come from; runs may change it. */
    val seed: JsonObject = javaClass.getResourceAsStream("seed.json")!!.reader().use { JsonParser.parseReader(it).asJsonObject }

    /** Who follows whom: "followerId>targetId". */
    val follows = mutableSetOf<String>()

    /** The ad clicks reported, their parameters each. */
    val adReports = mutableListOf<Map<String, String>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    private class Fail(val code: Int, message: String) : Exception(message)

    private fun HttpExchange.params(): Map<String, String> {
        val body = requestBody.readBytes().decodeToString()
        return (listOfNotNull(requestURI.rawQuery, body.takeIf { it.isNotEmpty() }).joinToString("&"))
            .split("&").filter { it.contains("=") }.associate {
                val (k, v) = it.split("=", limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
    }

    private fun users() = seed.getAsJsonArray("users").map { it.asJsonObject }

    private fun userOf(token: String?) = users().firstOrNull { !token.isNullOrEmpty() && it.str("token") == token }

    private fun signedIn(exchange: HttpExchange) = userOf(exchange.requestHeaders.getFirst("token")) ?: throw Fail(401, "请先登录")

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    /** The records' slice of page current (first page first), with the number of pages. */
    private fun page(all: List<JsonElement>, current: Int, first: Int, size: Int): Triple<JsonArray, Int, Int> {
        val pages = (all.size + size - 1) / size
        val from = (current - first) * size
        return Triple(JsonArray().apply { all.drop(max(from, 0)).take(size).forEach { add(it) } }, current, pages)
    }

    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun route(exchange: HttpExchange, p: Map<String, String>): Any? = when (exchange.requestURI.path) {
        "/protocol/update" -> mapOf("isUpgrade" to seed.getAsJsonObject("protocol").get("upgrade").asBoolean)
        "/protocol/applyReport" -> seed.getAsJsonObject("protocol").get("applyReport")
        "/config" -> seed.get("config")
        "/ad/list" -> seed.getAsJsonArray("ads").map { it.asJsonObject }.firstOrNull { it.str("positionId") == p["positionId"] }
            ?.deepCopy()?.apply {
                getAsJsonArray("list").forEach { item -> item.asJsonObject.apply { addProperty("url", url + str("url")) } }
            }
        "/ad/report" -> adReports.add(p).let { null }
        "/user/refreshToken" -> signedIn(exchange).let { user ->
            user.addProperty("token", UUID.randomUUID().toString())
            mapOf("userId" to user.str("userId"), "userName" to user.str("userName"), "token" to user.str("token"))
        }
        "/user/thirdBindStatus" -> signedIn(exchange).get("binds")
        "/personal/info" -> {
            val user = users().firstOrNull { it.str("userId") == p["userId"] } ?: throw Fail(404, "用户不存在")
            val viewer = userOf(exchange.requestHeaders.getFirst("token"))?.str("userId")
            mapOf(
                "userId" to user.str("userId"),
                "userName" to user.str("userName"),
                "userHeaderImage" to user.str("headImage")?.takeIf { it.isNotEmpty() }?.let { url + it },
                "followStatus" to if ("$viewer>${user.str("userId")}" in follows) 1 else 0,
                "shareUrl" to "$url/share/user/${user.str("userId")}",
            )
        }
        "/personal/list" -> {
            val records = seed.getAsJsonArray("records").filter {
                it.asJsonObject.str("userId") == p["userId"] && it.asJsonObject.str("type") == p["type"]
            }
            val (list, current, pages) = page(records, p["current"]?.toInt() ?: 1, 1, p["size"]?.toInt() ?: 10)
            mapOf("records" to list, "current" to current, "pages" to pages)
        }
        "/news/search" -> {
            val keyword = p["keyword"].orEmpty()
            val news = seed.getAsJsonArray("news").filter { it.asJsonObject.str("title")!!.contains(keyword, ignoreCase = true) }
            val (list, current, pages) = page(news, p["current"]?.toInt() ?: 0, 0, 10)
            mapOf("list" to list, "current" to current, "pages" to pages)
        }
        "/follow" -> {
            val key = "${signedIn(exchange).str("userId")}>${p["id"]}"
            if (p["follow"] == "true") follows += key else follows -= key
            null
        }
        "/applet/info" -> {
            val h = exchange.requestHeaders
            val key = seed.str("appletKey")
            if (h.getFirst("FM_APPLET_KEY") != key) throw Fail(403, "key")
            val signed = sortedMapOf("FM_APPLET_VNO" to h.getFirst("FM_APPLET_VNO"), "FM_APPLET_#" to "#",
                "FM_APPLET_TIMESTAMP" to h.getFirst("FM_APPLET_TIMESTAMP")).entries.joinToString("&") { "${it.key}=${it.value}" }
            if (h.getFirst("FM_APPLET_SIGN") != md5(signed + key)) throw Fail(403, "sign")
            val applet = applet(p["appId"])
            mapOf("packageId" to applet.str("packageId"), "versionCode" to applet.get("versionCode").asInt,
                "downloadUrl" to "$url/applet/download/${p["appId"]}.wgt")
        }
        else -> throw Fail(404, "no such endpoint")
    }

    private fun applet(appId: String?) =
        seed.getAsJsonArray("applets").map { it.asJsonObject }.firstOrNull { it.str("appId") == appId } ?: throw Fail(404, "no applet")

    /** The applet's files as a .wgt (zip) package. */
    private fun wgt(appId: String): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            applet(appId).getAsJsonObject("files").entrySet().forEach { (name, content) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(content.asString.toByteArray())
                zip.closeEntry()
            }
        }
    }.toByteArray()

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        val (type, body) = try {
            when {
                path.startsWith("/applet/download/") -> "application/zip" to wgt(path.removePrefix("/applet/download/").removeSuffix(".wgt"))
                path.startsWith("/static/") -> "image/png" to javaClass.getResourceAsStream(path.removePrefix("/static/"))!!.readBytes()
                else -> "application/json" to gson.toJson(mapOf("code" to 200, "msg" to "ok", "data" to route(it, it.params()))).toByteArray()
            }
        } catch (e: Fail) {
            "application/json" to gson.toJson(mapOf("code" to e.code, "msg" to e.message)).toByteArray()
        }
        it.responseHeaders.add("Content-Type", type)
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.write(body)
    }

    fun stop() = server.stop(0)

    companion object {
        /** Starts the server on 127.0.0.1 at port (0: a free one). */
        fun start(port: Int = 0): BackendServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return BackendServer(http).also { backend ->
                http.createContext("/") { backend.handle(it) }
                http.start()
            }
        }
    }
}
