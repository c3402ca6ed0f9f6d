/*
 * Launches app pages on top of a running mini program. A route string becomes a TheRouter
 * navigator, the caller's block adds extras, and the resulting intent is started in the mini
 * program's task through the DCUniMP SDK. startLogin and startShare use fixed routes. startDetails
 * maps a jump type plus a content type to a route, and any unmatched pair shows a toast instead of
 * navigating.
 */
package com.welmenia.media.uniapp

import android.content.Context
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.ui.popup.withLogin
import com.therouter.TheRouter
import com.therouter.router.Navigator
import io.dcloud.feature.sdk.DCUniMPSDK

object Utils {

    // 在小程序任务栈中打开路由页面
    internal fun String.createIntentWithStartup(context: Context, packageId: String, block: Navigator.() -> Unit = {}) {
        val navigator = TheRouter.build(this)
        block(navigator)
        // The built intent is not started directly but handed to startActivityForUniMPTask. This
        // places the page in the task of the mini program identified by packageId.
        navigator.createIntentWithCallback(context) { intent ->
            DCUniMPSDK.getInstance().startActivityForUniMPTask(packageId, intent)
        }
    }

    fun startLogin(context: Context, packageId: String) {
        "/login/LoginActivity".createIntentWithStartup(context, packageId) { }
    }

    /**
     * jumpId and jumpUrl may be null and are passed to the route as they are.
     */
    fun startDetails(context: Context, packageId: String, jumpType: String? = null, jumpContentType: String? = null, jumpId: String? = null, jumpUrl: String? = null) {
        when (jumpType) {
            "2" -> { // 详情跳转
                // Content types open detail routes by id. Both "3" and "30" lead to the live
                // detail route.
                when (jumpContentType) {
                    "1" -> "/news/detail".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "2" -> "/video/detail".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "3", "30" -> "/news/live_detail".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "4" -> "/news/atlas".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "5" -> "/news/detailH5".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "15" -> "/news/topic".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "23" -> "/news/headline".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    "35" -> "/news/live/play".createIntentWithStartup(context, packageId) { withString("id", jumpId) }
                    else -> toast("未知跳转")
                }
            }

            "4" -> {
                // Content type "1" opens the url in the web container at once. Type "3" first goes
                // through withLogin and opens the same container only from its callback.
                when (jumpContentType) {
                    "1" -> "/webview/container".createIntentWithStartup(context, packageId) { withString("url", jumpUrl) }
                    "3" -> withLogin(context) { // 跳转前需先登录
                        "/webview/container".createIntentWithStartup(context, packageId) { withString("url", jumpUrl) }
                    }
                    else -> toast("未知跳转")
                }
            }

            else -> {
                toast("未知跳转")
            }
        }
    }

    /**
     * The share model travels under the "intent_data" key to the share route.
     */
    fun startShare(context: Context, packageId: String, shareModel: ShareModel) {
        "/uniapp/share".createIntentWithStartup(context, packageId) { withObject("intent_data", shareModel) }
    }
}
