/*
 * Handles events sent from a uni mini program to the host app and answers each through the JS
 * callback that came with it. For a login request with no saved session, the callback is stored in
 * mUniMPJSCallback and the login screen is started. The observers set up in init later answer that
 * stored callback with the user JSON or emptyJson and then clear it. Other events are answered at
 * once from saved user data, the tenant setting or a bind-status fetch, or they open share and
 * detail screens from JSON parsed out of the event data.
 */
package com.welmenia.media.uniapp

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.drake.net.utils.scopeNet
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.welmenia.media.extensions.emptyJson
import com.welmenia.media.extensions.getActivity
import com.welmenia.media.extensions.loginCancelEventBus
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.UserInfo
import com.welmenia.media.style.api.DefaultViewModelInterface
import com.welmenia.media.style.api.getDefaultViewModel
import com.welmenia.media.style.base.generateDataOrNullFlow
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.uniapp.model.UniAppJumpModel
import com.welmenia.media.uniapp.model.UniAppOpenIdModel
import com.welmenia.media.uniapp.model.UniAppShareModel
import com.welmenia.media.uniapp.model.UniAppTenantModel
import com.welmenia.media.utils.UserSaved
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack
import io.dcloud.feature.unimp.DCUniMPJSCallback
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class CustomUniMPEventCallBack(private val context: Context) :DefaultViewModelInterface by getDefaultViewModel(),
    IOnUniMPEventCallBack {
    /**
     * Holds at most one pending login callback; a second SCOnLogin before login finishes replaces
     * it, so only the latest caller gets the result.
     */
    private var mUniMPJSCallback: DCUniMPJSCallback? = null
    private val loginSuccessEventBus by loginSucEventBus()
    private val loginCancelEventBus by loginCancelEventBus()

    init {
        // Observers are registered only when getActivity returns an activity for the context; when
        // it returns null, nothing here answers a callback stored by SCOnLogin.
        getActivity(context)?.apply {
            loginSuccessEventBus.observe(this as LifecycleOwner) {
                mUniMPJSCallback?.invoke(
                    GsonBuilder().serializeNulls().create()
                    .toJson(it, UserInfo::class.java))
                // Clearing after invoking makes each stored callback answered once; a later
                // success or cancel event finds null and does nothing.
                mUniMPJSCallback = null
            }
            loginCancelEventBus.observe(this as LifecycleOwner){
                mUniMPJSCallback?.invoke(emptyJson)
                mUniMPJSCallback = null
            }
        }
    }
    override fun onUniMPEventReceive(
        packageId: String,
        event: String,
        data: Any?,
        callback: DCUniMPJSCallback
    ) {
        when (event) {
            "SCOnLogin" -> { //app登录、如果登录返回用户信息，没有登陆则进行登陆
                // When logged in but getUserInfo returns null, the callback receives null rather
                // than JSON.
                if (UserSaved.isLogin) {
                    //已经登录 ，直接返回用户信息
                    callback.invoke(
                        UserSaved.getUserInfo()?.let {
                            GsonBuilder().serializeNulls().create().toJson(
                                it,
                                UserInfo::class.java
                            )
                        })
                } else {
                    // The reply is deferred until the login success or cancel bus fires.
                    mUniMPJSCallback = callback
                    //未登录 ，拉起登录页
                    Utils.startLogin(context, packageId)
                }
            }
            "SCGetWeChatOpenId" -> { //获取微信id
                // The flow's catch replies with an empty openId on fetch errors, and collectLatest
                // replies with the openId of the first "weixin" entry only if its isBindStatus is
                // true. For example, [{openType "weixin", isBindStatus false, openId "x"}] gives
                // "", and a null list also gives "".
                scopeNet {
                    thirdBindStatus.generateDataOrNullFlow()
                        .catch {
                            callback.invoke(
                                GsonBuilder().serializeNulls().create().toJson(
                                    UniAppOpenIdModel(""),
                                    UniAppOpenIdModel::class.java
                                )
                            )
                        }
                        .collectLatest { statusList ->
                            callback.invoke(
                                    GsonBuilder().serializeNulls().create().toJson(
                                        UniAppOpenIdModel((statusList?.find { it.openType == "weixin" }?.takeIf { it.isBindStatus }?.openId)?:""),
                                        UniAppOpenIdModel::class.java
                                    )
                                )
                            }
                }.catch {
                    // This second empty-openId reply covers failures reported by the scopeNet
                    // scope itself.
                    callback.invoke(
                        GsonBuilder().serializeNulls().create().toJson(
                            UniAppOpenIdModel(""),
                            UniAppOpenIdModel::class.java
                        )
                    )
                }
            }
            "SCOnShare" -> {//小程序分享
                (data?.toString()?.run {
                    // data is turned into a string and parsed as JSON; malformed JSON gives null,
                    // so the share is skipped without any reply.
                    try {
                        GsonBuilder().serializeNulls().create().fromJson(this, UniAppShareModel::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                })?.apply {
                    // Share events open the share screen but never invoke callback.
                    Utils.startShare(context, packageId,ShareModel(shareUrl, shareTitle, shareImageUrl, shareDescription))
                }
            }
            "SCOnAppRoute" -> {//小程序跳转详情
                (data?.toString()?.run {
                    // Parsing works the same way as for SCOnShare; bad JSON skips the jump.
                    try {
                        GsonBuilder().serializeNulls().create().fromJson(this, UniAppJumpModel::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                })?.apply {
                    // Route events open the detail screen but never invoke callback.
                    Utils.startDetails(context, packageId, jumpType, jumpContentType, jumpId, jumpUrl)
                }
            }
            "SCGetUserInfo" -> { //获取用户信息 如果登陆了返回数据
                if (UserSaved.isLogin) {
                    //已经登录 ，直接返回用户信息
                    callback.invoke(
                        UserSaved.getUserInfo()?.let {
                            GsonBuilder().serializeNulls().create().toJson(
                                it,
                                UserInfo::class.java
                            )
                        })
                } else {
                    // Unlike SCOnLogin, a logged-out user gets emptyJson here, and no login screen
                    // is opened.
                    callback.invoke(emptyJson)
                }
            }
            "SCGetTenantCode" -> { //获取租户code
                // disableHtmlEscaping keeps characters such as <, >, & and = literal in the tenant
                // JSON instead of writing them as unicode escapes.
                callback.invoke(
                    GsonBuilder().serializeNulls().disableHtmlEscaping().create()
                    .toJson(
                        UniAppTenantModel(GlobalConfig.curTenant),
                    UniAppTenantModel::class.java
                    )
                )
            }
            else -> Unit
        }

    }
}
