package com.welmenia.media.persistence

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** MMKV's native library does not load off a device: the settings keep their names and live in preferences. */
internal fun preferences(name: String): SharedPreferences = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

internal class BooleanPreference(private val name: String, private val default: Boolean) : ReadWriteProperty<Any, Boolean> {
    override fun getValue(thisRef: Any, property: KProperty<*>) = preferences(name).getBoolean(property.name, default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) =
        preferences(name).edit().putBoolean(property.name, value).apply()
}

object MMKVAppSettings {
    var isAgreement by BooleanPreference("app_settings", false)
    var launchSoundStatus by BooleanPreference("app_settings", true)

    /** Whether an earlier start of the app was recorded. */
    var isLaunched by BooleanPreference("app_settings", false)

    /** Set at each start: true only on the install's first start (LazyInitializer). */
    var isInitialInstall = false
}

object MMKVTenantOwner {
    fun setUniAppVersion(appId: String, versionCode: Int) {
        preferences("tenant_owner").edit().putInt("uniapp_version_$appId", versionCode).apply()
    }
}
