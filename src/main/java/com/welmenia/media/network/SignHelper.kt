package com.welmenia.media.network

object SignHelper {
    /** The parameters sorted by name as name=value pairs joined by &, the string that is signed. */
    fun handleUniAppParamToSign(params: Map<String, String>): String =
        params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
}
