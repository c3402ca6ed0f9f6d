/*
 * Drives the launcher activity in Robolectric through its startup paths: the first-run agreement
 * dialog and guide banner, declining the agreement, a protocol upgrade that asks again, and image
 * and video ads. Each test builds the activity with launch() and then waits on visible views,
 * dialogs, stored settings, the "Splash" log tag or what the seeded backend recorded. Tests that
 * edit the server seed put the values back in finally, so the change does not outlive a failing
 * assertion.
 */
package com.welmenia.media.main

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.welmenia.media.AppTest
import com.welmenia.media.main.ui.activitys.LauncherActivity
import com.welmenia.media.persistence.MMKVAppSettings
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class LauncherActivityTest : AppTest() {
    /**
     * setup() takes the activity through create, start and resume, so its startup code has already
     * begun before any test waits on it.
     */
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    private fun click(which: Int) {
        (latestDialog() as AlertDialog).getButton(which).performClick()
        idleFor(0)
    }

    /**
     * Only the message texts are kept, so assertions compare plain strings in log order.
     */
    private fun splashLog() = ShadowLog.getLogsForTag("Splash").map { it.msg }

    @Test
    fun firstRunAgreesWatchesTheGuideAndGoesToMain() {
        val activity = launch()
        waitFor { latestDialog() != null }
        // Until the user agrees, the push SDK's collection flag is stored as false; the default of
        // true makes a missing value fail too.
        assertFalse(app.getSharedPreferences("jcollection", Context.MODE_PRIVATE).getBoolean("auth", true))
        click(BUTTON_POSITIVE)
        assertTrue(MMKVAppSettings.isAgreement)
        val banner = activity.findViewById<Banner<*, *>>(R.id.banner)
        waitFor { banner.isVisible }
        // Jumps to page 2 without animation; a click on that page is what the test expects to
        // finish the activity.
        banner.setCurrentItem(2, false)
        // The banner wraps a ViewPager2, whose first child is its inner RecyclerView; a view
        // holder for position 2 exists only once that page is laid out, hence the wait.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        waitFor { pages.findViewHolderForAdapterPosition(2) != null }
        pages.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { activity.isFinishing }
        // containsAll accepts both messages in any order and among other log lines.
        assertTrue(splashLog().containsAll(listOf("load config success", "jump main no ad")))
    }

    @Test
    fun declineShowsTheConfirmationThenExits() {
        launch()
        waitFor { latestDialog() != null }
        // A first decline shows a confirmation instead of exiting, and its positive button brings
        // the agreement back, so it takes two declines to reach the exit.
        click(BUTTON_NEGATIVE)
        click(BUTTON_POSITIVE) // see again
        click(BUTTON_NEGATIVE)
        click(BUTTON_NEGATIVE) // exit
        assertFalse(MMKVAppSettings.isAgreement)
        waitFor { latestDialog() == null }
        // the exit itself waits 500 ms on the main thread, which this test does not run
    }

    @Test
    fun protocolUpgradeAsksAgainBeforeTheAd() {
        // With the upgrade flag set, the backend answers isUpgrade true, so even an already agreed
        // user gets the dialog again, and the ad's skip button appears only after accepting.
        server.seed.getAsJsonObject("protocol").addProperty("upgrade", true)
        try {
            restartApp(agreed = true)
            val activity = launch()
            waitFor { latestDialog() != null }
            click(BUTTON_POSITIVE)
            waitFor { activity.findViewById<View>(R.id.tvSkip).isVisible }
        } finally {
            server.seed.getAsJsonObject("protocol").addProperty("upgrade", false)
        }
    }

    @Test
    fun adClickWithJumpType1OpensMainAndIsReported() {
        restartApp(agreed = true)
        val activity = launch()
        val ad = activity.findViewById<View>(R.id.ivAd)
        waitFor { ad.isVisible }
        ad.performClick()
        waitFor { server.adReports.isNotEmpty() }
        // The backend keeps each report's decoded query and form parameters, so last() holds this
        // click's.
        assertEquals("splash-1", server.adReports.last()["postionId"])
        assertTrue(activity.isFinishing)
        assertTrue("jump main bottom nav" in splashLog())
    }

    @Test
    fun videoAdPlaysAndABrokenAdListGoesToMain() {
        val ads = server.seed.getAsJsonArray("ads")[0].asJsonObject
        // ads is the object inside the seed itself; the backend deep-copies the matching entry on
        // every /ad/list request, so the edit applies from the next launch on.
        ads.addProperty("adType", 2)
        restartApp(agreed = true)
        val player = launch().findViewById<com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer>(R.id.videoPlayer)
        waitFor { player.isVisible }
        assertTrue(player.isPlaying)
        // With a showTime that is not a number, the second launch logs "ad error" and finishes
        // instead of showing the ad.
        ads.addProperty("showTime", "soon")
        try {
            val activity = launch()
            waitFor { activity.isFinishing }
            assertTrue("ad error" in splashLog())
        } finally {
            ads.addProperty("adType", 1)
            ads.addProperty("showTime", 3)
        }
    }
}
