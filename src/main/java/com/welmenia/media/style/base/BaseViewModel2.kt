package com.welmenia.media.style.base

import androidx.lifecycle.ViewModel
import com.welmenia.media.network.state.LoadMoreUiState
import com.welmenia.media.network.state.RefreshUiState
import com.welmenia.media.network.state.StateUiState
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

/** One page of a list answer: its records, the page number and the number of pages. */
data class PageModel<T>(val records: List<T?>? = null, val current: Int = 1, val pages: Int = 0)

class PageInfo {
    var page = FIRST_PAGE
        internal set
    val isFirstPage get() = page == FIRST_PAGE

    companion object {
        const val FIRST_PAGE = 1
    }
}

/** Every state is delivered, even one equal to the last; a late collector gets the last one. */
private fun <T> stateFlow() = MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

/**
 * Paging for list screens: refresh goes back to the first page, requestPage loads pageInfo.page and moves it on,
 * telling the refresh, load-more and state-layout states.
 */
open class BaseViewModel2 : ViewModel() {
    val pageInfo = PageInfo()

    private val _singleUiStateFlow = stateFlow<Any>()
    val singleUiStateFlow: SharedFlow<Any> = _singleUiStateFlow
    private val _refreshStateFlow = stateFlow<RefreshUiState>()
    val refreshStateFlow: SharedFlow<RefreshUiState> = _refreshStateFlow
    private val _loadMoreStateFlow = stateFlow<LoadMoreUiState>()
    val loadMoreStateFlow: SharedFlow<LoadMoreUiState> = _loadMoreStateFlow
    private val _stateLayoutStateFlow = stateFlow<StateUiState>()
    val stateLayoutStateFlow: SharedFlow<StateUiState> = _stateLayoutStateFlow

    open fun refresh() {
        pageInfo.page = PageInfo.FIRST_PAGE
    }

    open fun loadmore() {}

    fun updateSingleUiState(state: Any) {
        _singleUiStateFlow.tryEmit(state)
    }

    /**
     * success gets the page while pageInfo still names it; the next page is asked for only after it.
     * A first page with no records is the empty state; a failed first page the error state.
     */
    suspend fun <T> requestPage(
        request: suspend () -> Flow<PageModel<T>?>,
        success: (PageModel<T>?) -> Unit,
        error: (Throwable) -> Unit
    ) {
        request().catch {
            error(it)
            if (pageInfo.isFirstPage) _stateLayoutStateFlow.tryEmit(StateUiState.Error)
            _refreshStateFlow.tryEmit(RefreshUiState.Complete)
            _loadMoreStateFlow.tryEmit(LoadMoreUiState.Error(it))
        }.collect { model ->
            success(model)
            val records = model?.records.orEmpty()
            val isEmpty = pageInfo.isFirstPage && records.isEmpty()
            _stateLayoutStateFlow.tryEmit(if (isEmpty) StateUiState.Empty else StateUiState.Success)
            _refreshStateFlow.tryEmit(RefreshUiState.Complete)
            val isEnd = model == null || records.isEmpty() || model.current >= model.pages
            _loadMoreStateFlow.tryEmit(LoadMoreUiState.NotLoading(isEnd))
            pageInfo.page++
        }
    }
}

/** A flow of the request's data, null when it has none. */
fun <T> (suspend () -> T?).generateDataOrNullFlow(): Flow<T?> = flow { emit(this@generateDataOrNullFlow()) }
