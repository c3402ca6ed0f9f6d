// Stand-in for TheRouter (not served on Maven Central): marks a class that TheRouter.get hands out for the
// interfaces it implements.
package com.therouter.inject

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceProvider
