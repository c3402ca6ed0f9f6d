/*
 * Renews a signed-in user's token with a POST that carries the current token. It saves the
 * returned user and then calls back.
 */
package com.welmenia.media.main.ui.launcher

import com.drake.net.Post
import com.welmenia.media.extensions.logE
import com.welmenia.media.model.UserInfo
import com.welmenia.media.utils.UserSaved
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TokenTask {
    /** Renews a signed-in user's token, then runs the block, also when the renewal fails. */
    fun refreshToken(scope: CoroutineScope, block: () -> Unit) {
        // When signed out, the block runs at once on the caller's thread and no request is sent.
        if (!UserSaved.isLogin) return block()
        scope.launch {
            try {
                UserSaved.saveUserInfo(Post<UserInfo>("/user/refreshToken") { addHeader("token", UserSaved.token) }.await())
            } catch (e: Exception) {
                // Cancellation is rethrown so the scope can end; in that case the block does not
                // run.
                if (e is CancellationException) throw e
                logE("refresh token: $e")
            }
            block()
        }
    }
}
