/*
 * Exposes BuglyManager through the BuglyService interface and registers it with TheRouter's
 * ServiceProvider, so other modules reach crash reporting through the interface; every method just
 * delegates.
 */
package com.welmenia.media.bugly

import android.content.Context
import com.welmenia.media.router.BuglyService
import com.therouter.inject.ServiceProvider

@ServiceProvider
class BuglyServiceImpl : BuglyService {
    override fun getBuglyAppId(): String {
        return BuglyManager.getBuglyAppId()
    }

    override fun initSdk(context: Context) {
        BuglyManager.initSdk(context)
    }

    override fun postCatchedException(throwable: Throwable) {
        BuglyManager.postCatchedException(throwable)
    }
}
