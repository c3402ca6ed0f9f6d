/*
 * Holds an app id, its package id and the time it was last opened.
 */
package com.welmenia.media.uniapp.model

data class UniApp(
    var appId: String,
    var lastOpenTime: Long,
    var packageId: String,
)
