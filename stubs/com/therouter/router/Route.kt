// Stand-in for TheRouter (not served on Maven Central): the path a page or fragment is registered under.
package com.therouter.router

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Route(val path: String)
