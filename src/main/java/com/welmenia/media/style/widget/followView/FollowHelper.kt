/*
 * Wires a FollowView to a follow/unfollow flow keyed by a content id. The constructor renders the
 * initial state, and withId stores the id; build and observeStatusChange act only if that id is
 * non-null when they are called, so withId must come first. A click changes the state through
 * DefaultRepository, then updates the view, calls the caller's action and posts on the
 * "event_follow" bus key, which observeStatusChange listens to.
 */
package com.welmenia.media.style.widget.followView

import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.style.R
import com.welmenia.media.style.api.DefaultRepository
import com.welmenia.media.style.model.EventFollowModel
import com.welmenia.media.style.ui.dialog.DialogManager

class FollowHelper(
    private val followView: FollowView,
    followed: Boolean,
    var uiState: FollowView.UIState = FollowView.UIState.NORMAL
) {
    private var mId: String? = null

    init {
        // uiState is pushed to the view only here, but build reads it again on every click, so
        // reassigning it later changes the request type without restyling the view.
        followView.setUIState(uiState).setFollowState(followed)
    }

    fun withId(id: String?) = this.apply {
        mId = id
    }

    fun observeStatusChange(
        owner: LifecycleOwner,
        changedAction: ((isFollow: Boolean) -> Unit)
    ) =
        this.apply {
            // With no id set, nothing is registered.
            mId?.let { id ->
                LiveEventBus.get("event_follow", EventFollowModel::class.java)
                    .observe(owner) {
                        // Events for other ids are ignored. A matching event updates the view and
                        // calls changedAction, and this can include an event that build posts for
                        // the same id.
                        if (id == it.contentId) {
                            followView.setFollowState(it.isFollow)
                            changedAction(it.isFollow)
                        }
                    }
            }
        }


    fun build(
        itemPosition: Int? = null,
        action: ((isFollowed: Boolean) -> Unit)
    ) {
        // Without an id no click handler is installed here.
        mId?.let { id ->
            followView.throttleClick {
                // "1" targets a personal (anchor) page, "2" anything else
                val type =
                    if (uiState == FollowView.UIState.PERSONAL) "1" else "2"

                // The current state, read at click time, is passed as updateFollowState's second
                // argument. A followed view asks for confirmation and then sends true, while an
                // unfollowed one sends false at once.
                if (followView.followState) {
                    DialogManager.showMessageDialog(
                        it.context,
                        content = R.string.is_cancel_follow.toText(),
                        positiveAction = {
                            DefaultRepository.updateFollowState(
                                it.context,
                                true,
                                id,
                                type
                            ) { success: Boolean ->
                                if (success) {
                                    // The view, the callback and the broadcast change only after
                                    // the request reports success; on failure the state stays as
                                    // it was.
                                    followView.setFollowState(false)
                                    action(false)
                                    // itemPosition is carried in the event and is null unless the
                                    // caller passed one.
                                    LiveEventBus.get("event_follow", EventFollowModel::class.java)
                                        .post(EventFollowModel(id, false, itemPosition))
                                }
                            }
                        },
                    )
                } else {

                    DefaultRepository.updateFollowState(
                        it.context,
                        false,
                        id,
                        type
                    ) { success: Boolean ->
                        if (success) {
                            followView.setFollowState(true)
                            action(true)
                            LiveEventBus.get("event_follow", EventFollowModel::class.java)
                                .post(EventFollowModel(id, true, itemPosition))
                        }
                    }
                }

            }
        }
    }

}
