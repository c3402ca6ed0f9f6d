// Stand-in for the DCloud uni-app SDK (not served on Maven Central): the name of the running process.
package io.dcloud.common.util

import android.app.Application
import android.content.Context

object RuningAcitvityUtil {
    @JvmStatic
    fun getAppName(context: Context): String = Application.getProcessName() ?: context.applicationInfo.processName
}
