/*
 * Shows each personal record's title as a row inflated from news_item_title.
 */
package com.welmenia.media.news.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.welmenia.media.news.R
import com.welmenia.media.news.model.PersonalRecord

/** A user's records, one title a row. */
class PersonalListAdapter : BaseQuickAdapter<PersonalRecord, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        QuickViewHolder(android.view.LayoutInflater.from(context).inflate(R.layout.news_item_title, parent, false))

    /**
     * A null item or title leaves the row empty. The cast needs the root of news_item_title to be
     * a TextView.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: PersonalRecord?) {
        (holder.itemView as TextView).text = item?.title
    }
}
