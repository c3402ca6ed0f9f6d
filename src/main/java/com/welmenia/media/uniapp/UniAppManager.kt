/*
 * Manages uniapp mini programs. It initializes the DCUniMP SDK, fetches applet info from the
 * server, downloads and releases the wgt package, opens it and relays events to it. openUniApp is
 * the entry point. On a first open, or once the reuse interval has passed, it runs
 * downloadUpdateUniApp, then releaseWgtToRunPath, then openUniAppById. A recent open instead
 * reopens the already released package directly. State lives in two maps: mUniAppMap keeps each
 * appId's packageId and last open time, and mUniMPCaches keeps opened instances keyed by
 * packageId.
 */
package com.welmenia.media.uniapp

import android.content.Context
import com.blankj.utilcode.util.MetaDataUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.net.Get
import com.drake.net.utils.scopeNet
import com.kjsc.collection.kjscUtil.UniqueUtils
import com.welmenia.media.extensions.md5
import com.welmenia.media.extensions.toast
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.network.SignHelper
import com.welmenia.media.persistence.MMKVTenantOwner
import com.welmenia.media.style.R
import com.welmenia.media.style.ui.dialog.DialogManager
import com.welmenia.media.uniapp.model.AppletModel
import com.welmenia.media.uniapp.model.UniApp
import com.welmenia.media.utils.deleteFile
import io.dcloud.common.util.RuningAcitvityUtil
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File

object UniAppManager {

    private const val FM_APPLET_KEY = "FM_APPLET_KEY"

    private const val FM_APPLET_SIGN = "FM_APPLET_SIGN"

    private const val FM_APPLET_TIMESTAMP = "FM_APPLET_TIMESTAMP"

    private const val FM_APPLET_VNO = "FM_APPLET_VNO"

    private const val FM_APPLET_VNO_VALUE = "1.0.0"

    private const val FM_PARAM_ID = "appId"

    /**
     * 避免反复打开相同uniApp每次都重新下载的间隔时间，目前设置为5分钟（毫秒单位）
     */
    private const val INTERVAL_TIME = 300000

    private const val UNIAPP_APPKEY = "dcloud_appkey"

    /**
     * Holds the last appId passed to openUniApp. It is set before any download, so getCurPackageId
     * returns null until that appId has an entry in mUniAppMap.
     */
    private var mAppId: String? = null

    /**
     * 已打开的uniApp，key为appId
     */
    internal val mUniAppMap = hashMapOf<String, UniApp>()

    /**
     * 已打开的小程序实例，key为packageId
     */
    private val mUniMPCaches = hashMapOf<String, IUniMP>()

    /**
     * Reads the dcloud_appkey manifest meta-data. The same value is sent as a request header and
     * appended to the signature input in downloadUpdateUniApp.
     */
    fun getUniAppKey(): String {
        return MetaDataUtils.getMetaDataInApp(UNIAPP_APPKEY)
    }

    /**
     * 总开关：需配置appKey且为原始租户
     */
    fun isEnable(): Boolean {
        return getUniAppKey().isNotEmpty() && GlobalConfig.isOriginTenant
    }

    fun initSdk(context: Context, onInitFinished: (success: Boolean) -> Unit) {
        // Skips initialization when the name returned by getAppName contains "unimp". In that case
        // onInitFinished is never called.
        if (RuningAcitvityUtil.getAppName(context).contains("unimp")) {
            return
        }
        // 定制化设置：
        val config = DCSDKInitConfig.Builder()
            // 胶囊按钮配置
            .setCapsule(true)
            // 设置胶囊按钮默认字体大小
            .setMenuDefFontSize("16px")
            // 设置胶囊按钮默认字体颜色
            .setMenuDefFontColor("#FF00FF")
            // 设置胶囊按钮默认字体粗细
            .setMenuDefFontWeight("normal")
            .setEnableBackground(false)
            // 设置自定义OAID
            .setCustomOAID(UniqueUtils.getUniqueID(context))
            .build()
        DCUniMPSDK.getInstance().initialize(context, config) { result ->
            onInitFinished(result)
        }
    }

    fun isInitialize(): Boolean {
        return DCUniMPSDK.getInstance().isInitialize
    }

    fun getCurUniMP(): IUniMP? {
        // Returns null when no app was requested, when the requested app has no mUniAppMap entry
        // yet, or when its instance was removed by the capsule close callback.
        return getCurPackageId()?.let { mUniMPCaches[it] }
    }

    fun getCurPackageId(): String? {
        val appId = mAppId ?: return null
        return mUniAppMap[appId]?.packageId
    }

