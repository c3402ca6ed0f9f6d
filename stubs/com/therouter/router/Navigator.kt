// Stand-in for TheRouter (not served on Maven Central): one navigation to a path, with its arguments.
package com.therouter.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.therouter.TheRouter
import java.io.Serializable

class Navigator(val path: String) {
    val extras = Bundle()

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }

    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

    fun withObject(key: String, value: Any?) = apply {
        when (value) {
            is Parcelable -> extras.putParcelable(key, value)
            is Serializable -> extras.putSerializable(key, value)
            else -> extras.putString(key, value?.toString())
        }
    }

    /**
     * Looks up the path exactly as given, so any query string stays part of the key; the real
     * router parses query parameters into the extras before matching.
     */
    private fun target(): Class<*>? = TheRouter.routes[path].also {
        // as the real router does for a path that has no page in this app
        if (it == null) Log.w("TheRouter", "no route for $path $extras")
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> createFragment(): T? = target()?.let {
        (it.getDeclaredConstructor().newInstance() as T).apply { arguments = Bundle(extras) }
    }

    fun createIntentWithCallback(context: Context?, callback: (Intent) -> Unit) {
        val cls = target() ?: return
        callback(Intent(context ?: Utils.getApp(), cls).putExtras(extras))
    }

    fun navigation(context: Context? = null) {
        createIntentWithCallback(context) { intent ->
            val from = context ?: ActivityUtils.getTopActivity() ?: Utils.getApp()
            if (from !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            from.startActivity(intent)
        }
    }
}
