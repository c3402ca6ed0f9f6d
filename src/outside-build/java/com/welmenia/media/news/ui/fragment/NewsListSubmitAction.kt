/*
 * A deferred action that switches the fragment to its content state, replaces the adapter's list
 * with the given items, and then calls initFirstPlay, in that order.
 */
package com.welmenia.media.news.ui.fragment

import com.welmenia.media.style.model.ComponentStyleModel
import kotlin.jvm.functions.Function0

private class NewsListSubmitAction(
    private val fragment: NewsListFragment,
    private val items: List<ComponentStyleModel>,
) : Function0<Unit> {
    override fun invoke() {
        with(fragment) {
            binding.stateLayout.showContent()
            mAdapter.submitList(items)
            initFirstPlay()
        }
    }
}
