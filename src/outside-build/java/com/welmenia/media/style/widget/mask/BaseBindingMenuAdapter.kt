/*
 * Adds a long-press mask to a menu list adapter. On attach it creates an AdapterItemMaskHelper and
 * shows the mask for items whose isSupportMask is true. Any item click dismisses the mask before
 * normal click handling runs.
 */
package com.welmenia.media.style.widget.mask

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.welmenia.media.adapter.BaseBindingAdapter4

abstract class BaseBindingMenuAdapter<T : BaseMenuItem, VB : ViewBinding>(
    _items: List<T> = emptyList()
) : BaseBindingAdapter4<T, VB>(_items, null) {

    private var maskHelper: AdapterItemMaskHelper<T>? = null
    private var maskItemListener: AdapterItemMaskHelper.ItemMaskClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The helper exists only after attach; it takes the listener set before then.
        maskHelper = AdapterItemMaskHelper(context)
        maskItemListener?.let { maskHelper?.setMaskItemListener(it) }
        setOnItemLongClickListener { _, v, position ->
            getItem(position)?.let {
                if (it.isSupportMask) {
                    // The long press is consumed only for maskable items. Each such item view must
                    // be a FrameLayout, or the cast throws.
                    maskHelper?.show((v as FrameLayout), it, position)
                    return@setOnItemLongClickListener true
                }
            }
            return@setOnItemLongClickListener false
        }
    }

    override fun onItemClick(v: View, position: Int) {
        maskDismiss()
        super.onItemClick(v, position)
    }

    open fun maskDismiss() {
        maskHelper?.dismiss()
    }

    fun setMaskItemListener(clickListener: AdapterItemMaskHelper.ItemMaskClickListener) {
        maskItemListener = clickListener
        maskHelper?.setMaskItemListener(clickListener)
    }
}
