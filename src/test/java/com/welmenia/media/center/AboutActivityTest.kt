package com.welmenia.media.center

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.AppTest
import com.welmenia.media.center.ui.activity.AboutActivity
import com.welmenia.media.center.ui.activity.DebugActivity
import com.welmenia.media.center.ui.adapter.CertificateAdapter
import com.welmenia.media.global.GlobalConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class AboutActivityTest : AppTest() {
    /**
     * Builds the activity and runs it through resume, so each call gives a new screen.
     */
    private fun open() = Robolectric.buildActivity(AboutActivity::class.java).setup()

    @Test
    fun showsNameVersionAndCertificates() {
        val activity = open().get()
        assertEquals("乐水乐山", activity.findViewById<TextView>(R.id.tvName).text)
        assertEquals("1.0.0(1)", activity.findViewById<TextView>(R.id.tvVersion).text)
        val certificates = activity.findViewById<RecyclerView>(R.id.rvAppCertificate).adapter as CertificateAdapter
        assertEquals(
            listOf("示例传媒 版权所有", "互联网新闻信息服务许可证编号:51120170009", "ICP备案号:蜀ICP备14010140号-3A"),
            certificates.items
        )
        assertFalse(activity.findViewById<View>(R.id.ivLogoAttribution).isVisible)
    }

    @Test
    fun reportRowFollowsTheServerConfig() {
        // The flag is set before the screen is opened, so the new screen sees it.
        GlobalConfig.isShowPolitically = true
        val row = open().get().findViewById<View>(R.id.applyReportAgreementRoot)
        val name = row.findViewById<TextView>(R.id.tvReport)
        // The notice name comes from the server on another thread, so the main looper is run until
        // it arrives.
        waitFor { name.text.isNotEmpty() }
        assertEquals("涉政有害信息举报须知", name.text)
        row.performClick()
        // The navigation is checked through TheRouter's log line, which must carry the server's
        // host and the protocol page URL.
        assertTrue(ShadowLog.getLogsForTag("TheRouter").last().msg.contains("url=${server.url}/protocol/page?id=7"))

        GlobalConfig.isShowPolitically = false
        assertFalse(open().get().findViewById<View>(R.id.applyReportAgreementRoot).isVisible)
    }

    @Test
    fun threeTapsInOneVisitOpenDebug() {
        val controller = open()
        val icon = controller.get().findViewById<View>(R.id.iconRoot)
        repeat(2) { icon.performClick() }
        // Two taps, then pause and resume, then one tap starts nothing. Two more taps open
        // DebugActivity, so the count starts again after resume and three taps in one visit are
        // needed.
        controller.pause().resume()
        icon.performClick()
        // Null means no activity was started by the taps so far.
        assertNull(shadowOf(app).nextStartedActivity)
        repeat(2) { icon.performClick() }
        assertEquals(DebugActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
