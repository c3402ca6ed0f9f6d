// Stand-in for the state layout library (com.drake.statelayout, not served on Maven Central): shows its content
// child, or a loading, error or empty view in its place. showLoading runs the refresh block; tapping the error or
// empty view shows loading again.
package com.drake.statelayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

class StateLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var refresh: (StateLayout.() -> Unit)? = null
    private val loadingView = ProgressBar(context)
    private val errorView = stateText("加载失败，点击重试")
    private val emptyView = stateText("暂无内容")

    private fun stateText(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setOnClickListener { showLoading() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        listOf(loadingView, errorView, emptyView).forEach {
            it.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
    }

    fun onRefresh(block: StateLayout.() -> Unit) = apply { refresh = block }

    private fun show(state: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val isState = child === loadingView || child === errorView || child === emptyView
            child.visibility = if (child === state || (state == null && !isState)) View.VISIBLE else View.GONE
        }
    }

    fun showLoading() {
        show(loadingView)
        refresh?.invoke(this)
    }

    fun showContent() = show(null)

    fun showError() = show(errorView)

    fun showEmpty() = show(emptyView)
}
