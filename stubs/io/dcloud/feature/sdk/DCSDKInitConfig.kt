// Stand-in for the DCloud uni-app SDK (not served on Maven Central): the SDK's start-up settings.
package io.dcloud.feature.sdk

class DCSDKInitConfig private constructor(val values: Map<String, Any>) {
    class Builder {
        private val values = linkedMapOf<String, Any>()

        fun setCapsule(capsule: Boolean) = apply { values["capsule"] = capsule }
        fun setMenuDefFontSize(size: String) = apply { values["menuDefFontSize"] = size }
        fun setMenuDefFontColor(color: String) = apply { values["menuDefFontColor"] = color }
        fun setMenuDefFontWeight(weight: String) = apply { values["menuDefFontWeight"] = weight }
        fun setEnableBackground(enable: Boolean) = apply { values["enableBackground"] = enable }
        fun setCustomOAID(oaid: String) = apply { values["customOAID"] = oaid }
        /**
         * The stub only stores these values and logs them in initialize, while the real SDK
         * applies them, such as showing the capsule.
         */
        fun build() = DCSDKInitConfig(values)
    }
}
