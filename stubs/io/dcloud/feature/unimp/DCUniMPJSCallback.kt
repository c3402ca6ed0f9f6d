// Stand-in for the DCloud uni-app SDK (not served on Maven Central): the answer to a mini program's event.
package io.dcloud.feature.unimp

fun interface DCUniMPJSCallback {
    fun invoke(data: Any?)
}
