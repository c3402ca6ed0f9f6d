/*
 * Route paths and launchers for the social detail and platform application detail pages. The
 * caller's block adds the navigation extras.
 */
package com.welmenia.media.provider.platform

import com.therouter.router.Navigator
import com.welmenia.media.extensions.startActivity

const val ROUTER_SOCIAL_DETAIL = "/platform/social_detail" //社交详情页

const val ROUTER_PLATFORM_APPLY_DETAIL = "/platform/apply_detail" //平台申请详情页

fun startSocialDetail(block: Navigator.() -> Unit) = ROUTER_SOCIAL_DETAIL.startActivity(block)

fun startPlatformApplyDetail(block: Navigator.() -> Unit) = ROUTER_PLATFORM_APPLY_DETAIL.startActivity(block)
