/*
 * Shows a share sheet, reached through the /uniapp/share route, pinned to the bottom of the screen
 * at full width. onCreate reads the theme's open animations and takes a ShareModel from the
 * intent. It then fills a list from getShareItems. Tapping an item passes its position to
 * gotoShare, which looks the platform up in that same list and copies the link, asks for login or
 * shares. The activity then finishes and replays the stored animations.
 */
package com.welmenia.media.uniapp.ui

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ToastUtils
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toDrawable
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.ThirdPartyBuilder
import com.welmenia.media.style.share.getShareItems
import com.welmenia.media.style.share.share
import com.welmenia.media.style.share.shareCopyLink
import com.welmenia.media.style.ui.popup.withLogin
import com.welmenia.media.uniapp.R
import com.welmenia.media.uniapp.databinding.UniActivityShareDialogBinding
import com.therouter.router.Route

@Route(path = "/uniapp/share")
internal class DialogShareActivity :
    AppCompatActivity(R.layout.uni_activity_share_dialog) {

    /**
     * Null when the intent has no "intent_data" extra; item taps are then ignored.
     */
    private var mShareModel: ShareModel? = null

    // Binds to the layout that the constructor sets as content view
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        UniActivityShareDialogBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Resource id of the theme's open-enter animation, or 0 if the theme sets none.
     */
    private var activityOpenEnterAnimation: Int = -1

    private var activityOpenExitAnimation: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finds the theme's window animation style first, because the open animations are
        // attributes of that style rather than of the theme itself.
        val windowStyle = theme.obtainStyledAttributes(
            intArrayOf(android.R.attr.windowAnimationStyle)
        )
        val windowAnimationStyleResId = windowStyle.getResourceId(0, 0)
        windowStyle.recycle()
        val array = theme.obtainStyledAttributes(
            windowAnimationStyleResId, intArrayOf(
                android.R.attr.activityOpenEnterAnimation,
                android.R.attr.activityOpenExitAnimation,
            )
        )
        activityOpenEnterAnimation = array.getResourceId(0, 0)
        activityOpenExitAnimation = array.getResourceId(1, 0)
        array.recycle()
        // Together with the width change below, this makes the activity's window sit like a bottom
        // sheet.
        window.setGravity(Gravity.BOTTOM)
        // Setting the width alone is not enough; assigning the attributes back is what applies the
        // change to the window.
        window.attributes = window.attributes.also { it.width = WindowManager.LayoutParams.MATCH_PARENT }
        mShareModel = intent?.getParcelableExtra("intent_data")
        ThirdPartyBuilder.Builder()
            .add(getShareItems()
                    .map {
                        ThirdPartyBuilder.Item(it.iconId.toDrawable(),
                            it.title)
                    })
            .textColor(R.color.black.toColorInt())
            .build()
            .buildDialogRecyclerView(binding.commonRecyclerView) {
                // The dialog finishes even when gotoShare returns early on an invalid link.
                if (mShareModel != null) {
                    gotoShare(mShareModel!!, it)
                    finish()
                }
            }
        // Only the upper list is shown; the shield list stays hidden.
        binding.shieldRecyclerView.isVisible = false
        binding.btnCancel.throttleClick {
            finish()
        }
    }

    private fun gotoShare(model: ShareModel, position: Int) {
        if (model.shareUrl.isNullOrEmpty()) {
            ToastUtils.showLong(R.string.str_share_link_invalid)
            return
        }
        // Relies on getShareItems returning the same items in the same order as when the list was
        // built.
        val platform = getShareItems()[position]
        when (platform.type) {
            "Copy" -> shareCopyLink(model.shareUrl)
            "Complain" -> withLogin(this) { }
            else -> share(shareItem = platform,
                content = model,
                shieldShare = true,
                isDialog = false) { _, _ -> }
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for either id means no animation for that side.
        overridePendingTransition(activityOpenEnterAnimation, activityOpenExitAnimation)
    }
}
