package com.welmenia.media.style.statistics.kjsc.annotations

/** The page is left out of the automatic page statistics. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageWhitelist
