/*
 * Shared helpers. They cover resource lookups through the application set by Utils.init,
 * main-thread posting, inset padding, reflective ViewBinding for activities, click throttling, the
 * login event channels on LiveEventBus, route navigation, toasts, finding the activity behind a
 * context, and an MD5 hex digest. The resource, toast and event helpers rely on Utils.init having
 * run first, which BaseApplication does in onCreate.
 */
package com.welmenia.media.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.annotation.AnyRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.therouter.TheRouter
import com.therouter.router.Navigator
import com.welmenia.media.model.UserInfo
import java.security.MessageDigest

const val emptyJson = "{}"

const val EVENT_LOGIN_SUCCESS = "event_login_success"
const val EVENT_LOGIN_CANCEL = "event_login_cancel"

/** Whether the resource has content: an id declared without a file reads as absent. */
fun Context.isResExist(@AnyRes id: Int): Boolean = try {
    // Opening and closing the raw stream probes the resource. Only NotFoundException is turned
    // into false; any other exception propagates.
    resources.openRawResource(id).close()
    true
} catch (e: Resources.NotFoundException) {
    false
}

fun logE(msg: String) {
    Log.e("AppLog", msg)
}

fun runOnUIThread(delayMs: Long = 0, block: () -> Unit) {
    // Each call makes a new Handler on the main looper. Even with delayMs 0 the block runs on a
    // later turn of the loop, never inline.
    Handler(Looper.getMainLooper()).postDelayed(block, delayMs)
}

/** Pads the view by the system bars, so its content stays clear of them. */
fun View.setSystemPadding() {
    // This replaces any earlier insets listener on the view. The insets are returned as received,
    // so children still get them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
}

fun toText(@StringRes id: Int): String = Utils.getApp().getString(id)

@JvmName("intToText")
fun Int.toText(): String = toText(this)

fun toColorInt(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

@JvmName("intToColorInt")
fun Int.toColorInt(): Int = toColorInt(this)

fun @receiver:DrawableRes Int.toDrawable(): Drawable? = ContextCompat.getDrawable(Utils.getApp(), this)

/** Binds the first child of android.R.id.content, the layout the activity's constructor set. */
inline fun <reified VB : ViewBinding> Activity.viewBinding() = lazy(LazyThreadSafetyMode.NONE) {
    // The bind(View) method of the generated binding is called reflectively, once, on first
    // access. It must not be read before the layout is in android.R.id.content.
    VB::class.java.getMethod("bind", View::class.java)
        .invoke(null, findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) as VB
}

/** A click within 500 ms of the last one handled is ignored. */
fun View.throttleClick(interval: Long = 500, block: (View) -> Unit) {
    // last lives in this listener's closure, and 0 means no click yet, so the first click always
    // runs. Example with interval 500: clicks at 1000 and 1300 ms run the block once, and a click
    // at 1500 runs it again.
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= interval) {
            last = now
            block(it)
        }
    }
}

/**
 * Each call makes a new Lazy wrapper. LiveEventBus returns the channel by its key and type.
 */
fun loginSucEventBus(): Lazy<Observable<UserInfo>> = lazy { LiveEventBus.get(EVENT_LOGIN_SUCCESS, UserInfo::class.java) }

fun loginCancelEventBus(): Lazy<Observable<Any>> = lazy { LiveEventBus.get(EVENT_LOGIN_CANCEL, Any::class.java) }

fun ComponentActivity.onBack() = onBackPressedDispatcher.onBackPressed()

/** Opens the page registered under this path. */
fun String.startActivity(block: Navigator.() -> Unit = {}) = TheRouter.build(this).apply(block).navigation()

fun toast(msg: String?) {
    if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
}

fun toast(@StringRes id: Int) = ToastUtils.showShort(id)

val Context.layoutInflater: LayoutInflater get() = LayoutInflater.from(this)

/**
 * Unwraps ContextWrapper layers recursively until it finds an Activity. A null context, or a chain
 * ending at a non-wrapper such as the application, gives null.
 */
fun getActivity(context: Context?): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> getActivity(context.baseContext)
    else -> null
}

/**
 * The text is encoded as UTF-8. Each digest byte becomes two lowercase hex digits, so the result
 * is 32 characters.
 */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
