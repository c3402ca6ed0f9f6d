package com.welmenia.media.base

import android.app.Application
import com.blankj.utilcode.util.Utils

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Utils.getApp(), the toasts and the top-activity lookup of the router rest on this.
        Utils.init(this)
    }
}
