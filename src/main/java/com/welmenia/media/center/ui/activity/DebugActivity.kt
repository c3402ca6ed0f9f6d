/*
 * Shows a debug screen made of a single TextView built in code, not inflated, holding the package
 * name, version name and code, and the host Net is set to.
 */
package com.welmenia.media.center.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.AppUtils
import com.drake.net.NetConfig
import com.welmenia.media.center.R

/**
 * The debug screen: the build and the server the app talks to.
 */
class DebugActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.center_debug)
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            // Format: package and versionName(versionCode) on the first line, the host on the
            // second.
            text = "${AppUtils.getAppPackageName()} ${AppUtils.getAppVersionName()}(${AppUtils.getAppVersionCode()})\n${NetConfig.host}"
        })
    }
}
