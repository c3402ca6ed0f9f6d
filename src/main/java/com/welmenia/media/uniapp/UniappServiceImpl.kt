/*
 * Exposes UniAppManager through the UniappService interface and registers it with TheRouter via
 * @ServiceProvider. Every method delegates to UniAppManager. openUniApp always omits the path, so
 * the mini program opens at its default page. Foreground and background events go to the package
 * of the last requested appId.
 */
package com.welmenia.media.uniapp

import android.content.Context
import com.welmenia.media.extensions.emptyJson
import com.welmenia.media.router.UniappService
import com.therouter.inject.ServiceProvider

/**
 * Uniapp服务实现
 */
@ServiceProvider
class UniappServiceImpl : UniappService {

    override fun getUniAppKey(): String {
        return UniAppManager.getUniAppKey()
    }

    override fun isEnable(): Boolean {
        return UniAppManager.isEnable()
    }

    override fun isInitialize(): Boolean {
        return UniAppManager.isInitialize()
    }

    override fun initSdk(context: Context, onInitFinished: (success: Boolean) -> Unit) {
        UniAppManager.initSdk(context, onInitFinished)
    }

    override fun openUniApp(context: Context, appId: String) {
        UniAppManager.openUniApp(context, appId)
    }

    override fun receiveUniMPMessage(context: Context) {
        UniAppManager.receiveUniMPMessage(context)
    }

    override fun setCapsuleCloseButtonClickCallBack() {
        UniAppManager.setCapsuleCloseButtonClickCallBack()
    }

    override fun sendAppForegroundEvent() {
        // getCurPackageId stays null until that appId's package has been released and opened, so
        // nothing is sent before then. sendUniMPEvent also drops the event when the feature is
        // disabled or no instance is cached.
        UniAppManager.getCurPackageId().let { packageId ->
            if (packageId != null) {
                UniAppManager.sendUniMPEvent(packageId, "SCAppForeground", emptyJson)
            }
        }
    }

    override fun sendAppBackgroundEvent() {
        UniAppManager.getCurPackageId().let { packageId ->
            if (packageId != null) {
                UniAppManager.sendUniMPEvent(packageId, "SCAppBackground", emptyJson)
            }
        }
    }
}
