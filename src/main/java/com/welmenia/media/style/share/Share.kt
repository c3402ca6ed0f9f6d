package com.welmenia.media.style.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.therouter.TheRouter
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.R
import com.welmenia.media.style.ui.popup.withLogin
import social.SocialShare

const val ROUTER_COMPLAIN = "/center/complain" //举报

/** A share target: its icon, title and type ("Copy", "Complain" or a platform). */
data class ShareItem(@DrawableRes val iconId: Int, val title: String, val type: String)

fun getShareItems() = listOf(
    ShareItem(R.drawable.ic_share_wechat, toText(R.string.share_wechat), "Wechat"),
    ShareItem(R.drawable.ic_share_moments, toText(R.string.share_moments), "WechatMoments"),
    ShareItem(R.drawable.ic_share_qq, toText(R.string.share_qq), "QQ"),
    ShareItem(R.drawable.ic_share_weibo, toText(R.string.share_weibo), "SinaWeibo"),
    ShareItem(R.drawable.ic_share_copy, toText(R.string.share_copy), "Copy"),
    ShareItem(R.drawable.ic_share_complain, toText(R.string.share_complain), "Complain"),
)

/**
 * Hands the content to the platform's social SDK; the block gets the platform type and whether it was sent.
 * shieldShare and isDialog say where the share comes from (a shielded mini program, the app's panel).
 */
fun share(shareItem: ShareItem, content: ShareModel, shieldShare: Boolean, isDialog: Boolean, block: (String, Boolean) -> Unit) {
    val sent = SocialShare.share(shareItem.type, content.shareUrl, content.shareTitle, content.shareImageUrl, content.shareDescription)
    block(shareItem.type, sent)
}

fun shareCopyLink(url: String) {
    val clipboard = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("link", url))
    toast(R.string.str_copy_success)
}

/**
 * The share panel for content id of resourceType: copy the link, complain about it (signed in) or share it.
 */
fun Activity.shareContent(id: String?, resourceType: Int, shareModel: ShareModel, shieldShare: Boolean) {
    val items = getShareItems()
    val recyclerView = RecyclerView(this)
    val dialog = AlertDialog.Builder(this).setView(recyclerView).setNegativeButton(R.string.str_cancel, null).show()
    ThirdPartyBuilder.Builder()
        .add(items.map { ThirdPartyBuilder.Item(it.iconId.toDrawable(), it.title) })
        .textColor(R.color.black.toColorInt())
        .build()
        .buildDialogRecyclerView(recyclerView) { position ->
            dialog.dismiss()
            val item = items[position]
            when (item.type) {
                "Copy" -> shareModel.shareUrl?.let { shareCopyLink(it) }
                "Complain" -> withLogin(this) {
                    TheRouter.build(ROUTER_COMPLAIN).withString("id", id).withInt("resourceType", resourceType).navigation(this)
                }
                else -> share(item, shareModel, shieldShare, true) { _, _ -> }
            }
        }
}
