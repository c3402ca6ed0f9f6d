/*
 * Shows three fixed guide images in a banner that does not loop and reports to a listener.
 * onGuideShown fires right after setup and onGuideNext when the last page is tapped; taps on
 * earlier pages do nothing.
 */
package com.welmenia.media.main.ui.launcher

import com.welmenia.media.main.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The guide pages of a first start; a tap on the last page goes on.
 */
class SplashGuide(private val banner: Banner<*, *>, private val listener: GuideListener) {
    interface GuideListener {
        fun onGuideShown()
        fun onGuideNext()
    }

    private val pages = listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)

    fun start() {
        // The banner is declared with wildcard types, so it is cast to take an adapter of drawable
        // ids; the cast is not checked at run time.
        @Suppress("UNCHECKED_CAST")
        (banner as Banner<Int, BannerImageAdapter<Int>>).setAdapter(object : BannerImageAdapter<Int>(pages) {
            override fun onBindView(holder: BannerImageHolder, data: Int, position: Int, size: Int) {
                holder.imageView.setImageResource(data)
            }
        }, false).isAutoLoop(false).setOnBannerListener { _, position ->
            if (position == pages.lastIndex) listener.onGuideNext()
        }
        listener.onGuideShown()
    }
}
