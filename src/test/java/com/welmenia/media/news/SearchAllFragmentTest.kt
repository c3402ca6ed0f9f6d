/*
 * Covers the search results fragment and its view model: matching titles with the keyword
 * highlighted, the empty and error states with a retry, and paging until no page is left. show()
 * hosts a new fragment in a bare FragmentActivity each time and returns its view. The backend
 * keeps seed news whose title contains the keyword, ignoring case, and pages them ten at a time
 * starting from page 0.
 */
package com.welmenia.media.news

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drake.net.NetConfig
import com.google.gson.JsonObject
import com.welmenia.media.AppTest
import com.welmenia.media.news.ui.fragment.SearchAllFragment
import com.welmenia.media.news.viewmodels.SearchAllViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SearchAllFragmentTest : AppTest() {
    private fun show(keyword: String, targetType: Int = 1): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SearchAllFragment.create(keyword, targetType)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun titles(root: View) = root.requireViewById<RecyclerView>(R.id.recycleView)

    /**
     * Counts the ForegroundColorSpans over the whole title; the cast throws if the text is not
     * Spanned.
     */
    private fun marked(view: TextView) = (view.text as Spanned).getSpans(0, view.text.length, ForegroundColorSpan::class.java).size

    @Test
    fun showsTheMatchesWithTheKeywordMarked() {
        val list = titles(show("乐山"))
        waitFor { list.childCount == 3 }
        assertEquals(
            listOf("乐山大佛景区春节开放时间公布", "乐山美食节本周末开幕", "嘉州古城夜游线路上新，乐山再添去处"),
            texts(list)
        )
        assertEquals(1, marked(list.getChildAt(0) as TextView))
        // The same three results with targetType 2 carry no highlight span.
        val unmarked = titles(show("乐山", targetType = 2))
        waitFor { unmarked.childCount == 3 }
        assertEquals(0, marked(unmarked.getChildAt(0) as TextView))
    }

    @Test
    fun noMatchIsEmptyAndAFailureIsAnErrorWithRetry() {
        val empty = show("没有这条新闻")
        waitFor { texts(empty, shownOnly = true) == listOf("暂无内容") }

        // NetConfig.host is shared by every request, so it is saved and put back before the retry;
        // the requests to port 1 are expected to fail and show the error state.
        val host = NetConfig.host
        NetConfig.host = "http://127.0.0.1:1"
        val failed = show("乐山")
        waitFor { texts(failed, shownOnly = true) == listOf("加载失败，点击重试") }
        NetConfig.host = host
        // The host is already restored, so the retry loads the three matches.
        failed.requireViewById<android.view.ViewGroup>(R.id.stateLayout).tapChild("加载失败，点击重试")
        waitFor { titles(failed).isShown && titles(failed).childCount == 3 }
    }

    @Test
    fun pagesUntilNoPageIsLeft() {
        val news = server.seed.getAsJsonArray("news")
        // Eleven more matching titles make two pages of ten, the second holding only "岷江夜景 10".
        repeat(11) { i -> news.add(JsonObject().apply { addProperty("id", "m$i"); addProperty("title", "岷江夜景 $i") }) }
        try {
            val viewModel = SearchAllViewModel().apply { setKeyword("岷江夜景") }
            viewModel.refresh()
            waitFor { viewModel.refreshCompleteLiveData.value == true }
            // Pages start from 0 here, so the first answer is current 0 with ten items.
            assertEquals(0 to 10, viewModel.newsLiveData.value!!.let { it.current to it.list!!.size })
            assertEquals(true, viewModel.loadMoreCompleteLiveData.value)
            // Reset to false so the wait below can only end on the load-more answer.
            viewModel.refreshCompleteLiveData.value = false
            viewModel.loadMore()
            waitFor { viewModel.refreshCompleteLiveData.value == true }
            assertEquals(listOf("岷江夜景 10"), viewModel.newsLiveData.value!!.list!!.map { it.title })
            // The flag is true after the first page and false after the last.
            assertEquals(false, viewModel.loadMoreCompleteLiveData.value)
        } finally {
            repeat(11) { news.remove(news.size() - 1) }
        }
    }
}
