/*
 * Runs the app as a later start with the agreement already stored, opens the launcher, and waits
 * for the splash skip button. It checks that the button's countdown text is "跳过 3", taps it, waits
 * for the launcher to finish, and checks that the ad image is still visible.
 */
package cn.fenveren.leshuileshan

import androidx.core.view.isVisible
import com.welmenia.media.AppTest
import com.welmenia.media.main.ui.activitys.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/** The app's start: App, then LauncherActivity, with the backend stand-in running. Prints the launcher's log. */
class AppStartTest : AppTest() {
    @Test
    fun startsAndShowsTheSplashAd() {
        ShadowLog.stream = System.out
        restartApp(agreed = true)
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val skip = activity.findViewById<android.widget.TextView>(com.welmenia.media.main.R.id.tvSkip)
        waitFor { skip.isVisible }
        assertEquals("跳过 3", skip.text.toString())
        skip.performClick()
        waitFor { activity.isFinishing }
        assertTrue(activity.findViewById<android.view.View>(com.welmenia.media.main.R.id.ivAd).isVisible)
    }
}
