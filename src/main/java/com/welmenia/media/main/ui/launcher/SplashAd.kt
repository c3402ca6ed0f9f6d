package com.welmenia.media.main.ui.launcher

import android.app.Activity
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.model.AdItem
import com.welmenia.media.model.AdModel

interface SplashAdListener {
    fun onSplashAdClosed()
    fun onSplashAdClicked(ad: AdItem)
}

/**
 * The splash ad: shows its first item with a skip button counting down showTime seconds; the end of the count
 * or a skip closes it, a tap on the ad clicks it. Either happens once.
 */
abstract class SplashAd(private val model: AdModel, protected val binding: MainActivityLauncherBinding) {
    private var listener: SplashAdListener? = null
    private var seconds = model.showTime
    private var isDone = false

    private val countdown = object : Runnable {
        override fun run() {
            if (seconds <= 0) {
                finish { it.onSplashAdClosed() }
            } else {
                binding.tvSkip.text = binding.root.context.getString(R.string.splash_skip, seconds--)
                binding.tvSkip.postDelayed(this, 1000)
            }
        }
    }

    fun setListener(listener: SplashAdListener) {
        this.listener = listener
    }

    /** Shows the item; returns the view a tap on which clicks the ad. */
    protected abstract fun show(item: AdItem): View

    fun start() {
        val item = model.list?.firstOrNull() ?: return finish { it.onSplashAdClosed() }
        show(item).setOnClickListener { finish { it.onSplashAdClicked(item) } }
        binding.tvSkip.isVisible = true
        binding.tvSkip.setOnClickListener { finish { it.onSplashAdClosed() } }
        countdown.run()
    }

    private fun finish(action: (SplashAdListener) -> Unit) {
        if (isDone) return
        isDone = true
        binding.tvSkip.removeCallbacks(countdown)
        listener?.let(action)
    }
}

class SplashImageAd(private val activity: Activity, model: AdModel, binding: MainActivityLauncherBinding) :
    SplashAd(model, binding) {
    override fun show(item: AdItem): View = binding.ivAd.apply {
        isVisible = true
        Glide.with(activity).load(item.url).into(this)
    }
}

class SplashVideoAd(model: AdModel, binding: MainActivityLauncherBinding) : SplashAd(model, binding) {
    override fun show(item: AdItem): View = binding.videoPlayer.apply {
        isVisible = true
        setUp(item.url, true, "")
        startPlayLogic()
    }
}
