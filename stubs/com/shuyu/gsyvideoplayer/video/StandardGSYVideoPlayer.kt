// Stand-in for the video player view (a device player, not rebuilt here): it keeps the source and the play
// state and decodes nothing.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class StandardGSYVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var url: String? = null
        private set
    var isPlaying = false
        private set

    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        return url != null
    }

    fun startPlayLogic() {
        isPlaying = url != null
    }

    fun onVideoResume() {
        isPlaying = url != null
    }

    fun onVideoPause() {
        isPlaying = false
    }

    fun release() {
        isPlaying = false
        url = null
    }
}
