/*
 * Shows the young-mode recent chapter list and opens a book's detail page when an item is tapped.
 * In portrait it uses a three-column grid; otherwise it uses a horizontal list. The navigation
 * controller is fetched in onCreate and the views are bound in onContentViewCreated. onViewCreated
 * then starts loading through YoungModeRecentListViewModel and collects its state: status 1 shows
 * the loading view, and status 2 shows either the list or an empty view. A retry from the state
 * view repeats the same load.
 */
package cn.zenrevik.kwmusiccar.youngmode.recent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.log.LogManager
import app.recent.RecentBeanListener
import app.recent.RecentChapterAdapter
import app.ui.decoration.ItemOffsetDecoration
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.bean.RecentBean
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RecentChapterListFragment : BaseKuwoFragment(), StateView.RetryListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mStateUtils: StateView

    private lateinit var mNavController: NavController

    /**
     * Created on first use in loadChapterList and scoped to this fragment through the shared
     * factory.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this, YoungModeRecentListViewModel.factory).get(YoungModeRecentListViewModel::class.java)
    }

    init {
        // The layout resource is chosen once, at construction, from the orientation at that
        // moment.
        if (ScreenUtils.isPortraitMode()) {
            setGroupLayoutRes(R.layout.young_recent_chapter_portrait)
        } else {
            setGroupLayoutRes(R.layout.young_recent_chapter)
        }
    }

    private fun showChapterList(data: List<RecentBean>) {
        // Returns without changes when the fragment has no context or is not added, because the
        // layout manager and adapter both need a context.
        val context = context ?: return
        if (!isAdded) {
            return
        }
        if (ScreenUtils.isPortraitMode()) {
            mRecyclerView.layoutManager = KwGridLayoutManager(context, 3)
        } else {
            mRecyclerView.layoutManager = KwLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // The layout manager, the decoration and a new adapter are all set on every call with the
        // given data.
        mRecyclerView.addItemDecoration(ItemOffsetDecoration())
        val adapter = RecentChapterAdapter(context, data)
        mRecyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : RecentBeanListener {
            override fun onRecentBean(recentBean: RecentBean) {
                try {
                    // The book name, made non-empty, serves both as the page path and as the child
                    // appended to this fragment's source type path.
                    val path = SourceType.makeNoEmptyStr(recentBean.bookName)
                    val bundle = createArguments(
                        path, SourceType
                            .makeSourceTypeWithRoot(sourceType).appendChild(path)
                    )
                    // Book id, title and image are passed as arguments under the keys id, title
                    // and img.
                    bundle.putLong("id", recentBean.bookId)
                    bundle.putString("title", recentBean.bookName)
                    bundle.putString("img", recentBean.img)
                    // Pops up to and including book_list before opening book_detail, and
                    // single-top avoids stacking a duplicate top destination.
                    val options = NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.book_list, true).build()
                    mNavController.navigate(R.id.book_detail, bundle, options)
                } catch (e: Throwable) {
                    LogManager.error("RecentChapterListFragment", "跳转异常：${e.message}")
                }
            }
        })
    }

    override fun onContentViewCreated(inflater: LayoutInflater?, view: View, savedInstanceState: Bundle?) {
        super.onContentViewCreated(inflater, view, savedInstanceState)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        mStateUtils = StateView(view, this)
        view.findViewById<View>(R.id.btnBack).setOnClickListener { mNavController.popBackStack() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched before the views exist, because both the back button and item clicks navigate
        // through it.
        mNavController = NavHostFragment.findNavController(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadChapterList()
    }

    private fun loadChapterList() {
        lifecycleScope.launch {
            // The load is requested first, and then collectLatest cancels the handling of a state
            // whenever a newer one arrives.
            mViewModel.loadRecentChapterList()
            mViewModel.state.collectLatest {
                when (it.status) {
                    // Status 1 means loading and 2 means finished; any other value leaves the
                    // screen unchanged.
                    1 -> {
                        mStateUtils.showLoading()
                    }

                    2 -> {
                        mStateUtils.hideContent()
                        val realData =
                            it.data?.takeIf { data -> data.isNotEmpty() }
                        if (realData != null) {
                            showChapterList(realData)
                        } else {
                            mStateUtils.showEmptyWithIcon()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onRetry() {
        loadChapterList()
    }
}
