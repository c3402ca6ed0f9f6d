// Stand-in for TheRouter (not served on Maven Central). The real router builds its route and service table at
// compile time; here the app fills it at start (LazyInitializer) from the classes' @Route and @ServiceProvider.
package com.therouter

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.therouter.inject.ServiceProvider
import com.therouter.router.Autowired
import com.therouter.router.Navigator
import com.therouter.router.Route

object TheRouter {
    internal val routes = hashMapOf<String, Class<*>>()
    private val services = hashMapOf<Class<*>, Any>()

    /** Registers each class under its @Route path, or, with @ServiceProvider, for each interface it implements. */
    fun register(vararg classes: Class<*>) {
        classes.forEach { cls ->
            cls.getAnnotation(Route::class.java)?.let { routes[it.path] = cls }
            if (cls.isAnnotationPresent(ServiceProvider::class.java)) {
                val service = cls.getDeclaredConstructor().newInstance()
                cls.interfaces.forEach { services[it] = service }
            }
        }
    }

    fun build(path: String) = Navigator(path)

    @Suppress("UNCHECKED_CAST")
    fun <T> get(service: Class<T>): T? = services[service] as T?

    /** Fills the target's @Autowired fields from its intent extras (activity) or arguments (fragment). */
    fun inject(target: Any) {
        val extras: Bundle = when (target) {
            is Activity -> target.intent?.extras
            is Fragment -> target.arguments
            else -> null
        } ?: return
        var cls: Class<*>? = target.javaClass
        while (cls != null && cls != Any::class.java) {
            cls.declaredFields.forEach { field ->
                val name = field.getAnnotation(Autowired::class.java)?.name?.ifEmpty { field.name } ?: return@forEach
                if (extras.containsKey(name)) {
                    field.isAccessible = true
                    @Suppress("DEPRECATION")
                    field.set(target, extras.get(name))
                }
            }
            cls = cls.superclass
        }
    }
}
