// Stand-in for the Net request library (com.drake.net, not served on Maven Central): its settings.
package com.drake.net

import com.google.gson.Gson
import okhttp3.OkHttpClient

object NetConfig {
    /** Scheme, host and port that relative paths are sent to, e.g. http://127.0.0.1:8080 */
    var host: String = ""
    val okHttpClient = OkHttpClient()
    val gson = Gson()
}

/** The server answered with a code other than 200; message is its msg. */
class ResponseException(val code: Int, message: String?) : Exception(message)
