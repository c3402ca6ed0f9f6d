package com.welmenia.media

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import cn.fenveren.leshuileshan.App
import com.welmenia.media.persistence.MMKVAppSettings
import com.welmenia.media.style.common.LazyInitializer
import java.time.Duration
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Runs against the backend stand-in, started once on a free port that the app's host setting names. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            if (!::server.isInitialized) {
                server = BackendServer.start()
                System.setProperty(LazyInitializer.HOST_PROPERTY, server.url)
            }
        }
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** Starts the app again, as a later start of the process, with the agreement stored or not. */
    fun restartApp(agreed: Boolean) {
        MMKVAppSettings.isAgreement = agreed
        app.onCreate()
    }

    /** Runs the main thread until the condition holds (the server answers on other threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Moves the main thread's clock on. */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The text of the latest toast: ToastUtils shows its own view. */
    fun toastText(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).firstOrNull() }

    /** Taps the child on screen whose only text is the given one. */
    fun ViewGroup.tapChild(text: String) =
        (0 until childCount).map { getChildAt(it) }.first { texts(it, shownOnly = true) == listOf(text) }.performClick()

    /** The texts in the view, only those on screen with shownOnly. */
    fun texts(view: View, shownOnly: Boolean = false): List<String> = when {
        shownOnly && !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), shownOnly) }
        else -> emptyList()
    }
}
