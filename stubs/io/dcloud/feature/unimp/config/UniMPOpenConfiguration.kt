// Stand-in for the DCloud uni-app SDK (not served on Maven Central): how a mini program is opened.
package io.dcloud.feature.unimp.config

import org.json.JSONObject

class UniMPOpenConfiguration {
    val extraData = JSONObject()
    var path: String? = null
}
