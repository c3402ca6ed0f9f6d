/*
 * Declares the uni-app service that callers look up through TheRouter. At start-up, isEnable is
 * checked first. Then come initSdk and the message and capsule hooks, and after that app
 * foreground and background changes are passed on.
 */
package com.welmenia.media.router

import android.content.Context

/**
 * Uni-app mini programs, reached through TheRouter.get.
 */
interface UniappService {
    fun getUniAppKey(): String
    fun isEnable(): Boolean
    fun isInitialize(): Boolean
    fun initSdk(context: Context, onInitFinished: (success: Boolean) -> Unit)
    fun openUniApp(context: Context, appId: String)
    fun receiveUniMPMessage(context: Context)
    fun setCapsuleCloseButtonClickCallBack()
    fun sendAppForegroundEvent()
    fun sendAppBackgroundEvent()
}
