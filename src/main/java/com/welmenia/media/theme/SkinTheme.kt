/*
 * Gives the style module its themed resources: the about-screen logo and the primary colour as a
 * colour int.
 */
package com.welmenia.media.theme

import android.widget.ImageView
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.style.R

object SkinTheme {
    fun loadAboutLogo(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_about_logo)
    }

    fun colorPrimary(): Int = R.color.colorPrimary.toColorInt()
}
