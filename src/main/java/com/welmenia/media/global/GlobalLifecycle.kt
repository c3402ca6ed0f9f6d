package com.welmenia.media.global

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

/** Observes the whole app: onStart when it comes to the foreground, onStop when it goes to the background. */
open class GlobalLifecycleObserver : DefaultLifecycleObserver

fun addAppLifecycleMonitor(observer: GlobalLifecycleObserver) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
}

fun removeAppLifecycleMonitor(observer: GlobalLifecycleObserver) {
    ProcessLifecycleOwner.get().lifecycle.removeObserver(observer)
}
