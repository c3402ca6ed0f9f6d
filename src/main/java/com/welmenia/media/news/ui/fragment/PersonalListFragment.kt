/*
 * Shows one user's list, chosen by user id and content type, with pull-to-refresh, a load-more
 * footer at the end of the list and a loading/content/error/empty state layout. Router arguments
 * are handed to PersonalViewModel. init then builds the RecyclerView through QuickAdapterHelper
 * and starts one coroutine per view-model flow. Each coroutine maps the states it receives onto
 * the refresh spinner, the footer, the state layout or the adapter's data. Tapping an item opens
 * one of two detail screens, chosen by the content type.
 */
package com.welmenia.media.news.ui.fragment

import android.util.Log
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.network.state.LoadMoreUiState
import com.welmenia.media.network.state.RefreshUiState
import com.welmenia.media.network.state.StateUiState
import com.welmenia.media.network.state.UiState
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentPersonalListBinding
import com.welmenia.media.news.ui.adapter.PersonalListAdapter
import com.welmenia.media.news.viewmodels.PersonalViewModel
import com.welmenia.media.provider.news.ROUTER_PERSONAL_MAIN_LIST
import com.welmenia.media.provider.platform.startPlatformApplyDetail
import com.welmenia.media.provider.platform.startSocialDetail
import com.welmenia.media.style.extensions.divider
import com.welmenia.media.utils.UserSaved
import com.therouter.router.Autowired
import com.therouter.router.Route
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@Route(path = ROUTER_PERSONAL_MAIN_LIST)
class PersonalListFragment : BaseLazyFragment(R.layout.news_fragment_personal_list) {
    /**
     * Filled from the "jumpId" router argument. It is passed to the view model and compared with
     * the saved user to set "isMine" on the detail screens.
     */
    @Autowired(name = "jumpId")
    @JvmField
    var userId: String? = null

    /**
     * Filled from the "contentType" router argument. A null value is treated as 1, both when
     * loading the list and when choosing the detail screen.
     */
    @Autowired(name = "contentType")
    @JvmField
    var fromType: Int? = null

    /**
     * Assigned in init before any collector starts, so the load-more collector can write its
     * footer state without touching it uninitialised.
     */
    private lateinit var helper: QuickAdapterHelper

    override fun lazyInit() {
        // The state layout's retry runs a full refresh. It shows its loading view until
        // stateLayoutStateFlow emits a state.
        binding.stateLayout.onRefresh {
            viewModel.refresh()
        }.apply {
            showLoading()
        }
    }

    private val binding by viewBinding<NewsFragmentPersonalListBinding>()
    private val viewModel: PersonalViewModel by viewModels()
    private val mAdapter: PersonalListAdapter by lazy {
        PersonalListAdapter()
    }

    override fun init() {
        // User id and type reach the view model before the refresh listeners and collectors are
        // set up.
        viewModel.setUserId(userId)
        viewModel.setType(fromType ?: 1)
        val refreshLayout = binding.refreshLayout
        val stateLayout = binding.stateLayout
        binding.recycleView.layoutManager = LinearLayoutManager(requireContext())
        binding.recycleView.divider {
            setDrawable(R.drawable.divider_line_bg)
            setMargin(16, 16, true)
        }
        // The helper wraps mAdapter with a trailing footer. The RecyclerView must get
        // helper.adapter, set below, or the footer and its load triggers never appear.
        helper = QuickAdapterHelper.Builder(mAdapter)
            .setTrailingLoadStateAdapter(
                object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onLoad() {
                        viewModel.loadmore()
                    }

                    // A failed page retries with refresh, so the list reloads from its first page
                    // rather than repeating only the failed page.
                    override fun onFailRetry() {
                        viewModel.refresh()
                    }

                    override fun isAllowLoading(): Boolean {
                        //因为滚动视图里添加了刷新控件，所以，这里要做处理
                        return !refreshLayout.isRefreshing
                    }
                },
            )
            .build()
        helper.trailingLoadStateAdapter?.apply {
            // With preloadSize 1, onLoad fires when the list is scrolled to within one item of its
            // end, rather than only when the last item shows.
            preloadSize = 1
        }
        binding.recycleView.adapter = helper.adapter
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }

        // Each flow gets its own launch because collectLatest suspends for as long as its flow is
        // active, so a second collector in the same coroutine would not start until the first flow
        // completed.
        lifecycleScope.launch {
            viewModel.refreshStateFlow.collectLatest {
                Log.d("UiStateFlow", "RefreshUiState $it")
                when (it) {
                    is RefreshUiState.Complete -> {
                        // Only Complete stops the pull-to-refresh spinner. Every other refresh
                        // state leaves it as it is.
                        refreshLayout.finishRefresh()
                    }

                    else -> {}
                }
            }
        }
        lifecycleScope.launch {
            viewModel.loadMoreStateFlow.collectLatest {
                Log.d("UiStateFlow", "LoadMoreUiState $it")
                when (it) {
                    is LoadMoreUiState.Error -> {
                        // The error cause is passed to the footer, whose retry then calls
                        // onFailRetry.
                        helper.trailingLoadState =
                            LoadState.Error(it.cause)
                    }

                    is LoadMoreUiState.NotLoading -> {
                        // When endOfPaginationReached is true, the footer shows the end of the
                        // list and no further onLoad calls are made.
                        helper.trailingLoadState =
                            LoadState.NotLoading(it.endOfPaginationReached)
                    }

                    else -> {
                        // Any other load-more state clears the footer.
                        helper.trailingLoadState =
                            LoadState.None
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.stateLayoutStateFlow.collectLatest {
                Log.d("UiStateFlow", "StateUiState $it")
                when (it) {
                    is StateUiState.Success -> {
                        stateLayout.showContent()
                    }

                    is StateUiState.Error -> {
                        stateLayout.showError()
                    }

                    is StateUiState.Empty -> {
                        stateLayout.showEmpty()
                    }

                    else -> {

                    }
                }
            }
        }
        lifecycleScope.launch {
            // Success replaces the whole list, as after a refresh. Additional appends a further
            // page to the items already shown.
            viewModel.uiState.collectLatest {
                when (it) {
                    is UiState.Success -> {
                        mAdapter.submitList(it.model)
                    }

                    is UiState.Additional -> {
                        mAdapter.addAll(it.model)
                    }

                    else -> {

                    }
                }
            }
        }
        // getItem returns null for a position outside the list, and the let then skips navigation.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position)?.let {

                // A null fromType counts as 1, as the loaded list does: 1 opens the platform apply
                // detail and any other value the social detail.
                if ((this@PersonalListFragment.fromType ?: 1) != 1) {
                    startSocialDetail {
                        withString("jumpId", it.id)
                        withString("jumpTitle", it.title)
                        withInt("contentType", 31)
                        // isMine is true when the viewed user matches the saved user. Two null ids
                        // also compare equal here.
                        withBoolean("isMine", this@PersonalListFragment.userId == UserSaved.userId)
                    }
                } else {
                    startPlatformApplyDetail {
                        withString("jumpId", it.id)
                        withString("jumpTitle", it.title)
                        withInt("contentType", 4)
                        withBoolean("isMine", this@PersonalListFragment.userId == UserSaved.userId)
                    }
                }
            }

        }
    }
}
