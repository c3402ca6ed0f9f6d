/*
 * State types passed to screens. UiState wraps a loaded value, no value or a failure; the other
 * types report load-more, refresh and page state.
 */
package com.welmenia.media.network.state

sealed class UiState<out T> {
    /**
     * Means there is no data. LauncherViewModel uses it when a request gives null.
     */
    object None : UiState<Nothing>()

    /** Replaces what is shown. */
    data class Success<T>(val model: T) : UiState<T>()

    /** Is added to what is shown (a later page). */
    data class Additional<T>(val model: T) : UiState<T>()

    data class Error(val throwable: Throwable) : UiState<Nothing>()
}

/**
 * model returns the same value as data.
 */
data class ResultState(val isSuccess: Boolean, val msg: String? = null, val data: Any? = null) {
    val model: Any? get() = data
}

sealed class LoadMoreUiState {
    data class Error(val cause: Throwable) : LoadMoreUiState()
    data class NotLoading(val endOfPaginationReached: Boolean) : LoadMoreUiState()
}

sealed class RefreshUiState {
    object Complete : RefreshUiState()
}

sealed class StateUiState {
    object Success : StateUiState()
    object Error : StateUiState()
    object Empty : StateUiState()
}
