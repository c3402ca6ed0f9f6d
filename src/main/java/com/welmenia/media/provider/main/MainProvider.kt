package com.welmenia.media.provider.main

import com.therouter.router.Navigator
import com.welmenia.media.extensions.startActivity

const val ROUTER_MAIN = "/main/main" //主页

fun startMain(block: Navigator.() -> Unit = {}) = ROUTER_MAIN.startActivity(block)

/** The main screen at the bottom-nav entry of the ad's jump. */
fun startMainIndex(jumpId: String?, jumpContentType: String?, isConfigLoadError: Boolean) = startMain {
    withString("jumpId", jumpId)
    withString("jumpContentType", jumpContentType)
    withBoolean("isConfigLoadError", isConfigLoadError)
}
