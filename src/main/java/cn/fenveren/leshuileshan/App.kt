package cn.fenveren.leshuileshan

import com.welmenia.media.base.BaseApplication
import com.welmenia.media.global.GlobalConfigFactory
import com.welmenia.media.global.GlobalConfigParams
import com.welmenia.media.style.common.LazyInitializer

class App : BaseApplication(), GlobalConfigFactory {
    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate so the base application setup is finished before components
        // initialise.
        LazyInitializer.initComponent(this)
    }

    /**
     * Deployment settings for this app; programLicenseNumber is never set here.
     */
    override fun newGlobalConfig(): GlobalConfigParams {
        return GlobalConfigParams.Builder()
            .environmentType("release")
            .tenant("YOUR_TENANT_ID")
            .isAuthWeibo(false)
            .isListenNewsEnable(true)
            .setCopyright("示例传媒")
            .setLicenseNumber("51120170009")
            .setICPNumber("蜀ICP备14010140号-3A")
            .build()
    }
}
