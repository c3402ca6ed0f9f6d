/*
 * Renders a follow toggle whose inflated root view shows text and a background chosen from two
 * fields: isFollow and uiState. The setters store the new value, return the view for chaining and
 * post changeState, so the redraw runs later on the view's message queue. followState, however,
 * already reports the new value.
 */
package com.welmenia.media.style.widget.followView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welmenia.media.extensions.layoutInflater
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.style.databinding.LayoutFollowViewBinding
import com.welmenia.media.style.extensions.drawableBackground
import com.welmenia.media.style.extensions.setBackgroundStatus

class FollowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = LayoutFollowViewBinding.inflate(context.layoutInflater, this, true)

    private var isFollow = false


    private var uiState = UIState.NORMAL

    init {
        if (!isInEditMode) {
            changeState()
        }
    }


    fun setFollowState(followed: Boolean) = this.apply {
        this.isFollow = followed
        // Each call posts its own redraw. setUIState(PERSONAL).setFollowState(true) queues two,
        // and both render PERSONAL and followed, because changeState reads the fields when it
        // runs.
        post { changeState() }
    }


    val followState: Boolean get() = isFollow

    fun setUIState(state: UIState) = this.apply {
        this.uiState = state
        post { changeState() }
    }

    private fun changeState() {
        when (uiState) {
            UIState.NORMAL -> {
                binding.root.setBackgroundStatus(!isFollow)
            }
            UIState.PERSONAL -> {
                binding.root.setTextColor(toColorInt(R.color.white))
                // When followed, PERSONAL shows white text with a 0.5f white stroke; when not
                // followed, it uses drawableBackground's defaults.
                if (isFollow) {
                    binding.root.drawableBackground(
                        0,
                        0f,
                        strokeWidth = 0.5f,
                        strokeColor = toColorInt(R.color.white)
                    )
                } else {
                    binding.root.drawableBackground()
                }
            }
        }
        binding.root.text = if (isFollow) R.string.txt_focused.toText()
        else R.string.txt_focus.toText()
    }


    enum class UIState {
        NORMAL,
        PERSONAL
    }
}
