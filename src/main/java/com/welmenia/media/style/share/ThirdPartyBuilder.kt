/*
 * Fills a caller's RecyclerView with a four-column grid of share targets. The Builder collects
 * icon-and-title items and a text colour, and build turns them into an instance.
 * buildDialogRecyclerView sets the layout manager and an adapter whose cells are plain TextViews,
 * each with its icon drawn above its title. A tap reports only the position, which the caller maps
 * back to its own list, so that list must keep the same order as the items added.
 */
package com.welmenia.media.style.share

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

/**
 * A grid of share targets, an icon above its title.
 */
class ThirdPartyBuilder private constructor(private val items: List<Item>, private val textColor: Int) {

    class Item(val icon: Drawable?, val title: String)

    class Builder {
        private val items = mutableListOf<Item>()
        /**
         * 0 is the colour int for fully transparent, so titles only show once textColor is set.
         */
        private var textColor = 0

        fun add(items: List<Item>) = apply { this.items += items }
        fun textColor(color: Int) = apply { textColor = color }
        fun build() = ThirdPartyBuilder(items, textColor)
    }

    /** Shows the items in the list, four a row; a tap passes the item's position. */
    fun buildDialogRecyclerView(recyclerView: RecyclerView, onClick: (position: Int) -> Unit) {
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
        recyclerView.adapter = object : BaseQuickAdapter<Item, QuickViewHolder>(items) {
            override fun onCreateViewHolder(context: android.content.Context, parent: ViewGroup, viewType: Int) =
                QuickViewHolder(TextView(context).apply {
                    gravity = Gravity.CENTER
                    // The 24 here is in pixels, not dp.
                    setPadding(0, 24, 0, 24)
                    setTextColor(textColor)
                })

            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Item?) {
                (holder.itemView as TextView).apply {
                    text = item?.title
                    // setCompoundDrawables draws with the drawable's current bounds, so the icon
                    // is first given a 96 × 96 pixel box. Without this it may not appear.
                    item?.icon?.setBounds(0, 0, 96, 96)
                    setCompoundDrawables(null, item?.icon, null, null)
                }
            }
        }.apply { setOnItemClickListener { _, _, position -> onClick(position) } }
    }
}
