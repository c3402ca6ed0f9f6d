package com.welmenia.media.utils

import com.google.gson.Gson
import com.welmenia.media.model.UserInfo
import com.welmenia.media.persistence.preferences

/**
 * The signed-in user, kept in preferences; signing in is the sign-in service's (outside this app).
 */
object UserSaved {
    private const val KEY_USER = "user_info"

    fun getUserInfo(): UserInfo? =
        preferences("user").getString(KEY_USER, null)?.let { Gson().fromJson(it, UserInfo::class.java) }

    fun saveUserInfo(userInfo: UserInfo?) {
        preferences("user").edit().putString(KEY_USER, userInfo?.let { Gson().toJson(it) }).apply()
    }

    val userId: String get() = getUserInfo()?.userId.orEmpty()

    val token: String get() = getUserInfo()?.token.orEmpty()

    val isLogin: Boolean get() = userId.isNotEmpty()
}
