package com.welmenia.media.style.ui.popup

import android.content.Context
import com.therouter.TheRouter
import com.welmenia.media.utils.UserSaved

const val ROUTER_LOGIN = "/login/LoginActivity"

/** Runs the block for a signed-in user; anyone else is sent to the login page. */
fun withLogin(context: Context, block: () -> Unit) {
    if (UserSaved.isLogin) {
        block()
    } else {
        TheRouter.build(ROUTER_LOGIN).navigation(context)
    }
}
