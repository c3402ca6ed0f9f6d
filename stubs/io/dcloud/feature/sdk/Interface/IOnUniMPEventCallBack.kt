// Stand-in for the DCloud uni-app SDK (not served on Maven Central): receives the events a mini program sends.
package io.dcloud.feature.sdk.Interface

import io.dcloud.feature.unimp.DCUniMPJSCallback

interface IOnUniMPEventCallBack {
    fun onUniMPEventReceive(packageId: String, event: String, data: Any?, callback: DCUniMPJSCallback)
}
