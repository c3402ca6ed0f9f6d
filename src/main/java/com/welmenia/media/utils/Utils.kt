package com.welmenia.media.utils

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.MetaDataUtils
import java.io.File

object ChannelUtils {
    /** The "channel" meta-data of the build, "official" when it has none. */
    fun getChannelName(): String = MetaDataUtils.getMetaDataInApp("channel").takeUnless { it == "null" || it.isEmpty() } ?: "official"
}

object ResourcesCompat {
    /** The attribution logo a build shows on the about screen; none by default. */
    var attrLogoDrawable: Drawable? = null
}

/**
 * Paging parameters of a list request: the page and the query model.
 */
class PagedCreator {
    var current = 1
        private set
    var size = 10
    val params = linkedMapOf<String, Any?>()

    fun current(page: Int) {
        current = page
    }

    fun model(block: MutableMap<String, Any?>.() -> Unit) {
        params.block()
    }
}

fun deleteFile(path: String): Boolean = File(path).delete()
