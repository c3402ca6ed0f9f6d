/*
 * Lists strings as centred, small grey rows. Each row's view is a TextView made in code, so
 * binding only sets its text.
 */
package com.welmenia.media.center.ui.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.center.R
import com.welmenia.media.extensions.toColorInt

/** The app's certificate lines, one centred line each. */
class CertificateAdapter : BaseQuickAdapter<String, QuickViewHolder>() {
    /**
     * There is no layout file: the holder wraps a plain TextView, which onBindViewHolder casts
     * back. viewType is ignored, so every row looks the same.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) = QuickViewHolder(TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 12f
        setPadding(0, 12, 0, 12)
        // R.color.gray is a resource id, resolved to a colour int through the application context.
        setTextColor(R.color.gray.toColorInt())
    })

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: String?) {
        (holder.itemView as TextView).text = item
    }
}
