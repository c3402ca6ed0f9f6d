package com.welmenia.media.style.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ImmersionBar
import com.therouter.TheRouter
import com.welmenia.media.extensions.onBack

open class BaseActivity(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Route arguments are injected into the @Autowired fields before the screen reads them.
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }

    /** A light status bar with dark text above the title bar, whose back arrow leaves the screen. */
    fun showTitleBarLightCompat(view: View) {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(view).init()
        (view as? Toolbar)?.apply {
            setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            setNavigationOnClickListener { onBack() }
        }
    }

    fun setTitleCompat(view: View, @StringRes title: Int) {
        (view as? Toolbar)?.setTitle(title)
    }

    /** A transparent status bar over the content, the title bar (if any) below it. */
    fun showTitleBarTransparentCompat(view: View?) {
        ImmersionBar.with(this).transparentStatusBar().apply { view?.let { titleBar(it) } }.init()
    }
}
