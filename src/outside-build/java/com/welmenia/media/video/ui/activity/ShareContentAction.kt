/*
 * Wraps sharing one video detail as a no-argument function for callback use; each call maps the
 * model's share fields into a ShareModel and passes them to shareContent.
 */
package com.welmenia.media.video.ui.activity

import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.video.model.VideoDetailModel

internal class ShareContentAction(
    private val activity: VideoDetailActivity,
    private val model: VideoDetailModel
) : () -> Unit {
    override fun invoke() {
        shareContent(activity,
            model.id,
            resourceType = 2,
            shareModel = ShareModel(url = model.shareUrl,
                title = model.shareTitle,
                imageUrl = model.shareImageUrl,
                desc = model.shareDescription))
    }
}
