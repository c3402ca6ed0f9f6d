package com.welmenia.media.main.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.internal.AppActivity
import com.welmenia.media.main.R
import com.welmenia.media.theme.SkinTheme
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A dialog that only its two buttons close: true for the positive one, false for the negative one. */
internal suspend fun Activity.askDialog(
    @StringRes title: Int, message: String, view: View?, @StringRes positive: Int, @StringRes negative: Int
): Boolean = suspendCancellableCoroutine { cont ->
    val dialog = AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setView(view)
        .setCancelable(false)
        .setPositiveButton(positive) { _, _ -> cont.resume(true) }
        .setNegativeButton(negative) { _, _ -> cont.resume(false) }
        .show()
    cont.invokeOnCancellation { dialog.dismiss() }
}

object PrivacyDialog {
    /** The user agreement and privacy policy: true when agreed to. The link opens the protocol page. */
    suspend fun show(activity: Activity, url: String, content: String): Boolean {
        val link = TextView(activity).apply {
            setText(R.string.privacy_link)
            setTextColor(SkinTheme.colorPrimary())
            setPadding(48, 24, 48, 0)
            setOnClickListener { AppActivity.openWeb(url) }
        }
        return activity.askDialog(R.string.privacy_title, content, link, R.string.privacy_agree, R.string.privacy_disagree)
    }
}

object PrivacyConfirmDialog {
    /** After a refusal: true to see the privacy dialog again, false to leave the app. */
    suspend fun show(activity: Activity): Boolean = activity.askDialog(
        R.string.privacy_title, activity.getString(R.string.privacy_confirm_content), null,
        R.string.privacy_see_again, R.string.privacy_exit
    )
}
