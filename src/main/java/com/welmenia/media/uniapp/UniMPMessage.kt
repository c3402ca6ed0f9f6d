/*
 * Enumerates the custom business message names used with mini programs.
 */
package com.welmenia.media.uniapp

/**
 * 定制业务的uniapp消息
 */
enum class UniMPMessage {
    SCGetUserInfo,
    SCOnLogin,
    SCOnShare,
    SCOnAppRoute,
    SCGetTenantCode,
    SCGetWeChatOpenId,
}
