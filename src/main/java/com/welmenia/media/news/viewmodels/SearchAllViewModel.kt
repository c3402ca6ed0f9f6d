/*
 * Runs news searches for the keyword and target type set beforehand. Each result is reported
 * through separate LiveData: a page, emptiness, an error, whether more pages remain, and the end
 * of every load.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.NewsPageModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Pages the search results from page 0: refresh starts over, loadMore asks for the next page.
 */
class SearchAllViewModel : ViewModel() {
    private var keyword = ""
    private var targetType = 1
    /**
     * The page to ask for next. refresh resets it to 0, and each success sets it to the answer's
     * current plus one.
     */
    private var nextPage = 0

    val newsLiveData = MutableLiveData<NewsPageModel>()
    val emptyLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<Throwable>()

    /** Ends both pull to refresh and load more. */
    val refreshCompleteLiveData = MutableLiveData<Boolean>()

    /** Whether a page is left to load. */
    val loadMoreCompleteLiveData = MutableLiveData<Boolean>()

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun setTargetType(targetType: Int) {
        this.targetType = targetType
    }

    fun refresh() {
        nextPage = 0
        search()
    }

    fun loadMore() = search()

    private fun search() {
        viewModelScope.launch {
            try {
                val model = Api.searchNews(keyword, targetType, nextPage)
                // Only an empty first page counts as empty; an empty later page is still posted to
                // newsLiveData.
                if (model.current == 0 && model.list.isNullOrEmpty()) {
                    emptyLiveData.value = true
                } else {
                    newsLiveData.value = model
                }
                nextPage = model.current + 1
                // Example: current 2 and pages 3 give nextPage 3, so false, and nothing is left to
                // load.
                loadMoreCompleteLiveData.value = nextPage < model.pages
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                errorLiveData.value = e
            }
            // Runs after both success and failure, since other errors are caught above.
            refreshCompleteLiveData.value = true
        }
    }
}
