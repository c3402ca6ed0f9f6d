package com.welmenia.media.coroutines

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welmenia.media.extensions.getActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs the block in the screen's lifecycle scope on each click. */
fun View.onClick(block: suspend CoroutineScope.(View) -> Unit) {
    setOnClickListener { v ->
        (getActivity(v.context) as? LifecycleOwner)?.lifecycleScope?.launch { block(v) }
    }
}
