package com.welmenia.media.model

/**
 * The splash ad: its type (1 image, 2 video), how many seconds it shows and its items.
 */
data class AdModel(
    val adType: Int = 1,
    val showTime: Int = 3,
    val list: List<AdItem>? = null,
) {
    fun isVideoAd() = adType == 2
}

data class AdItem(
    val postionId: String? = null,
    val channelId: String? = null,
    val url: String? = null,
    val jumpType: String? = null,
    val jumpId: String? = null,
    val jumpContentType: String? = null,
    /** 1: a click is reported to the server */
    val isReport: Int = 0,
) {
    fun isReportAd() = isReport == 1
}
