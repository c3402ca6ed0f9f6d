package com.welmenia.media.style.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.welmenia.media.style.R

object DialogManager {
    /** A message with cancel and confirm; confirm runs positiveAction. */
    fun showMessageDialog(context: Context, content: String, positiveAction: () -> Unit): Dialog =
        AlertDialog.Builder(context)
            .setMessage(content)
            .setNegativeButton(R.string.str_cancel, null)
            .setPositiveButton(R.string.str_ok) { _, _ -> positiveAction() }
            .show()

    /** A waiting indicator; back closes it. */
    fun wait(context: Context): Dialog =
        AlertDialog.Builder(context).setView(ProgressBar(context)).setCancelable(true).show()
}
