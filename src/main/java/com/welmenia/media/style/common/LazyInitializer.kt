package com.welmenia.media.style.common

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import com.drake.net.NetConfig
import com.therouter.TheRouter
import com.welmenia.media.bugly.BuglyServiceImpl
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.global.GlobalConfigCreater
import com.welmenia.media.global.GlobalLifecycleObserver
import com.welmenia.media.global.addAppLifecycleMonitor
import com.welmenia.media.news.ui.activity.PersonalMainPageActivity
import com.welmenia.media.news.ui.fragment.PersonalListFragment
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.router.BuglyService
import com.welmenia.media.router.UniappService
import com.welmenia.media.style.R
import com.welmenia.media.uniapp.UniappServiceImpl
import com.welmenia.media.uniapp.ui.DialogShareActivity

object LazyInitializer {
    /** The system property that points the app at its server, e.g. http://127.0.0.1:8080 */
    const val HOST_PROPERTY = "app.api.host"

    /**
     * What needs no consent: the route and service table, the server's host, the tenant and whether this is the
     * install's first start; with consent already stored, the SDKs too.
     */
    fun initComponent(app: Application) {
        TheRouter.register(
            PersonalMainPageActivity::class.java,
            PersonalListFragment::class.java,
            DialogShareActivity::class.java,
            BuglyServiceImpl::class.java,
            UniappServiceImpl::class.java,
        )
        NetConfig.host = System.getProperty(HOST_PROPERTY) ?: app.getString(R.string.api_host)
        GlobalConfigCreater.globalConfig(app).tenant.let {
            GlobalConfig.originTenant = it
            GlobalConfig.curTenant = it
        }
        MMKVAppSettings.isInitialInstall = !MMKVAppSettings.isLaunched
        MMKVAppSettings.isLaunched = true
        if (MMKVAppSettings.isAgreement) {
            initAfterAgreePrivacy(app)
        }
    }

    /** The SDKs that need the user's consent: crash reporting, and uni-app where it is enabled. */
    fun initAfterAgreePrivacy(app: Application) {
        TheRouter.get(BuglyService::class.java)?.initSdk(app)
        TheRouter.get(UniappService::class.java)?.takeIf { it.isEnable() }?.let { uniapp ->
            uniapp.initSdk(app) { }
            uniapp.receiveUniMPMessage(app)
            uniapp.setCapsuleCloseButtonClickCallBack()
            // The running mini program hears when the app comes to the foreground or goes to the background.
            addAppLifecycleMonitor(object : GlobalLifecycleObserver() {
                override fun onStart(owner: LifecycleOwner) = uniapp.sendAppForegroundEvent()

                override fun onStop(owner: LifecycleOwner) = uniapp.sendAppBackgroundEvent()
            })
        }
    }
}
