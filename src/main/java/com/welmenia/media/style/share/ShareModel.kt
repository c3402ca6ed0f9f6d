/*
 * Holds a share's link, title, image link and description, each of which may be null, and makes
 * them Parcelable by hand so they can be passed in Intents or Bundles.
 */
package com.welmenia.media.style.share

import android.os.Parcel
import android.os.Parcelable

data class ShareModel(
    val shareUrl: String?,
    val shareTitle: String?,
    val shareImageUrl: String?,
    val shareDescription: String?,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareUrl)
        dest.writeString(shareTitle)
        dest.writeString(shareImageUrl)
        dest.writeString(shareDescription)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ShareModel> {
        /**
         * Reads the strings in the order writeToParcel wrote them; changing one side alone would
         * shift every field.
         */
        override fun createFromParcel(source: Parcel) =
            ShareModel(source.readString(), source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int) = arrayOfNulls<ShareModel>(size)
    }
}
