/*
 * Exercises a user's personal page and its record lists: the header for known and unknown users,
 * the tabs and their lists, copying the share link, paging through PersonalViewModel, and
 * following with a confirmation before unfollowing. Pages are opened through the app's own
 * startPersonalMainPage call, and the activity is built from the intent that call started. Screens
 * with no route in the test app leave a "no route for" message under the TheRouter log tag, which
 * is how clicks into them are checked. The backend knows the viewer only through the token that
 * signIn saves.
 */
package com.welmenia.media.news

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.AppTest
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.state.LoadMoreUiState
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.ui.activity.PersonalMainPageActivity
import com.welmenia.media.news.ui.fragment.PersonalListFragment
import com.welmenia.media.news.viewmodels.PersonalViewModel
import com.welmenia.media.provider.news.startPersonalListFragment
import com.welmenia.media.provider.news.startPersonalMainPage
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.utils.UserSaved
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class PersonalMainPageTest : AppTest() {
    /**
     * nextStartedActivity takes the intent that startPersonalMainPage started on the application,
     * so the activity receives exactly its jumpId and contentType extras.
     */
    private fun open(userId: String, contentType: Int = 1): PersonalMainPageActivity {
        startPersonalMainPage {
            withString("jumpId", userId)
            withInt("contentType", contentType)
        }
        val intent: Intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(PersonalMainPageActivity::class.java, intent).setup().get()
    }

    /**
     * The backend matches a viewer only by the token header against the seed users' tokens, never
     * by the id.
     */
    private fun signIn(userId: String) = UserSaved.saveUserInfo(UserInfo(userId, token = "token-$userId"))

    @Test
    fun showsAKnownUserAndTheRecordsOfTheTab() {
        // Signed in as u2, the page shows someone else's profile, so the follow button must be
        // visible.
        signIn("u2")
        val activity = open("u1")
        val name = activity.findViewById<TextView>(R.id.tvName)
        waitFor { name.text == "山水小编" }
        assertTrue(activity.findViewById<View>(R.id.tvFollow).isVisible)
        assertEquals(listOf("申请", "动态"), (0..1).map { activity.findViewById<SlidingTabLayout>(R.id.tabLayout).getTitleView(it).text })
        // The pager can hold several PersonalListFragments; fromType 1 selects the apply tab's
        // list that the next check reads.
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PersonalListFragment>().first { it.fromType == 1 }.requireView().requireViewById<RecyclerView>(R.id.recycleView)
        waitFor { texts(list).containsAll(listOf("申请开通乐山文旅号", "申请认证为本地媒体")) }
        list.getChildAt(0).performClick()
        val route = ShadowLog.getLogsForTag("TheRouter").last().msg
        // The route message carries the extras, so it also proves the record id r1 and
        // isMine=false were passed; route as the assertion message shows the actual line on
        // failure.
        assertTrue(route, route.startsWith("no route for /platform/apply_detail") && "jumpId=r1" in route && "isMine=false" in route)

        activity.findViewById<View>(R.id.ivShare).performClick()
        idleFor(0)
        // The share panel is the dialog's custom view, found under appcompat's custom container,
        // whose first child is the RecyclerView of share targets.
        val panel = latestDialog()!!.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0) as RecyclerView
        panel.tapChild("复制链接")
        val clipboard = app.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        // The copied text is the backend's shareUrl, built as the server url plus /share/user/ and
        // the page's userId.
        assertEquals("${server.url}/share/user/u1", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aListWithoutATypeOpensTheApplyDetailOfTheType1RecordsItLoads() {
        // No contentType is given here; the list still loads type-1 records and a click still
        // routes to apply_detail.
        val fragment = startPersonalListFragment { withString("jumpId", "u1") }
        // A bare AppCompatActivity hosts the fragment, and commitNow attaches it at once so
        // requireView works on the next line.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.recycleView)
        waitFor { "申请开通乐山文旅号" in texts(list) }
        list.getChildAt(0).performClick()
        assertTrue(ShadowLog.getLogsForTag("TheRouter").last().msg.startsWith("no route for /platform/apply_detail"))
    }

    @Test
    fun unknownUserHidesShareFollowAndDivider() {
        val activity = open("nobody")
        val name = activity.findViewById<TextView>(R.id.tvName)
        // For an unknown userId the backend's /personal/info fails with this message, and the page
        // shows it in place of a name.
        waitFor { name.text == "用户不存在" }
        listOf(R.id.ivShare, R.id.tvFollow, R.id.viewTabDivider).forEach { assertFalse(activity.findViewById<View>(it).isVisible) }
    }

    @Test
    fun listPagesAppendToTheEnd() {
        val records = server.seed.getAsJsonArray("records")
        // Eleven type-3 records for u9 make (11 + 10 - 1) / 10 = 2 pages at size 10: page 1 holds
        // t0 to t9, page 2 only t10.
        repeat(11) { i -> records.add(JsonObject().apply { addProperty("userId", "u9"); addProperty("type", 3); addProperty("id", "x$i"); addProperty("title", "t$i") }) }
        try {
            // The view model runs on its own, without any activity; userId and type choose which
            // records the backend filters.
            val viewModel = PersonalViewModel().apply { setUserId("u9"); setType(3) }
            viewModel.refresh()
            waitFor { viewModel.uiState.value is UiState.Success }
            assertEquals(10, (viewModel.uiState.value as UiState.Success).model.size)
            // After page 1 of 2 the flag is false; after page 2, the last one, it turns true.
            assertEquals(LoadMoreUiState.NotLoading(false), viewModel.loadMoreStateFlow.replayCache.last())
            viewModel.loadmore()
            waitFor { viewModel.uiState.value is UiState.Additional }
            // The Additional state carries only the newly loaded page, not the whole list.
            assertEquals(listOf("t10"), (viewModel.uiState.value as UiState.Additional).model.map { it.title })
            assertEquals(LoadMoreUiState.NotLoading(true), viewModel.loadMoreStateFlow.replayCache.last())
        } finally {
            // Drops the last eleven elements, the ones added above, assuming nothing else was
            // appended meanwhile.
            repeat(11) { records.remove(records.size() - 1) }
        }
    }

    @Test
    fun followAsksBeforeUnfollowAndAFailureChangesNothing() {
        val events = mutableListOf<Boolean>()
        // The observer collects every follow event's isFollow value in order.
        LiveEventBus.get("event_follow", EventFollowModel::class.java).observeForever { events += it.isFollow }
        val activity = open("u1")
        val follow = activity.findViewById<View>(R.id.tvFollow)
        val label = { (follow as android.view.ViewGroup).getChildAt(0) as TextView }
        waitFor { activity.findViewById<TextView>(R.id.tvName).text == "山水小编" }
        follow.performClick()
        // Without a signed-in user the click only shows this toast, and the label keeps its
        // unfollowed text.
        waitFor { toastText() == "请先登录" }
        assertEquals("关注", label().text)

        signIn("u2")
        // The clock moves forward a second before each further click, keeping every click apart in
        // time from the one before.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        follow.performClick()
        waitFor { label().text == "已关注" }
        // The backend stores a follow as "follower>target", so u2 following u1 is "u2>u1".
        assertTrue("u2>u1" in server.follows)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        follow.performClick()
        idleFor(0)
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { label().text == "关注" }
        assertFalse("u2>u1" in server.follows)
        // One event per change, true then false; the signed-out click sent none.
        assertEquals(listOf(true, false), events)
    }
}
