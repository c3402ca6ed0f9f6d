/*
 * Tests opening a uni-app mini program through UniappService: SDK start-up, downloading and
 * releasing the .wgt package, the tenant and app key checks, reuse without another download, and
 * the answers to events the mini program sends. Before each test the seed's appletKey goes into
 * the manifest meta-data as dcloud_appkey and the app restarts as agreed. The backend answers
 * /applet/info only when the key header and an MD5 signature match, and serves the seed applet's
 * files zipped as the package.
 */
package com.welmenia.media.uniapp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.welmenia.media.AppTest
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.UserInfo
import com.welmenia.media.router.UniappService
import com.welmenia.media.utils.UserSaved
import com.therouter.TheRouter
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class UniAppTest : AppTest() {
    private lateinit var uniapp: UniappService
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * The Net stub saves downloads as cacheDir/download plus the URL's last segment, which for
     * this applet is a1.wgt.
     */
    private val wgt get() = File(app.cacheDir, "download/a1.wgt")

    @Before
    fun enable() {
        // The key is written before restartApp so that start-up reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("dcloud_appkey", server.seed.get("appletKey").asString)
        restartApp(agreed = true)
        uniapp = TheRouter.get(UniappService::class.java)!!
    }

    private fun open() {
        // Emptied first; the reuse test shows that a second open without emptying reuses the
        // package and downloads nothing.
        UniAppManager.mUniAppMap.clear()
        uniapp.openUniApp(activity, "a1")
        waitFor { UniAppManager.getCurPackageId() == "__UNI__A1" }
    }

    private fun uniLog() = ShadowLog.getLogsForTag("UniMP").map { it.msg }

    @Test
    fun opensAnAppletEndToEnd() {
        assertTrue(DCUniMPSDK.getInstance().isInitialize)
        open()
        assertNull(latestDialog())
        assertTrue(File(app.filesDir, "apps/__UNI__A1/www/manifest.json").exists())
        // The seed's versionCode 3 is stored per app id in the tenant_owner preferences.
        assertEquals(3, app.getSharedPreferences("tenant_owner", 0).getInt("uniapp_version_a1", 0))
        // the app comes to the foreground and goes to the background: the running mini program hears it
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().pause().stop()
        idleFor(1000)
        assertTrue(uniLog().containsAll(listOf("event __UNI__A1 SCAppForeground {}", "event __UNI__A1 SCAppBackground {}")))
    }

    @Test
    fun aPackageThatDoesNotReleaseIsDeleted() {
        val files = server.seed.getAsJsonArray("applets")[0].asJsonObject.getAsJsonObject("files")
        // remove returns the entry, so finally can put it back; without a manifest, release fails
        // and the downloaded package is deleted.
        val manifest = files.remove("manifest.json")
        try {
            UniAppManager.mUniAppMap.clear()
            uniapp.openUniApp(activity, "a1")
            waitFor { toastText() == "小程序资源释放失败" }
            assertFalse(wgt.exists())
        } finally {
            files.add("manifest.json", manifest)
        }
    }

    @Test
    fun checksTenantAndKeyAndReusesWithinTheWindow() {
        // Any tenant other than the original one turns the feature off with a toast.
        GlobalConfig.curTenant = "other"
        uniapp.openUniApp(activity, "a1")
        assertEquals("小程序功能已关闭", toastText())
        GlobalConfig.curTenant = GlobalConfig.originTenant

        open()
        // The package is deleted after the first open; a second open within the window must not
        // download it again, yet the log shows two opens.
        wgt.delete()
        uniapp.openUniApp(activity, "a1")
        idleFor(0)
        assertFalse(wgt.exists())
        assertEquals(2, uniLog().count { it.startsWith("open __UNI__A1") })

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData
            .putString("dcloud_appkey", "")
        uniapp.openUniApp(activity, "a1")
        assertEquals("小程序功能未开通", toastText())
    }

    @Test
    fun answersTheMiniProgramsEvents() {
        // The event callback the app registered with the SDK; send calls it as the mini program
        // would and collects every answer.
        val events = DCUniMPSDK.getInstance().eventCallBack!!
        val answers = mutableListOf<Any?>()
        fun send(event: String, data: Any? = null) = events.onUniMPEventReceive("__UNI__A1", event, data) { answers += it }

        send("SCGetTenantCode")
        send("SCGetUserInfo")
        UserSaved.saveUserInfo(UserInfo("u1", "山水小编", token = "token-u1"))
        send("SCGetWeChatOpenId")
        waitFor { answers.size == 3 }
        // User info asked before sign-in answers {}, and the open id asked after sign-in is
        // derived from u1.
        assertEquals(listOf("{\"tenantCode\":\"YOUR_TENANT_ID\"}", "{}", "{\"openId\":\"wx-u1\"}"), answers)

        send("SCUnknown")
        send("SCOnShare", "{not json")
        idleFor(0)
        // An unknown event and unparsable share data get no answer and start no activity.
        assertEquals(3, answers.size)
        assertNull(shadowOf(app).nextStartedActivity)

        send("SCOnShare", "{\"shareUrl\":\"https://example.org/a\",\"shareTitle\":\"乐山服务\"}")
        assertEquals("com.welmenia.media.uniapp.ui.DialogShareActivity", shadowOf(app).nextStartedActivity.component!!.className)
        // An app route with jumpType 2 and jumpContentType 1 goes to /news/detail with jumpId
        // passed as id.
        send("SCOnAppRoute", "{\"jumpType\":\"2\",\"jumpContentType\":\"1\",\"jumpId\":\"n1\"}")
        assertTrue(ShadowLog.getLogsForTag("TheRouter").last().msg.startsWith("no route for /news/detail Bundle[{id=n1}]"))
    }
}
