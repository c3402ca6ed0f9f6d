package com.welmenia.media.style.statistics.sobey.annotations

/** The page is left out of the page-type statistics. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageTypeWhitelist
