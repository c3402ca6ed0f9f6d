// Stand-in for the DCloud uni-app SDK (not served on Maven Central): an opened mini program. No mini program
// runs here: events sent to it are logged under the tag "UniMP".
package io.dcloud.feature.sdk.Interface

interface IUniMP {
    val isRuning: Boolean
    fun closeUniMP(): Boolean
    fun sendUniMPEvent(event: String, data: Any): Boolean
}
