/*
 * Fetches a user's personal data and a paged list of their personal records, both keyed by the
 * stored user id and type. Personal data goes to a single-result state; the list goes to uiState.
 * refresh and loadmore both build the list request from the current page info, so set the user id
 * and type before calling them.
 */
package com.welmenia.media.news.viewmodels

import androidx.lifecycle.viewModelScope
import com.welmenia.media.extensions.toast
import com.welmenia.media.network.state.ResultState
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.api.Api
import com.welmenia.media.news.model.PersonalRecord
import com.welmenia.media.style.base.BaseViewModel2
import com.welmenia.media.style.extensions.updateAddData
import com.welmenia.media.style.extensions.updateError
import com.welmenia.media.style.extensions.updateSuccess
import com.welmenia.media.utils.PagedCreator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PersonalViewModel: BaseViewModel2() {
    private var userId: String? = null
    /**
     * Sent as the list's "type" parameter and as the second argument of getPersonalData.
     */
    private var type: Int = 1

    private val _uiState = MutableStateFlow<UiState<List<PersonalRecord>>>(UiState.None)
    val uiState: StateFlow<UiState<List<PersonalRecord>>> = _uiState.asStateFlow()

    fun getUserId(): String? {
        return userId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun getType(): Int {
        return type
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun refresh() {
        super.refresh()
        getPersonalList()
    }

    override fun loadmore() {
        getPersonalList()
    }

    fun getPersonalUserInfo() {
        viewModelScope.launch {
            // A null user id is sent as an empty string.
            Api.getPersonalData(1, type, userId ?: "")
                .catch {
                    updateSingleUiState(ResultState(false, it.message))
                    toast(it.message)
                }
                .collectLatest {
                    updateSingleUiState(ResultState(true, data = it))
                }
        }
    }

    private fun getPersonalList() {
        viewModelScope.launch {
            val creator = PagedCreator().apply {
                current(pageInfo.page)

                // request parameters taken from this view model
                model {
                    put("type", type)
                    put("userId", userId ?: "")
                }
            }

            requestPage({
                Api.getPersonalList(creator)
            }, {
                // Null records are dropped, and a null response yields an empty list.
                val list = it?.records?.filterNotNull() ?: emptyList()

                // The first page replaces the shown list; later pages are appended to it.
                if (pageInfo.isFirstPage) {
                    _uiState.updateSuccess(list)
                } else {
                    _uiState.updateAddData(list)
                }
            }, {
                // List errors go to uiState, not to the single-result state.
                _uiState.updateError(it)
            })
        }
    }
}
