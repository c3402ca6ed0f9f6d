/*
 * A deferred action that, when invoked, appends the given items to the news list fragment's
 * adapter and changes nothing else.
 */
package com.welmenia.media.news.ui.fragment

import com.welmenia.media.style.model.ComponentStyleModel
import kotlin.jvm.functions.Function0

private class NewsListAddAllAction(
    private val fragment: NewsListFragment,
    private val items: List<ComponentStyleModel>,
) : Function0<Unit> {
    override fun invoke() {
        with(fragment) {
            mAdapter.addAll(items)
        }
    }
}
