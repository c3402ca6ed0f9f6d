package com.welmenia.media.news.model

data class PersonalMainPageModel(
    val userId: String? = null,
    val userHeaderImage: String? = null,
    val userName: String? = null,
    /** 1: followed by the signed-in user */
    val followStatus: Int = 0,
    val shareUrl: String? = null,
)

data class PersonalRecord(val id: String? = null, val title: String? = null)

data class NewsModel(val id: String? = null, val title: String? = null, val publishTime: String? = null)

/** A page of search results: current counts from 0. */
data class NewsPageModel(val current: Int = 0, val pages: Int = 0, val list: List<NewsModel>? = null)
