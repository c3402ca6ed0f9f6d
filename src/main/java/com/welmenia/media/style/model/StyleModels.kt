package com.welmenia.media.style.model

/** Whether the user agreement and privacy policy changed since they were agreed to. */
data class ProtocolModel(val isUpgrade: Boolean = false) {
    fun isNeedUpgrade() = isUpgrade
}

/** A protocol page's name and id. */
data class ProtocolApplyModel(val id: String? = null, val name: String? = null)

data class EventFollowModel(val contentId: String, val isFollow: Boolean, val itemPosition: Int? = null)

/** The user's binding to a third-party account (openType "weixin", ...). */
data class ThirdBindStatusModel(val openType: String? = null, val openId: String? = null, val isBindStatus: Boolean = false)
