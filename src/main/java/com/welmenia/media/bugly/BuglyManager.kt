/*
 * Wraps Bugly crash reporting, which is active only when the app's manifest meta-data holds a
 * non-empty Bugly app id. initSdk builds a user strategy from the device id, model and channel,
 * starts reporting, then tags the saved user. postCatchedException forwards handled errors only
 * while the same check passes.
 */
package com.welmenia.media.bugly

import android.content.Context
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.welmenia.media.utils.ChannelUtils
import com.welmenia.media.utils.UserSaved
import com.tencent.bugly.crashreport.CrashReport

object BuglyManager {

    private const val APP_ID = "bugly_app_id"

    /**
     * The meta-data is read again on every call, so an empty id turns off both initialization and
     * exception posting.
     */
    private fun isCrashReportEnable(): Boolean {
        return getBuglyAppId().isNotEmpty()
    }

    fun getBuglyAppId(): String {
        return MetaDataUtils.getMetaDataInApp(APP_ID)
    }

    fun initSdk(context: Context) {
        if (isCrashReportEnable()) {
            val strategy = CrashReport.UserStrategy(context)
            strategy.deviceID = UniqueUtils.getUniqueID(context)
            strategy.deviceModel = DeviceUtils.getModel()
            strategy.appChannel = ChannelUtils.getChannelName()
            CrashReport.initCrashReport(context, getBuglyAppId(), AppUtils.isAppDebug(), strategy)
            // The user id is set only when one is saved, so reports from signed-out sessions carry
            // no user.
            if (UserSaved.userId.isNotEmpty()) {
                CrashReport.setUserId(UserSaved.userId)
            }
        }
    }

    fun postCatchedException(throwable: Throwable) {
        if (isCrashReportEnable()) {
            CrashReport.postCatchedException(throwable)
        }
    }
}
