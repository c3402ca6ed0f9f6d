/*
 * View helpers for the style module: a RecyclerView divider set up through a small builder,
 * rounded GradientDrawable backgrounds sized in dp, a theme-coloured on/off button look, and
 * setters that put Success, Additional or Error into a UiState state flow. Sizes in dp pass
 * through the private dp conversion. Divider margins stay raw pixels unless the builder's dp flag
 * is set.
 */
package com.welmenia.media.style.extensions

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.R
import com.welmenia.media.theme.SkinTheme
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Multiplies by the screen density, so 14f at density 2 gives 28f pixels.
 */
private fun View.dp(value: Float) =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

class DividerBuilder {
    @DrawableRes
    internal var drawable = R.drawable.divider_line_bg
    internal var start = 0
    internal var end = 0
    // One flag covers both margins, and each setMargin call resets it.
    internal var isDp = false

    fun setDrawable(@DrawableRes drawable: Int) {
        this.drawable = drawable
    }

    // Without dp = true, setMargin(16, 16) means 16 pixels on each side.
    fun setMargin(start: Int, end: Int, dp: Boolean = false) {
        this.start = start
        this.end = end
        isDp = dp
    }
}

/** A vertical list's divider line between items, inset by the margins. */
fun RecyclerView.divider(block: DividerBuilder.() -> Unit) {
    val builder = DividerBuilder().apply(block)
    // toInt truncates the converted value: 15 dp at density 1.5 is 22.5, which becomes 22 px.
    val px = { v: Int -> if (builder.isDp) dp(v.toFloat()).toInt() else v }
    val line = ContextCompat.getDrawable(context, builder.drawable)
    // Only the left and right edges of the line are inset; its height comes from the drawable
    // itself.
    addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
        setDrawable(InsetDrawable(line, px(builder.start), 0, px(builder.end), 0))
    })
}

fun <T> MutableStateFlow<UiState<T>>.updateSuccess(model: T) {
    value = UiState.Success(model)
}

fun <T> MutableStateFlow<UiState<T>>.updateAddData(model: T) {
    value = UiState.Additional(model)
}

fun <T> MutableStateFlow<UiState<T>>.updateError(throwable: Throwable) {
    value = UiState.Error(throwable)
}

/** The theme's solid button when on, a grey one when off. */
fun TextView.setBackgroundStatus(isOn: Boolean) {
    // Uses drawableBackground's defaults, a 14 dp radius with no stroke; only the fill colour
    // changes with isOn.
    drawableBackground(if (isOn) SkinTheme.colorPrimary() else R.color.focused.toColorInt())
    setTextColor(R.color.white.toColorInt())
}

/** A rounded background; radius and stroke width in dp. */
fun View.drawableBackground(
    color: Int = SkinTheme.colorPrimary(),
    radius: Float = 14f,
    strokeWidth: Float = 0f,
    strokeColor: Int = 0
) {
    background = GradientDrawable().apply {
        setColor(color)
        cornerRadius = dp(radius)
        // No stroke is drawn for a width of 0. Any positive width keeps at least 1 px, so 0.3 dp
        // at density 1 still shows.
        if (strokeWidth > 0) setStroke(dp(strokeWidth).toInt().coerceAtLeast(1), strokeColor)
    }
}
