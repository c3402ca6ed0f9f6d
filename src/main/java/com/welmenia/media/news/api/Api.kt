/*
 * Server calls for personal pages and news search, built on Net's Get. The two personal calls
 * return cold Flows that send the request when collected and emit the single result; searchNews is
 * a suspend call. Each await runs inside coroutineScope, so the request is a child of the caller's
 * coroutine.
 */
package com.welmenia.media.news.api

import com.drake.net.Get
import com.welmenia.media.news.model.NewsPageModel
import com.welmenia.media.news.model.PersonalMainPageModel
import com.welmenia.media.news.model.PersonalRecord
import com.welmenia.media.style.base.PageModel
import com.welmenia.media.utils.PagedCreator
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

object Api {
    /** A user's personal page, with whether the signed-in user follows them. */
    fun getPersonalData(sourceType: Int, type: Int, userId: String): Flow<PersonalMainPageModel> = flow {
        emit(coroutineScope {
            Get<PersonalMainPageModel>("/personal/info") {
                // The stored token goes as a header, so the answer's followStatus is relative to
                // the signed-in user.
                addHeader("token", UserSaved.token)
                param("sourceType", sourceType)
                param("type", type)
                param("userId", userId)
            }.await()
        })
    }

    /** One page of a user's records of a content type. */
    fun getPersonalList(creator: PagedCreator): Flow<PageModel<PersonalRecord>?> = flow {
        emit(coroutineScope {
            Get<PageModel<PersonalRecord>?>("/personal/list") {
                param("current", creator.current)
                param("size", creator.size)
                // The creator's extra filters are added after the paging fields, each as its own
                // query parameter.
                creator.params.forEach { (key, value) -> param(key, value) }
            }.await()
        })
    }

    /** One page (from 0) of the news whose title holds the keyword. */
    suspend fun searchNews(keyword: String, targetType: Int, page: Int): NewsPageModel = coroutineScope {
        Get<NewsPageModel>("/news/search") {
            param("keyword", keyword)
            param("targetType", targetType)
            // page counts from 0, as NewsPageModel.current does.
            param("current", page)
        }.await()
    }
}
