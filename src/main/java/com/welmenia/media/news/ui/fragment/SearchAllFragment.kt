/*
 * Sets up a paged search result list the first time the fragment is shown. It reads the keyword
 * and target type from the arguments that create packs, and passes them to the view model. Refresh
 * and load-more gestures both call into the view model. Its LiveData signals drive the state
 * layout, the refresh layout and the adapter.
 */
package com.welmenia.media.news.ui.fragment

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.welmenia.media.base.BaseLazyFragment
import com.welmenia.media.news.R
import com.welmenia.media.news.databinding.NewsFragmentSearchBinding
import com.welmenia.media.news.ui.adapter.SearchAdapter
import com.welmenia.media.news.viewmodels.SearchAllViewModel

class SearchAllFragment : BaseLazyFragment(R.layout.news_fragment_search) {
    private val binding by viewBinding<NewsFragmentSearchBinding>()
    private var mAdapter: SearchAdapter? = null
    private val viewModel: SearchAllViewModel by viewModels()

    override fun lazyInit() {
        // A missing keyword becomes an empty string. The type falls back to 1 only when there are
        // no arguments at all, because getInt returns 0 for a key that is absent.
        val keyword = arguments?.getString(KEYWORD).orEmpty()
        viewModel.setKeyword(keyword)
        val type = arguments?.getInt(TARGET_TYPE) ?: 1
        viewModel.setTargetType(type)
        // The state layout's retry also calls refresh, and the layout shows loading until the
        // first signal arrives.
        binding.stateLayout.onRefresh { viewModel.refresh() }.showLoading()
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }
        viewModel.emptyLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showEmpty()
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showError()
        }
        // One completion signal serves both gestures, so both indicators are stopped here.
        viewModel.refreshCompleteLiveData.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        viewModel.loadMoreCompleteLiveData.observe(viewLifecycleOwner) {
            // The boolean decides whether a further page may be requested.
            binding.refreshLayout.setEnableLoadMore(it)
        }
        // For type 2 the adapter gets an empty keyword; every other type gets the search keyword.
        val adapterKeyword = if (type == 2) {
            ""
        } else {
            keyword
        }
        mAdapter = SearchAdapter(adapterKeyword, lifecycle, false)
        binding.recycleView.adapter = mAdapter
        binding.recycleView.layoutManager =
            LinearLayoutManager(requireContext())

        viewModel.newsLiveData.observe(viewLifecycleOwner) {
            binding.stateLayout.showContent()
            // A current value of 0 replaces the whole list. Any other value appends that page, and
            // a null page list is treated as empty.
            if (it.current == 0) {
                mAdapter?.submitList(it.list)
            } else {
                mAdapter?.addAll(it.list.orEmpty())
            }
        }
    }

    companion object {
        private const val KEYWORD = "keyword"
        private const val TARGET_TYPE = "target_type"
        fun create(content: String, targetType: Int): SearchAllFragment {
            val fragment = SearchAllFragment()
            fragment.arguments = bundleOf(
                KEYWORD to content,
                TARGET_TYPE to targetType
            )
            return fragment
        }
    }
}
