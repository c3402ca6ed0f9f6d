package com.welmenia.media.global

/**
 * Settings read at run time: the tenant from the app's GlobalConfigParams, the rest from the server's config
 * (ConfigPreload).
 */
object GlobalConfig {
    /** The tenant the app was built for. */
    var originTenant: String = ""

    /** The tenant in use. */
    var curTenant: String = ""

    val isOriginTenant: Boolean get() = curTenant == originTenant

    /** Whether the politics report row is shown (server config). */
    var isShowPolitically = false
}
