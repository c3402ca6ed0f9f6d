package com.welmenia.media.style.api

import android.content.Context
import com.drake.net.Get
import com.drake.net.Post
import com.drake.net.utils.scopeNet
import com.welmenia.media.extensions.toast
import com.welmenia.media.style.model.ThirdBindStatusModel
import com.welmenia.media.utils.UserSaved

object DefaultRepository {
    /**
     * Follows (isFollowed false) or unfollows (true) the content; type "1" a personal page, "2" other content.
     * The block gets whether the server took it; a failure is also shown as a toast.
     */
    fun updateFollowState(context: Context, isFollowed: Boolean, id: String, type: String, block: (Boolean) -> Unit) {
        scopeNet {
            Post<Any?>("/follow") {
                addHeader("token", UserSaved.token)
                param("id", id)
                param("type", type)
                param("follow", !isFollowed)
            }.await()
            block(true)
        }.catch {
            toast(it.message)
            block(false)
        }
    }
}

/** Requests that view models share. */
interface DefaultViewModelInterface {
    /** The signed-in user's third-party account bindings. */
    val thirdBindStatus: suspend () -> List<ThirdBindStatusModel>?
}

fun getDefaultViewModel(): DefaultViewModelInterface = object : DefaultViewModelInterface {
    override val thirdBindStatus: suspend () -> List<ThirdBindStatusModel>? = {
        kotlinx.coroutines.coroutineScope {
            Get<List<ThirdBindStatusModel>?>("/user/thirdBindStatus") { addHeader("token", UserSaved.token) }.await()
        }
    }
}
