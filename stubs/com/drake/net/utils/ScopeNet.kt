// Stand-in for the Net request library (com.drake.net, not served on Maven Central): a coroutine scope on the
// main thread whose failure goes to the block given to catch.
package com.drake.net.utils

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class NetCoroutineScope : CoroutineScope {
    private var catchBlock: ((Throwable) -> Unit)? = null

    override val coroutineContext = Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, e ->
        if (e !is CancellationException) catchBlock?.invoke(e) ?: Log.e("scopeNet", "uncaught", e)
    }

    fun catch(block: (Throwable) -> Unit) = apply { catchBlock = block }
}

fun scopeNet(block: suspend CoroutineScope.() -> Unit): NetCoroutineScope =
    NetCoroutineScope().apply { launch(block = block) }
