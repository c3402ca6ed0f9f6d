// Stand-in for the DCloud uni-app SDK (not served on Maven Central). It releases a .wgt package (a zip) for
// real into files/apps/<packageId>, opens only released packages and keeps the opened instances; it runs no
// mini program, so an opened one only records that it runs and logs the events sent to it.
package io.dcloud.feature.sdk

import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.Utils
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.util.zip.ZipInputStream

class DCUniMPSDK private constructor() {
    fun interface IDCUniMPPreInitCallback { fun onInitFinished(isSuccess: Boolean) }
    fun interface ICallBack { fun onCallBack(code: Int, pArgs: Any?) }
    fun interface IMenuButtonClickCallBack { fun onClick(appid: String) }

    private var context: Context? = null
    private val opened = hashMapOf<String, IUniMP>()
    var eventCallBack: IOnUniMPEventCallBack? = null
        private set
    var capsuleCloseCallBack: IMenuButtonClickCallBack? = null
        private set

    val isInitialize: Boolean get() = context != null

    fun initialize(context: Context, config: DCSDKInitConfig, callback: IDCUniMPPreInitCallback) {
        this.context = context.applicationContext
        Log.i(TAG, "initialize ${config.values}")
        callback.onInitFinished(true)
    }

    fun setOnUniMPEventCallBack(callBack: IOnUniMPEventCallBack) {
        eventCallBack = callBack
    }

    fun setCapsuleCloseButtonClickCallBack(callBack: IMenuButtonClickCallBack) {
        capsuleCloseCallBack = callBack
    }

    private fun runPath(packageId: String) = File(Utils.getApp().filesDir, "apps/$packageId/www")

    /** Unzips the package; code 1 on success, -1 when it is no readable .wgt. */
    fun releaseWgtToRunPath(packageId: String, configuration: UniMPReleaseConfiguration, callBack: ICallBack) {
        val dir = runPath(packageId)
        val code = try {
            dir.deleteRecursively()
            var entries = 0
            ZipInputStream(File(configuration.wgtPath!!).inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                    val out = File(dir, entry.name).canonicalFile
                    require(out.path.startsWith(dir.canonicalPath)) { "bad entry ${entry.name}" }
                    out.parentFile!!.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                    entries++
                }
            }
            if (entries > 0 && File(dir, "manifest.json").exists()) 1 else -1
        } catch (e: Exception) {
            Log.e(TAG, "release $packageId", e)
            -1
        }
        callBack.onCallBack(code, null)
    }

    /** Opens a released package; throws when it has not been released. */
    fun openUniMP(context: Context, packageId: String, configuration: UniMPOpenConfiguration): IUniMP {
        check(File(runPath(packageId), "manifest.json").exists()) { "$packageId is not released" }
        Log.i(TAG, "open $packageId ${configuration.path ?: ""} ${configuration.extraData}")
        return UniMP(packageId).also { opened[packageId] = it }
    }

    fun startActivityForUniMPTask(packageId: String, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Utils.getApp().startActivity(intent)
    }

    private class UniMP(private val appid: String) : IUniMP {
        override var isRuning = true

        override fun closeUniMP(): Boolean {
            isRuning = false
            return true
        }

        override fun sendUniMPEvent(event: String, data: Any): Boolean {
            Log.i(TAG, "event $appid $event $data")
            return isRuning
        }
    }

    companion object {
        private const val TAG = "UniMP"
        private val instance = DCUniMPSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
