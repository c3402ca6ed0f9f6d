/*
 * Loads launcher data into LiveData as UiState. The protocol update and the splash ad share one
 * load helper that maps a value to Success, null to None and an exception to Error. ConfigPreload
 * separately fetches the server config into GlobalConfig and reports through callbacks.
 */
package com.welmenia.media.main.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drake.net.Get
import com.drake.net.utils.scopeNet
import com.welmenia.media.global.GlobalConfig
import com.welmenia.media.model.AdModel
import com.welmenia.media.network.state.UiState
import com.welmenia.media.style.model.ProtocolModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LauncherViewModel : ViewModel() {
    val updateProtocolLiveData = MutableLiveData<UiState<ProtocolModel>>()
    val adLiveData = MutableLiveData<UiState<AdModel>>()

    fun protocolUpdate() = load(updateProtocolLiveData) { Get<ProtocolModel>("/protocol/update").await() }

    /** The splash ad; None when it has no item. */
    fun getAdvertisementList() = load(adLiveData) {
        // An answer whose list is null or empty becomes null, so the observer sees None instead of
        // an ad with nothing to show.
        Get<AdModel?>("/ad/list") { param("positionId", "splash") }.await()?.takeUnless { it.list.isNullOrEmpty() }
    }

    private fun <T> load(liveData: MutableLiveData<UiState<T>>, request: suspend CoroutineScope.() -> T?) {
        viewModelScope.launch {
            // Runs in viewModelScope, so the value is set on the main thread and the request is
            // cancelled with the ViewModel. Cancellation is rethrown and leaves the LiveData
            // unchanged.
            liveData.value = try {
                request()?.let { UiState.Success(it) } ?: UiState.None
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                UiState.Error(e)
            }
        }
    }
}

/** The app's settings from the server. */
data class AppConfigModel(val isShowPolitically: Boolean = false)

object ConfigPreload {
    /** Loads the server's config into GlobalConfig; a failure or an empty answer is an error. */
    fun loadNotNull(success: () -> Unit, error: () -> Unit) {
        // A failed request, a null config, or an exception thrown by success itself all end in
        // error().
        scopeNet {
            val config = Get<AppConfigModel?>("/config").await() ?: throw IllegalStateException("no config")
            GlobalConfig.isShowPolitically = config.isShowPolitically
            success()
        }.catch {
            error()
        }
    }
}
