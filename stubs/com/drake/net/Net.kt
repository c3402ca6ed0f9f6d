// Stand-in for the Net request library (com.drake.net, not served on Maven Central): Get/Post in a coroutine
// scope, handed on to okhttp and gson. A JSON answer {code, msg, data} yields data (code 200) or throws
// ResponseException; a File request downloads the body into the cache folder.
package com.drake.net

import com.blankj.utilcode.util.Utils
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class UrlRequest(private val path: String, private val method: String) {
    private val headers = linkedMapOf<String, String>()
    private val params = linkedMapOf<String, String>()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    fun param(name: String, value: Any?) {
        if (value != null) params[name] = value.toString()
    }

    fun <M> execute(type: Type): M {
        val url = (if (path.startsWith("http")) path else NetConfig.host + path).toHttpUrl()
        val builder = Request.Builder()
        if (method == "GET") {
            builder.url(url.newBuilder().apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }.build())
        } else {
            builder.url(url).post(FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }.build())
        }
        headers.forEach { (k, v) -> builder.header(k, v) }
        // If the connection itself fails, the caller gets okhttp's own IOException here, while the
        // Net library wraps such network failures in its own exception types, such as
        // NetConnectException.
        NetConfig.okHttpClient.newCall(builder.build()).execute().use { response ->
            val body = response.body!!
            if (type == File::class.java) {
                if (!response.isSuccessful) throw ResponseException(response.code, response.message)
                val file = File(Utils.getApp().cacheDir, "download/" + url.pathSegments.last())
                file.parentFile!!.mkdirs()
                file.outputStream().use { body.byteStream().copyTo(it) }
                @Suppress("UNCHECKED_CAST")
                return file as M
            }
            val json = JsonParser.parseString(body.string()).asJsonObject
            val code = json.get("code")?.asInt ?: response.code
            if (code != 200) throw ResponseException(code, json.get("msg")?.takeUnless { it.isJsonNull }?.asString)
            return NetConfig.gson.fromJson(json.get("data"), type)
        }
    }
}

/** The request runs on the IO threads; its failure reaches only the one who awaits it. */
fun <M> CoroutineScope.request(method: String, path: String, type: Type, block: (UrlRequest.() -> Unit)?): Deferred<M> {
    val result = CompletableDeferred<M>()
    launch(Dispatchers.IO) {
        try {
            result.complete(UrlRequest(path, method).apply { block?.invoke(this) }.execute(type))
        } catch (e: Throwable) {
            result.completeExceptionally(e)
        }
    }
    return result
}

inline fun <reified M> CoroutineScope.Get(path: String, noinline block: (UrlRequest.() -> Unit)? = null): Deferred<M> =
    request("GET", path, object : TypeToken<M>() {}.type, block)

inline fun <reified M> CoroutineScope.Post(path: String, noinline block: (UrlRequest.() -> Unit)? = null): Deferred<M> =
    request("POST", path, object : TypeToken<M>() {}.type, block)
