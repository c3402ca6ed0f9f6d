package com.welmenia.media.style.utils

import com.drake.net.Get
import com.drake.net.NetConfig
import com.drake.net.Post
import com.drake.net.utils.scopeNet
import com.welmenia.media.style.model.ProtocolApplyModel

object Protocol {
    /** The page of a protocol: 1 user agreement, 2 privacy policy, 4 both, as the privacy dialog shows them. */
    fun getUrlByType(type: Int) = "${NetConfig.host}/protocol/page?type=$type"

    /** The apply-report protocol's name and id; null when the request fails. */
    fun getProtocolApplyReport(block: (ProtocolApplyModel?) -> Unit) {
        scopeNet {
            block(Get<ProtocolApplyModel>("/protocol/applyReport").await())
        }.catch {
            block(null)
        }
    }
}

object ReportAdEvent {
    /** Counts a click on an ad on the server. */
    fun report(postionId: String?, channelId: String?) {
        scopeNet {
            Post<Any?>("/ad/report") {
                param("postionId", postionId)
                param("channelId", channelId)
            }.await()
        }
    }
}
