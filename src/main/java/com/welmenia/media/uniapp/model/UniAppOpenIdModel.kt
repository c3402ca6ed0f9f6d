package com.welmenia.media.uniapp.model

/**
 * 获取UniApp的Open Id
 * */
internal data class UniAppOpenIdModel(
    val openId: String
)
