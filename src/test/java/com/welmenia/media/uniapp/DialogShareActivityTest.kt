/*
 * Checks the share dialog activity that Utils.startShare starts: copying the link to the
 * clipboard, sharing to a platform as recorded in SocialShare.history, and refusing an empty link,
 * with the activity finishing after each. open() builds the activity from the intent startShare
 * queued on the application.
 */
package com.welmenia.media.uniapp

import android.content.ClipboardManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.AppTest
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.uniapp.ui.DialogShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import social.SocialShare

class DialogShareActivityTest : AppTest() {
    private fun open(url: String?): DialogShareActivity {
        Utils.startShare(app, "__UNI__A1", ShareModel(url, "乐山服务", "", ""))
        return Robolectric.buildActivity(DialogShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun tap(activity: DialogShareActivity, title: String) {
        activity.requireViewById<RecyclerView>(R.id.commonRecyclerView).tapChild(title)
    }

    @Test
    fun copiesTheLinkAndSharesToAPlatform() {
        val activity = open("https://example.org/a")
        tap(activity, "复制链接")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.org/a", clipboard.primaryClip!!.getItemAt(0).text)
        assertTrue(activity.isFinishing)

        tap(open("https://example.org/a"), "微信")
        // The record carries the platform and the model's url, title and two empty fields
        // unchanged.
        assertEquals(SocialShare.Shared("Wechat", "https://example.org/a", "乐山服务", "", ""), SocialShare.history.last())
    }

    @Test
    fun anEmptyLinkIsRefused() {
        val activity = open("")
        tap(activity, "微信")
        assertEquals("分享链接无效", toastText())
        assertTrue(activity.isFinishing)
    }
}
