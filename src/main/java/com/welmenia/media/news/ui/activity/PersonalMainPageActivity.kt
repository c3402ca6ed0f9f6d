/*
 * Shows a user's personal page. On creation it passes the routed user id and type to
 * PersonalViewModel, puts the state layout into loading and registers the view model's user-info
 * request as its refresh action. Results arrive on singleUiStateFlow. A success with a non-empty
 * user id fills the avatar, name, follow button, share action and two list tabs, while a failure
 * or an empty id switches to a no-user header. A login event reruns the same fetch so the page
 * reloads for the new session.
 */
package com.welmenia.media.news.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.core.Observable
import com.welmenia.media.extensions.loginSucEventBus
import com.welmenia.media.extensions.onBack
import com.welmenia.media.extensions.throttleClick
import com.welmenia.media.extensions.toText
import com.welmenia.media.factory.imageloader.loadImage
import com.welmenia.media.model.UserInfo
import com.welmenia.media.network.state.ResultState
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsActivityPersonalMainPageBinding
import com.welmenia.media.news.model.PersonalMainPageModel
import com.welmenia.media.news.viewmodels.PersonalViewModel
import com.welmenia.media.provider.news.ROUTER_PERSONAL_MAIN_PAGE
import com.welmenia.media.provider.news.startPersonalListFragment
import com.welmenia.media.style.base.BaseActivity
import com.welmenia.media.style.share.ShareModel
import com.welmenia.media.style.share.shareContent
import com.welmenia.media.style.statistics.kjsc.annotations.PageWhitelist
import com.welmenia.media.style.statistics.sobey.annotations.PageTypeWhitelist
import com.welmenia.media.style.widget.followView.FollowHelper
import com.welmenia.media.style.widget.followView.FollowView
import com.welmenia.media.theme.SkinTheme
import com.welmenia.media.utils.UserSaved
import com.therouter.router.Autowired
import com.therouter.router.Route
import kotlinx.coroutines.launch

/**
 * 个人主页
 */
@PageWhitelist
@PageTypeWhitelist
@Route(path = ROUTER_PERSONAL_MAIN_PAGE)
class PersonalMainPageActivity : BaseActivity(R.layout.news_activity_personal_main_page) {

    /**
     * Binds the first child of the content view, so it works only after the layout given to
     * BaseActivity's constructor has been set; touching it earlier throws with the message below.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        NewsActivityPersonalMainPageBinding.bind(
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                ?: error("Call setContentView or Use Activity's secondary constructor passing layout res id.")
        )
    }

    private val viewModel: PersonalViewModel by viewModels()

    private val loginEventBus: Observable<UserInfo> by loginSucEventBus()

    @Autowired(name = "jumpId")
    @JvmField
    var userId: String? = null

    /**
     * A null value is sent to the view model as 3, but setUserPageUI compares the raw field, so
     * null selects the first tab while the view model receives 3.
     */
    @Autowired(name = "contentType")
    @JvmField
    var fromType: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model receives the id and type before initView starts the first fetch.
        viewModel.setUserId(userId)
        viewModel.setType(fromType ?: 3)
        initView()
        observerData()
    }

    private fun initView() {
        binding.apply {
            showTitleBarTransparentCompat(null)
            fetchData()
            ivBack.throttleClick { onBack() }
        }
    }

    private fun fetchData() {
        // The result is not handled here; it reaches the collector in observerData, which switches
        // the layout out of loading.
        binding.stateLayout.onRefresh {
            viewModel.getPersonalUserInfo()
        }.showLoading()
    }

    private fun observerData() {
        // Collects for the activity's lifetime; emissions that are not ResultState are ignored.
        lifecycleScope.launch {
            viewModel.singleUiStateFlow.collect { state ->
                (state as? ResultState)?.let { result ->
                    if (result.isSuccess) {
                        //加载成功
                        binding.stateLayout.showContent()

                        val model = result.model as? PersonalMainPageModel
                        model?.let {
                            // A successful response without a user id is shown the same way as a
                            // failure.
                            if (it.userId.isNullOrEmpty()) {
                                showNoUserUI()
                            } else {
                                setUserPageUI(model)
                            }
                        }
                    } else {
                        // On failure the content view is shown rather than an error state, with
                        // the no-user header in place of user details.
                        binding.stateLayout.showContent()

                        showNoUserUI()
                    }
                }
            }
        }

        // Each login event refetches and puts the layout back into loading.
        loginEventBus.observe(this) {
            fetchData()
        }
    }

    private fun setUserPageUI(model: PersonalMainPageModel) {
        binding.apply {
            val defaultAvatar = R.mipmap.pic_login_avatar_def
            avatar.loadImage(
                model.userHeaderImage,
                defaultAvatar,
                defaultAvatar
            )
            tvName.text = model.userName

            // Compares the routed id, not the model's, so the follow button is hidden only when
            // the page belongs to the saved user.
            val isMyDetail = userId == UserSaved.userId
            tvFollow.isVisible = !isMyDetail
            ivShare.isVisible = true
            viewTabDivider.isVisible = true

            // The button starts in the followed state only when followStatus is 1.
            FollowHelper(
                tvFollow,
                model.followStatus == 1,
                FollowView.UIState.PERSONAL
            ).withId(userId).build { }
            //分享
            ivShare.throttleClick {
                // The title wraps the user name in the page's brackets; the two empty strings fill
                // the remaining ShareModel fields.
                val shareModel = ShareModel(
                    model.shareUrl,
                    "【${model.userName}】的主页",
                    "",
                    ""
                )
                this@PersonalMainPageActivity.shareContent(
                    model.userId,
                    0,
                    shareModel,
                    false
                )
            }

            // Both tabs load the same list fragment for this user, differing only in contentType 1
            // and 3. Titles are matched to fragments by position, so both lists must keep the same
            // order.
            tabLayout.setViewPager(
                viewPager,
                arrayOf(
                    toText(R.string.str_apply),
                    toText(R.string.str_social)
                ),
                this@PersonalMainPageActivity,
                arrayListOf(
                    startPersonalListFragment {
                        withString("jumpId", userId)
                        withInt("contentType", 1)
                    },
                    startPersonalListFragment {
                        withString("jumpId", userId)
                        withInt("contentType", 3)
                    }
                )
            )
            // fromType 3 opens the second tab, whose list has contentType 3; any other value,
            // including null, opens the first.
            tabLayout.currentTab = if (fromType == 3) 1 else 0
            tabLayout.indicatorColor = SkinTheme.colorPrimary()
            tabLayout.textSelectColor = SkinTheme.colorPrimary()
        }
    }

    private fun showNoUserUI() {
        binding.apply {
            // Only the name, share, follow and divider views change, so the avatar and tabs keep
            // whatever state they already had.
            tvName.text = toText(R.string.str_unless_user)
            ivShare.isVisible = false
            tvFollow.isVisible = false
            viewTabDivider.isVisible = false
        }
    }
}
