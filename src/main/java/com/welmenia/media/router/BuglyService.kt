package com.welmenia.media.router

import android.content.Context

/**
 * Crash reporting, reached through TheRouter.get.
 */
interface BuglyService {
    fun getBuglyAppId(): String
    fun initSdk(context: Context)
    fun postCatchedException(throwable: Throwable)
}
