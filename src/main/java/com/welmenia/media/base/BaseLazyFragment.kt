package com.welmenia.media.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.therouter.TheRouter
import kotlin.properties.ReadOnlyProperty

/**
 * init runs once the view is created, lazyInit the first time the fragment is shown.
 */
abstract class BaseLazyFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {
    private var isLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Route arguments are injected into the @Autowired fields before init reads them.
        TheRouter.inject(this)
        isLoaded = false
        init()
    }

    open fun init() {}

    abstract fun lazyInit()

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            isLoaded = true
            lazyInit()
        }
    }

    // Binding is cached as a tag on the fragment's root view, keyed by the property name
    protected inline fun <reified VB : ViewBinding> viewBinding() = ReadOnlyProperty<Fragment, VB> { _, property ->
        (requireView().getTag(property.name.hashCode()) as? VB)
            ?: (VB::class.java.getMethod("bind", View::class.java).invoke(null, requireView()) as VB).also {
                requireView().setTag(property.name.hashCode(), it)
            }
    }
}
