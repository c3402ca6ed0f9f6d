// Stand-in for TheRouter (not served on Maven Central): a field filled from the route's argument `name`
// by TheRouter.inject.
package com.therouter.router

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Autowired(val name: String = "")
