/*
 * Runs the app's startup sequence: a one-shot launch GIF with optional sound, a privacy-consent
 * gate, a config preload and splash ad, and finally the main screen. Control passes in a fixed
 * order: onAnimationCompleted (or a missing GIF) calls showPrivacySentry. That leads either to the
 * protocol-update check or to the install privacy dialog plus guide. Either path reaches
 * loadConfigAndAd, then showSplashAd, the ad observer, and the ad callbacks. jumpMain refreshes
 * the token before starting main. The fields shouldStartMain, isConfigLoadError and isForeground
 * carry state between these asynchronous steps and the app-lifecycle observer.
 */
package com.welmenia.media.main.ui.activitys

import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.jiguang.api.utils.JCollectionAuth
import com.gyf.immersionbar.ImmersionBar
import com.welmenia.media.extensions.isResExist
import com.welmenia.media.extensions.logE
import com.welmenia.media.extensions.runOnUIThread
import com.welmenia.media.extensions.setSystemPadding
import com.welmenia.media.extensions.toText
import com.welmenia.media.extensions.viewBinding
import com.welmenia.media.global.GlobalLifecycleObserver
import com.welmenia.media.global.addAppLifecycleMonitor
import com.welmenia.media.global.removeAppLifecycleMonitor
import com.welmenia.media.main.R
import com.welmenia.media.main.databinding.MainActivityLauncherBinding
import com.welmenia.media.main.ui.dialog.PrivacyConfirmDialog
import com.welmenia.media.main.ui.dialog.PrivacyDialog
import com.welmenia.media.main.ui.launcher.SplashAdListener
import com.welmenia.media.main.ui.launcher.SplashGuide
import com.welmenia.media.main.ui.launcher.SplashImageAd
import com.welmenia.media.main.ui.launcher.SplashVideoAd
import com.welmenia.media.main.ui.launcher.TokenTask
import com.welmenia.media.main.viewmodels.ConfigPreload
import com.welmenia.media.main.viewmodels.LauncherViewModel
import com.welmenia.media.model.AdItem
import com.welmenia.media.network.state.UiState
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.provider.main.startMain
import com.welmenia.media.provider.main.startMainIndex
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.common.LazyInitializer
import com.welmenia.media.style.utils.Protocol
import com.welmenia.media.style.utils.ReportAdEvent
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable
import kotlin.system.exitProcess

/**
 * Implements AnimationListener so the GIF's end drives the flow, and SplashAdListener so the image
 * or video ad can report a close or a click back here.
 */
