/*
 * Holds an app's deployment settings, built through Builder. The Application hands them over by
 * implementing GlobalConfigFactory; GlobalConfigCreater asks it on first use and keeps the result
 * for later calls.
 */
package com.welmenia.media.global

/**
 * The deployment settings an app gives through GlobalConfigFactory.
 */
class GlobalConfigParams private constructor(builder: Builder) {
    /**
     * Values are copied from the Builder when build() runs, so changing the Builder later does not
     * affect a built instance.
     */
    val environmentType = builder.environmentType
    val tenant = builder.tenant
    val isAuthWeibo = builder.isAuthWeibo
    val isListenNewsEnable = builder.isListenNewsEnable
    val copyright = builder.copyright
    val licenseNumber = builder.licenseNumber
    val programLicenseNumber = builder.programLicenseNumber
    val icpNumber = builder.icpNumber

    class Builder {
        /**
         * Fields that are never set stay null, empty or false; build() checks none of them.
         */
        internal var environmentType: String? = null
        internal var tenant: String = ""
        internal var isAuthWeibo = false
        internal var isListenNewsEnable = false
        internal var copyright: String? = null
        internal var licenseNumber: String? = null
        internal var programLicenseNumber: String? = null
        internal var icpNumber: String? = null

        fun environmentType(type: String) = apply { environmentType = type }
        fun tenant(tenant: String) = apply { this.tenant = tenant }
        fun isAuthWeibo(enable: Boolean) = apply { isAuthWeibo = enable }
        fun isListenNewsEnable(enable: Boolean) = apply { isListenNewsEnable = enable }
        fun setCopyright(copyright: String) = apply { this.copyright = copyright }
        fun setLicenseNumber(number: String) = apply { licenseNumber = number }
        fun setICPNumber(number: String) = apply { icpNumber = number }
        fun build() = GlobalConfigParams(this)
    }
}

/**
 * Implemented by the Application class; GlobalConfigCreater calls newGlobalConfig while nothing is
 * cached yet.
 */
interface GlobalConfigFactory {
    fun newGlobalConfig(): GlobalConfigParams
}

object GlobalConfigCreater {
    /**
     * Cached after the first successful call. If the application does not implement
     * GlobalConfigFactory, the cast throws ClassCastException.
     */
    private var params: GlobalConfigParams? = null

    /** The application's settings (it implements GlobalConfigFactory), made once. */
    fun globalConfig(context: android.content.Context): GlobalConfigParams =
        params ?: (context.applicationContext as GlobalConfigFactory).newGlobalConfig().also { params = it }
}
