/*
 * The signed-in user as the server returns it; every field may be null.
 */
package com.welmenia.media.model

data class UserInfo(
    val userId: String? = null,
    val userName: String? = null,
    val headImage: String? = null,
    val token: String? = null,
)
