/*
 * A deferred action that shows content, clears the adapter's hot video pool, replaces the list
 * with the given items, and then calls initFirstPlay.
 */
package com.welmenia.media.news.ui.fragment

import com.welmenia.media.style.model.ComponentStyleModel
import kotlin.jvm.functions.Function0

private class NewsListSubmitWithPoolAction(
    private val fragment: NewsListFragment,
    private val items: List<ComponentStyleModel>,
) : Function0<Unit> {
    override fun invoke() {
        with(fragment) {
            binding.stateLayout.showContent()
            // The pool is cleared before submitList, so the new list starts with an empty pool.
            mAdapter.clearHotVideoPool()
            mAdapter.submitList(items)
            initFirstPlay()
        }
    }
}
