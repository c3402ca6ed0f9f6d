// Stand-in for JiGuang's push SDK core (its Android SDK is not served on Maven Central): whether the SDK may
// collect data, kept in the app's preferences.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    @JvmStatic
    fun setAuth(context: Context, auth: Boolean) {
        context.getSharedPreferences("jcollection", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply()
    }
}