    fun openUniApp(context: Context, appId: String, path: String? = null) {
        if (GlobalConfig.isOriginTenant.not()) {
            toast(R.string.str_uniapp_switch_close)
            return
        }

        if (getUniAppKey().isEmpty()) {
            toast(R.string.str_uniapp_unopened)
            return
        }
        mAppId = appId
        if (mUniAppMap.containsKey(appId)) {
            val uniApp = mUniAppMap[appId]!!
            // Example: a last open 2 minutes ago gives 120000 ms, which is below INTERVAL_TIME, so
            // the released package reopens without any request. After 6 minutes (360000 ms) the
            // info and wgt are fetched again.
            val timeInterval = TimeUtils.getNowMills() - uniApp.lastOpenTime
            if (timeInterval < INTERVAL_TIME) {
                // 避免反复打开相同uniApp每次都重新下载
                val uniMP = openUniAppById(context, uniApp.packageId, path)
                if (uniMP != null) {
                    // The timestamp is refreshed only when the open succeeds, so each successful
                    // reopen restarts the reuse window.
                    uniApp.lastOpenTime = TimeUtils.getNowMills()
                    mUniAppMap[appId] = uniApp
                }
                return
            }
            // The wait dialog is dismissed by block. On success block runs after the download and
            // before the release; it also runs on failure.
            val waitDialog = DialogManager.wait(context)
            downloadUpdateUniApp(context, appId, block = { waitDialog.dismiss() })
        } else {
            val waitDialog = DialogManager.wait(context)
            downloadUpdateUniApp(context, appId, block = { waitDialog.dismiss() })
        }
    }

    fun receiveUniMPMessage(context: Context) {
        if (isEnable()) {
            // 监听uniapp发送的消息
            DCUniMPSDK.getInstance().setOnUniMPEventCallBack(CustomUniMPEventCallBack(context))
        }
    }

    fun sendUniMPEvent(packageId: String, event: String, data: Any) {
        if (isEnable()) {
            mUniMPCaches[packageId]?.sendUniMPEvent(event, data)
        }
    }

    fun setCapsuleCloseButtonClickCallBack() {
        // The id passed here is looked up in mUniMPCaches, which is keyed by packageId. An
        // instance that is no longer running is left in the cache.
        DCUniMPSDK.getInstance().setCapsuleCloseButtonClickCallBack { appId ->
            if (mUniMPCaches.containsKey(appId)) {
                val uniMP = mUniMPCaches[appId]
                if (uniMP != null && uniMP.isRuning) {
                    //小程序打开状态
                    uniMP.closeUniMP()
                    mUniMPCaches.remove(appId)
                }
            }
        }
    }

    private fun openUniAppById(context: Context, packageId: String, path: String? = null): IUniMP? {
        return try {
            val configuration = UniMPOpenConfiguration()
            // Light mode is always set. When path is given, it replaces the mini program's default
            // entry page.
            configuration.extraData.put("darkmode", "light")
            if (path != null) {
                configuration.path = path
            }
            val iUniMP = DCUniMPSDK.getInstance().openUniMP(context, packageId, configuration)
            // Caching by packageId lets sendUniMPEvent, getCurUniMP and the capsule close callback
            // reach this instance. Any SDK exception returns null and caches nothing.
            mUniMPCaches[packageId] = iUniMP
            iUniMP
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun downloadUpdateUniApp(context: Context, appId: String, block: () -> Unit = {}) {
        scopeNet {
            // Headers carry the app key, a fixed version and the current millisecond timestamp.
            // The sign header is the md5 of SignHelper's string built from the version, a fixed
            // pair and the same timestamp, with the app key appended. The timestamp must therefore
            // be identical in the header and in the signed map.
            val baseModel = Get<AppletModel>("/applet/info") {
                val timestamp = TimeUtils.getNowMills().toString()
                addHeader(FM_APPLET_KEY, getUniAppKey())
                addHeader(FM_APPLET_VNO, FM_APPLET_VNO_VALUE)
                addHeader(FM_APPLET_TIMESTAMP, timestamp)
                // 添加参数签名
                val params = mapOf(
                    FM_APPLET_VNO to FM_APPLET_VNO_VALUE,
                    "FM_APPLET_#" to "#",
                    FM_APPLET_TIMESTAMP to timestamp
                )
                addHeader(FM_APPLET_SIGN, md5(SignHelper.handleUniAppParamToSign(params) + getUniAppKey()))
                param(FM_PARAM_ID, appId)
            }.await()
            // The downloaded file's path feeds the release. A failure in either request skips to
            // catch, which only dismisses the dialog.
            val uniAppPath = Get<File>(baseModel.downloadUrl).await().absolutePath
            block()
            releaseWgtToRunPath(context, appId, baseModel, uniAppPath)
        }.catch {
            block()
        }
    }

    private fun releaseWgtToRunPath(context: Context, appId: String, appletModel: AppletModel, uniAppPath: String) {
        val configuration = UniMPReleaseConfiguration()
        configuration.wgtPath = uniAppPath
        configuration.password = null
        // Code 1 means the release succeeded. The version is stored before opening, and mUniAppMap
        // gets an entry only if the open succeeds, which is what enables the reuse path in
        // openUniApp.
        DCUniMPSDK.getInstance().releaseWgtToRunPath(appletModel.packageId, configuration) { code, _ ->
            if (code == 1) {
                // 释放成功后记录版本并打开
                MMKVTenantOwner.setUniAppVersion(appId, appletModel.versionCode)
                if (openUniAppById(context, appletModel.packageId) != null) {
                    mUniAppMap[appId] = UniApp(appId, TimeUtils.getNowMills(), appletModel.packageId)
                }
            } else {
                toast(R.string.str_uniapp_download_wgt_error)
                // On a failed release the downloaded wgt file is removed.
                deleteFile(uniAppPath)
            }
        }
    }

}
