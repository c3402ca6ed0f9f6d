// Stand-in for the social share SDK (WeChat, QQ, Weibo clients are not on this machine): it records what it was
// asked to share and reports the share as sent.
package social

object SocialShare {
    data class Shared(val platform: String, val url: String?, val title: String?, val imageUrl: String?, val description: String?)

    val history = mutableListOf<Shared>()

    fun share(platform: String, url: String?, title: String?, imageUrl: String?, description: String?): Boolean {
        history += Shared(platform, url, title, imageUrl, description)
        return true
    }
}
