// Stand-in for the DCloud uni-app SDK (not served on Maven Central): the .wgt package to release.
package io.dcloud.feature.unimp.config

class UniMPReleaseConfiguration {
    var wgtPath: String? = null
    var password: String? = null
}
