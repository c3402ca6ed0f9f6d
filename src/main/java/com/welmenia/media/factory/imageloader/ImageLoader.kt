/*
 * Glide loads the URL into this ImageView, showing placeholder while loading and error when the
 * load fails.
 */
package com.welmenia.media.factory.imageloader

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    Glide.with(this).load(url).placeholder(placeholder).error(error).into(this)
}
