package com.welmenia.media.internal

import com.drake.net.NetConfig
import com.welmenia.media.extensions.startActivity
import com.welmenia.media.style.utils.Protocol

/**
 * Pages of the app that open through the web container (a page of the larger app, reached by its route).
 */
object AppActivity {
    const val ROUTER_WEB_CONTAINER = "/webview/container"

    fun openUserAgreement() = openWeb(Protocol.getUrlByType(1))

    fun openUserPrivacyPolicy() = openWeb(Protocol.getUrlByType(2))

    fun openApplyReport(id: String?) = openWeb("${NetConfig.host}/protocol/page?id=$id")

    fun openWeb(url: String) = ROUTER_WEB_CONTAINER.startActivity { withString("url", url) }
}
