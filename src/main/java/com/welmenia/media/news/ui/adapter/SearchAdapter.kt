package com.welmenia.media.news.ui.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.news.R
import com.welmenia.media.news.model.NewsModel
import com.welmenia.media.theme.SkinTheme

/**
 * Search results: each title with the keyword marked in the theme colour (an empty keyword marks nothing);
 * with isShowTime the publish time below it. No item here plays media, so none follows the lifecycle.
 */
class SearchAdapter(
    private val keyword: String,
    lifecycle: Lifecycle,
    private val isShowTime: Boolean
) : BaseQuickAdapter<NewsModel, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(LayoutInflater.from(context).inflate(R.layout.news_item_title, parent, false))

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: NewsModel?) {
        val title = item?.title.orEmpty()
        val text = SpannableStringBuilder(title)
        if (keyword.isNotEmpty()) {
            var start = title.indexOf(keyword, ignoreCase = true)
            while (start >= 0) {
                text.setSpan(ForegroundColorSpan(SkinTheme.colorPrimary()), start, start + keyword.length, 0)
                start = title.indexOf(keyword, start + keyword.length, ignoreCase = true)
            }
        }
        if (isShowTime && item?.publishTime != null) text.append("\n").append(item.publishTime)
        (holder.itemView as TextView).text = text
    }
}
