package com.welmenia.media.uniapp.model

/** A mini program's request to open a page of the app (SCOnAppRoute). */
internal data class UniAppJumpModel(
    val jumpType: String? = null,
    val jumpContentType: String? = null,
    val jumpId: String? = null,
    val jumpUrl: String? = null,
)

/** A mini program's request to share (SCOnShare). */
internal data class UniAppShareModel(
    val shareUrl: String? = null,
    val shareTitle: String? = null,
    val shareImageUrl: String? = null,
    val shareDescription: String? = null,
)

/** The answer to SCGetTenantCode. */
internal data class UniAppTenantModel(val tenantCode: String)

/** The server's applet: its package, version and where its .wgt is downloaded. */
data class AppletModel(val downloadUrl: String, val packageId: String, val versionCode: Int)
