// Stand-in for the statistics SDK's device id helper (not served on Maven Central): a random id made on first
// use and kept in the app's preferences.
package com.kjsc.collection.kjscUtil

import android.content.Context
import java.util.UUID

object UniqueUtils {
    @JvmStatic
    fun getUniqueID(context: Context): String {
        val prefs = context.getSharedPreferences("kjsc_unique", Context.MODE_PRIVATE)
        return prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
    }
}