class LauncherActivity : BaseActivity(R.layout.main_activity_launcher), AnimationListener,
    SplashAdListener {

    private val binding by viewBinding<MainActivityLauncherBinding>()

    private var mSplashGuide: SplashGuide? = null
    private var mSplashImageAd: SplashImageAd? = null
    private var mSplashVideoAd: SplashVideoAd? = null
    /**
     * Set to true only inside jumpMain's token-refresh callback; globalObserver reads it to rerun
     * jumpMain when the app returns from background.
     */
    private var shouldStartMain = false
    /**
     * Written by both loadConfigAndAd callbacks and forwarded to main only on the ad path whose
     * jumpType is "1".
     */
    private var isConfigLoadError = false

    private var mGifDrawable: GifDrawable? = null
    private var mMediaPlayer: MediaPlayer? = null

    private val viewModel by viewModels<LauncherViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            transparentStatusBar()
            navigationBarColor(R.color.transparent)
            init()
        }
        binding.controlView.setSystemPadding()
        // Paired with removeAppLifecycleMonitor in onDestroy so the observer does not outlive this
        // activity.
        addAppLifecycleMonitor(globalObserver)
        // Observers are attached before initGifAnim, which may start the protocol or ad requests
        // right away when no GIF exists.
        observeLiveData()
        // Must run before initGifAnim, because initGifAnim starts the player in step with the GIF.
        initMediaPlayer()
        initGifAnim()
    }

    private fun observeLiveData() {
        // Every outcome, including an error, continues to loadConfigAndAd. The one exception is a
        // user who rejects an upgraded protocol, which clears the agreement and exits the app.
        viewModel.updateProtocolLiveData.observe(this) {
            when (it) {
                is UiState.Success -> {
                    val model = it.model
                    if (model.isNeedUpgrade()) {
                        log("update protocol success need upgrade")
                        // The dialog result is used as a Boolean inside a coroutine bound to this
                        // activity's lifecycleScope.
                        lifecycleScope.launch {
                            val content = toText(R.string.txt_welcome) + applicationInfo.loadLabel(packageManager)
                            if (PrivacyDialog.show(this@LauncherActivity, Protocol.getUrlByType(4), content)) {
                                loadConfigAndAd()
                            } else {
                                MMKVAppSettings.isAgreement = false
                                exitApp()
                            }
                        }
                    } else {
                        log("update protocol success no need upgrade")
                        loadConfigAndAd()
                    }
                }
                is UiState.Error -> {
                    log("update protocol error")
                    logE(it.toString())
                    loadConfigAndAd()
                }
                else -> {
                    log("update protocol else")
                    loadConfigAndAd()
                }
            }
        }

        // On success, the ad model picks a video or image splash. Both reply through
        // onSplashAdClosed or onSplashAdClicked. An error or any other state skips the ad and goes
        // to main.
        viewModel.adLiveData.observe(this) {
            when (it) {
                is UiState.Success -> {
                    val model = it.model
                    if (model.isVideoAd()) {
                        log("ad success is vide")
                        mSplashVideoAd = SplashVideoAd(model, binding)
                        mSplashVideoAd?.setListener(this)
                        mSplashVideoAd?.start()
                    } else {
                        log("ad success is image")
                        mSplashImageAd = SplashImageAd(this, model, binding)
                        mSplashImageAd?.setListener(this)
                        mSplashImageAd?.start()
                    }
                }
                is UiState.Error -> {
                    log("ad error")
                    logE(it.toString())
                    jumpMain()
                }
                else -> {
                    log("ad else")
                    jumpMain()
                }
            }
        }
    }

    private fun initMediaPlayer() {
        // Both a user setting and the raw resource must exist. Otherwise mMediaPlayer stays null,
        // and the later ?.start() and release calls do nothing.
        if (!MMKVAppSettings.launchSoundStatus) return
        if (!isResExist(R.raw.launcher_sound)) return
        mMediaPlayer = MediaPlayer.create(this, R.raw.launcher_sound)
        mMediaPlayer?.isLooping = false
    }

    /**
     * The null check plus the reset to null makes repeated calls harmless, such as one from the
     * GIF end followed by one from onDestroy.
     */
    private fun releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            log("audio stop")
            mMediaPlayer?.let {
                it.stop()
                it.release()
            }
            mMediaPlayer = null
        }
    }

    private fun initGifAnim() {
        if (isResExist(R.drawable.ic_launch_anim)) {
            log("gif start")
            mGifDrawable = GifDrawable(resources, R.drawable.ic_launch_anim)
            binding.gifImageView.setImageDrawable(mGifDrawable)
            mMediaPlayer?.start()
            mGifDrawable?.run {
                // A loopCount of 1 makes the GIF play once, so onAnimationCompleted fires once and
                // advances to the privacy step.
                loopCount = 1
                addAnimationListener(this@LauncherActivity)
            }
        } else {
            // Without a GIF, the flow jumps straight to the privacy step. The created player is
            // released unplayed so the sound never starts.
            log("no gif")
            releaseMediaPlayer()
            showPrivacySentry()
        }
    }

    override fun onAnimationCompleted(loopNumber: Int) {
        log("gif end")
        releaseMediaPlayer()
        showPrivacySentry()
    }

    /**
     * A user who already agreed gets a protocol-update check, answered through
     * updateProtocolLiveData. A new user first has JCollectionAuth.setAuth called with false, then
     * sees the install dialog.
     */
    private fun showPrivacySentry() {
        if (MMKVAppSettings.isAgreement) {
            log("request update protocol")
            viewModel.protocolUpdate()
        } else {
            JCollectionAuth.setAuth(this, false)
            showInstallPrivacy()
        }
    }

    // 协议+引导
    private fun showInstallPrivacy() {
        // Declining opens a confirm dialog. Confirming reopens this method, so the cycle repeats
        // until the user accepts or declines the confirmation, which exits.
        lifecycleScope.launch {
            val url = Protocol.getUrlByType(4)
            val content = toText(R.string.txt_welcome) + applicationInfo.loadLabel(packageManager)
            if (PrivacyDialog.show(this@LauncherActivity, url, content)) {
                // The agreement is stored before jumpMain can run, since jumpMain returns to
                // showPrivacySentry whenever the flag is false. Deferred SDKs initialise only
                // after acceptance.
                MMKVAppSettings.isAgreement = true
                initSdkPrivacyShown()
                showGuide()
            } else {
                if (PrivacyConfirmDialog.show(this@LauncherActivity)) {
                    showInstallPrivacy()
                } else {
                    MMKVAppSettings.isAgreement = false
                    exitApp()
                }
            }
        }
    }

    private fun showGuide() {
        // The banner stays hidden until the guide reports it is shown. Leaving the guide continues
        // to the config and ad load.
        mSplashGuide = SplashGuide(binding.banner, object : SplashGuide.GuideListener {
            override fun onGuideShown() {
                binding.banner.isVisible = true
            }

            override fun onGuideNext() {
                loadConfigAndAd()
            }
        })
        mSplashGuide?.start()
    }

    private fun loadConfigAndAd() {
        // Both the success and failure callbacks continue to showSplashAd; only the recorded flag
        // differs.
        ConfigPreload.loadNotNull({
            log("load config success")
            isConfigLoadError = false
            showSplashAd()
        }, {
            log("load config error")
            isConfigLoadError = true
            showSplashAd()
        })
    }

    private fun showSplashAd() {
        // On the first install the ad request is skipped entirely.
        if (MMKVAppSettings.isInitialInstall) {
            jumpMain()
        } else {
            log("request ad")
            viewModel.getAdvertisementList()
        }
    }

    override fun onSplashAdClosed() {
        log("ad not exist or skip")
        jumpMain()
    }

    /**
     * Navigation starts before the report, and the report is sent only for ads flagged by
     * isReportAd.
     */
    override fun onSplashAdClicked(ad: AdItem) {
        log("ad manual click")
        jumpMain(ad)
        if (ad.isReportAd()) {
            ReportAdEvent.report(ad.postionId, ad.channelId)
        }
    }

    /**
     * If agreement is missing, this restarts the privacy step instead of navigating. Otherwise the
     * token is refreshed first, and the main screen starts only in its callback.
     */
    private fun jumpMain(ad: AdItem? = null) {
        log("jump main")
        if (MMKVAppSettings.isAgreement) {
            TokenTask().refreshToken(lifecycleScope) {
                log("jump main refresh token end")
                shouldStartMain = true
                if (ad != null) {
                    // Ad jumpType "1" opens main at the index given by jumpId and jumpContentType
                    // and finishes at once. Any other jumpType starts main plainly and finishes 50
                    // ms later.
                    if (ad.jumpType == "1") {
                        log("jump main bottom nav")
                        startMainIndex(ad.jumpId, ad.jumpContentType, isConfigLoadError)
                        finishLauncher()
                    } else {
                        log("jump main to detail")
                        startMain { }
                        runOnUIThread(50) {
                            finishLauncher()
                        }
                    }
                } else {
                    log("jump main no ad")
                    startMain { }
                    finishLauncher()
                }
            }
        } else {
            showPrivacySentry()
        }
    }

    /**
     * The exit animation is set right after finish, with no enter animation (0) and a fade-out for
     * this screen.
     */
    private fun finishLauncher() {
        log("finish")
        finish()
        overridePendingTransition(0, R.anim.activity_fade_out)
    }

    private fun initSdkPrivacyShown() {
        LazyInitializer.initAfterAgreePrivacy(application)
    }

    /**
     * Starts true and is cleared in onStop, so onStart can tell a genuine return from background.
     */
    private var isForeground = true

    private val globalObserver = object : GlobalLifecycleObserver() {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // Example: the token refresh completes (shouldStartMain true), the user backgrounds
            // the app (isForeground false), and then returns. jumpMain runs again with no ad.
            if (!isForeground && shouldStartMain) {
                isForeground = true
                jumpMain()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isForeground = false
        }
    }

    private fun exitApp() {
        // The process is killed after a 500 ms delay rather than immediately.
        runOnUIThread(500) {
            exitProcess(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The video player is only driven when the video ad made it visible, which keeps playback
        // in step with the activity's resume and pause.
        if (binding.videoPlayer.isVisible) {
            binding.videoPlayer.onVideoResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (binding.videoPlayer.isVisible) {
            binding.videoPlayer.onVideoPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        removeAppLifecycleMonitor(globalObserver)
        mGifDrawable?.removeAnimationListener(this)
        releaseMediaPlayer()
        mSplashImageAd = null
        mSplashGuide = null
        // The video player is released unconditionally here, unlike in onResume and onPause, which
        // check visibility.
        binding.videoPlayer.release()
        mSplashVideoAd = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes BACK, and HOME when it is delivered, so these keys cannot leave
        // the splash.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun log(msg: String) {
        // Every step is logged at error level under the tag "Splash".
        Log.e("Splash", msg)
    }
}
