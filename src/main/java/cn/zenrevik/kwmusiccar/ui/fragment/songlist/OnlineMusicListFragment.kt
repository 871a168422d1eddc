/*
 * Displays an online song list or album as a paged single-column list, loaded through
 * OnlineMusicListViewModel and kept in step with playback, download and list events from the
 * message bus. onCreate reads the arguments, picks a view model store (the parent fragment's when
 * there is one) and starts the first load. onViewCreated builds the views, then initData registers
 * the bus listeners and collects the view model state, sending successes to onDataLoaded and empty
 * or failed results to updateLoadState. Scrolling to the last row sets loadingMore, shows a footer
 * and requests the next page; the arriving result clears loadingMore and may clear hasMore. Row
 * clicks and the play-all button report an event and then call onPlayProgress, which checks VIP
 * permission and hands the current items to PlayController.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MusicListAdapter3
import app.adapter2.BaseRecyclerAdapter
import app.base.task.MusicListener
import app.base.task.PlayStateListener
import app.bus.MessageId
import app.bus.MessageManager
import app.callback2.CallbackHelper
import app.callback2.ViewStateCallback
import app.config2.PreferenceStore
import cn.zenrevik.mod.download.bean.DownloadTask
import app.event.EmptyKaraokeListener
import app.event.EmptyMusicListListener
import app.layout.PayVipBar
import app.log.LogManager
import app.log2.LogReporter
import app.playback3.MusicListUtils
import app.playback3.NoOpPlayerListener
import app.playback3.PlayController
import app.playback3.ToastUtil
import app.skin.SkinManager
import app.ui.decoration2.HeaderPaddingDecoration
import app.ui.facade.UiBridge
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.util.AccessibilityUtil
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment
import cn.zenrevik.kwmusiccar.ui.bean.MusicListPreferences
import cn.zenrevik.kwmusiccar.ui.bean.UIState
import cn.zenrevik.kwmusiccar.ui.dialog.PlayPermissionChecker
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.mod.download.DownloadState
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.statistics.SourceType
import xpm2.XpmManager
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Acts as the StateView retry target through onRetry and as a ViewStateCallback dispatched in
 * onPrepare.
 */
class OnlineMusicListFragment : BaseKuwoFragment(), StateView.RetryListener, ViewStateCallback {

    private lateinit var mStateUtils: StateView
    /**
     * Starts true. It becomes false when total <= loaded size, when a load-more result is no
     * larger than the list already shown, or when a load-more returns code 3. Once false,
     * scrolling requests no more pages.
     */
    private var hasMore = true
    private var listInfo: BaseQukuItem? = null
    /**
     * Consumed by the first non-load-more success, so it starts playback at most once per fragment
     * instance.
     */
    private var autoPlay = false
    /**
     * Stops a second page request while one is in flight; set by the scroll listener, cleared in
     * onDataLoaded and updateLoadState.
     */
    private var loadingMore = false
    private lateinit var mFragmentArgs: MusicListPreferences
    private val vipChecker = PlayPermissionChecker()
    /**
     * Created on first use, which is in initRecyclerView.
     */
    private val mAdapter by lazy { MusicListAdapter3(this) }
    private lateinit var recyclerView: RecyclerView
    /**
     * Copied from mFragmentArgs.sortOrder and used as the start index for auto play.
     */
    private var defaultPlayIndex = 0
    //数据加载
    private lateinit var mViewModel: OnlineMusicListViewModel

    private var headerView: PayVipBar? = null

    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var subTitleView: TextView? = null


    /**
     * When non-empty at view creation, a PayVipBar is built for it and its pay bar info is
     * fetched.
     */
    private var sourceId: String? = null

    /**
     * Stays -1 when no keyInfo argument is present.
     */
    private var itemId = -1L

    //歌单、专辑
    private var itemIdText: String? = ""
    private var listClass: String? = ""

    //tab索引下标
    private var tabIndex: TabIndex? = null

    init {
        // The layout is chosen from screen orientation when the fragment is constructed.
        if (ScreenUtils.isPortraitMode()) setRootLayoutRes(R.layout.fragment_gwm_music_list)
        else setRootLayoutRes(R.layout.fragment_kwl_music_list)
    }

    private fun initData() {
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_PLAY, playerListener)
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_DOWNLOAD, downloadObserver)
        MessageManager.getInstance().addMessageListener(MessageId.OBSERVER_LIST, musicListListener)
        markPageLoadStage("INFLATE_COST")
        // The pay bar fetch runs in the fragment's scope. State collection below runs in the
        // view's scope, so it stops with the view and restarts on the next onViewCreated.
        lifecycleScope.launch {
            mViewModel.fetchPayBarInfo(sourceId)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            mViewModel.state.collect { it ->
                LogManager.info(
                    "OnlineMusicListFragment",
                    "request collect ${it.status} isLoadMore = ${it.isLoadMore}"
                )
                when (it.status) {
                    UIState.LOADING -> {
                        mStateUtils.showLoading()
                    }

                    UIState.SUCCESS -> {
                        // An empty list is handled as code 3, the no-data case of updateLoadState.
                        val data = it.musicKwList?.takeIf { !it.isEmpty }
                        if (data != null) {
                            onDataLoaded(data, it.isLoadMore)
                            // Runs after onDataLoaded has already given the same list to the
                            // adapter.
                            appendMusics(data.list)
                        } else updateLoadState(3, it.isLoadMore)
                    }

                    UIState.FAIL -> {
                        updateLoadState(it.errorCode, it.isLoadMore)
                    }

                    else -> {}
                }
            }
        }
    }

    private fun initRecyclerView(root: View) {
        val kw = root.findViewById<RecyclerView>(R.id.rv_list)
        val layoutManager = KwGridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        val decoration = HeaderPaddingDecoration(
            1,
            resources.getDimension(R.dimen.dimens_36px).toInt()
        )
        kw.layoutManager = layoutManager
        kw.addItemDecoration(decoration)
        // Called before the adapter is attached.
        onRecyclerReady(kw)
        mAdapter.setPreferences(mFragmentArgs)
        kw.adapter = mAdapter
        kw.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (mFragmentArgs.isShowIndex) XpmManager
                    .reportEvent(2, "MUSICLIST", newState)
                if (hasMore) {
                    val m = recyclerView.layoutManager as GridLayoutManager?
                    val lastVisibleItem = m!!.findLastVisibleItemPosition()
                    val totalItemCount = m.itemCount
                    // Example: with 30 rows, a last visible position of 29 triggers a page
                    // request.
                    if (lastVisibleItem == totalItemCount - 1) {
                        // This is where we would fetch more data using
                        // pagination
                        if (!loadingMore && totalItemCount > 0) {
                            loadingMore = true
                            // Posting delays the footer insert until the scroll callback returns,
                            // so the adapter is not changed during that callback.
                            recyclerView.post { mAdapter.addLoadingFooter() }
                            loadData(true)
                        }
                    }
                }
            }
        })
        mAdapter.setItemClickListener { b, i ->
            onSongItemClick(b, i)
        }
        // Assigned last; the player listener registered later in initData reads this field.
        recyclerView = kw
    }

    /**
     * Builds a tracking path, reports a PLAY event, then plays from the clicked position.
     */
    private fun onSongItemClick(b: BaseRecyclerAdapter, i: Int) {
        val source = SourceType.makeSourceTypeWithRoot(getSourceType())
        val music = b.getItem(i) as? Music?
        if (mAdapter.getItemViewType(i) == -1001) {
            // Rows of view type -1001 are ignored, with no event and no playback.
            return
        }
        val musicName = music?.name
        val rid = music?.rid.toString()
        val map = HashMap<String, String>()
        val playPath = source.generatePath(true)
          // The segment depends on the generated path. Example: "X->VIP歌单" gives
          // "X->VIP歌单->歌单详情页->name", and any other path takes 专辑详情页.
          val path = if (playPath.contains("VIP歌单")){
             "$playPath->歌单详情页->$musicName"
        } else {
            "$playPath->专辑详情页->$musicName"
       }
        map["EVENT_NAME"]=getClickEventName()
        map["page_id"] = getPageType() //页面标识
        map["elem_id"] = rid //资源ID 唯一
        map["elem_name"] = SourceType.makeNoEmptyStr(musicName) //资源名称
        // Both list fields are empty strings when no keyInfo argument was given.
        map["list_id"] = itemIdText ?: ""       // 列表id
        map["list_class"] = listClass ?: ""     //列表档位
        LogReporter.reportCustomEventWithParams(path, "PLAY", map)
        onPlayProgress(i)
    }

    /**
     * Order matters: StateView and the optional bar come first, then the text views and list, and
     * theming comes last because it colors those views and refreshes the adapter.
     */
    private fun initViews(root: View) {
        mStateUtils = StateView(root, this)
           if (StringUtils.isNotEmpty(sourceId)) {
               headerView = PayVipBar(root, sourceId)
          }
        val headerContainer = root.findViewById<RelativeLayout>(R.id.ll_header_item)
        if (mFragmentArgs.itemPadding != 0) {
            // Assumes the header's parent is a FrameLayout. With itemPadding 0, the layout's own
            // margin is kept.
            val params = headerContainer.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = mFragmentArgs.itemPadding
        }
        headerContainer.setFitsSystemWindows(
            UiBridge.shouldFitSystemWindows(
                this, R.id.ll_header_item
            )
        )
        titleView = root.findViewById(R.id.state_txt)
        AccessibilityUtil.setAccessibilityText(titleView, R.string.play_all_desc)
        val playAllLayout = root.findViewById<View>(R.id.play_all_layout)
        val playAllContent = root.findViewById<LinearLayout>(R.id.ll_play_all)
        val playAllIcon = root.findViewById<ImageView>(R.id.iv_play_all)
        tipView = root.findViewById(R.id.tv_tip)
        subTitleView = root.findViewById(R.id.tv_publish_time)
        val moreLayout = root.findViewById<View>(R.id.more_layout)
        playAllContent.setOnClickListener { view -> onPlayAllClick(view) }
        playAllIcon.setImageDrawable(
            SkinManager.getInstance().getDrawable(R.drawable.selector_list_play_all_ic)
        )
        playAllLayout.visibility = if (mFragmentArgs.isShowPlayAll) View.VISIBLE else View.GONE
        moreLayout.visibility = if (mFragmentArgs.isShowMore) View.VISIBLE else View.GONE
        initRecyclerView(root)
        // The skin's deep mode is passed as the isLogin flag.
        updateLoginState(SkinManager.getInstance().isDeepMode)
    }

    /**
     * Reports a play-all event with the same path rule as a row click, then plays from index 0.
     */
    private fun onPlayAllClick(view: View) {
        val source = SourceType.makeSourceTypeWithRoot(getSourceType())
        val map = HashMap<String, String>()
        map["EVENT_NAME"] = getPlayAllEventName()
        map["page_id"] = getPageType()
        map["elem_name"] = "全部播放"
        map["list_id"] = itemIdText ?: ""       // 列表id
        map["list_class"] = listClass ?: ""     //列表档位
        val source2 = source.generatePath(true)
        val path = if (source2.contains("VIP歌单")){
            "$source2->歌单详情页->全部播放按钮"
        } else {
            "$source2->专辑详情页->全部播放按钮"
        }
        LogReporter.reportCustomEventWithParams(path, "PLAY", map)
        onPlayProgress(0)
    }

    /**
     * size is the playable count from onDataLoaded. A positive count refreshes the bar with that
     * number, and zero hides it.
     */
    private fun updateEmptyView(size: Int) {
        if (size > 0) {
                headerView?.refreshBar(size)
        } else {
            headerView?.hide()
        }
    }

    /**
     * true picks theme_light_text and a compact adapter; false picks light_bg_default_text. Either
     * way every row is rebound.
     */
    override fun updateLoginState(isLogin: Boolean) {
        super.updateLoginState(isLogin)
        if (isLogin) ViewBatchUtils.setTextColor(
            SkinManager.getInstance().getColor(R.color.theme_light_text),
            titleView,
            tipView,
            subTitleView
        )
        else ViewBatchUtils.setTextColor(
            SkinManager.getInstance().getColor(R.color.light_bg_default_text), titleView, tipView,
            subTitleView
        )
        mStateUtils.applyTheme()
        mAdapter.setCompact(isLogin)
        mAdapter.notifyDataSetChanged()
        headerView?.applyTheme(isLogin)
        UiBridge.themeManager.onThemeChanged(this, isLogin)
    }

    /**
     * Retries from the first page, not as a load-more.
     */
    override fun onRetry() {
        endPageLoad()
        loadData(false)
    }

    override fun reportPageIn() { }

    override fun onPrepare() { CallbackHelper.dispatch(this) }

    override fun reportPageOut() {}

    /**
     * Returns silently when playIndex is outside the list, e.g. index 0 on an empty list.
     */
    override fun onPlayProgress(playIndex: Int) {
        val items = mAdapter.getItems()
        items.getOrNull(playIndex) ?: return
        // The VIP check applies only when the list is selectable; a refusal stops playback.
        if (mFragmentArgs.isSelectable && !vipChecker.canUserPlay(
                activity, true, R.string.choose_no_vip_song, false, "vipcontent_vipsong_play"
            )
        ) {
            return
        }
        val sourceStr = SourceType.makeSourceTypeWithRoot(getSourceType()).generatePath()
        val playlist = mViewModel.getPlaylist(sourceStr, true)
        // Plays the whole current list together with the view model's playlist for pagination.
        PlayController.getInstance().replaceAndPlayWithPagination(items, playIndex, playlist)
        val tag = listInfo
        // Stores the list id only when listInfo is a SongListInfo or AlbumInfo, otherwise an empty
        // string.
        PreferenceStore.putString(
            "appconfig",
            "key_pre_play_list_from",
            if (tag is SongListInfo || tag is AlbumInfo) tag?.getItemId().toString() else "", true
        )
    }

    //监听播放状态变化
    private val playerListener: PlayStateListener = object : EmptyKaraokeListener() {
        // Each playback callback rebinds the rows; whether the list scrolls depends on
        // isAutoRefreshEnabled.
        override fun onMusicPrepared(music: Music?) {
            mAdapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled)
        }

        override fun onBuffering() {
            mAdapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled)
        }

        override fun onNext() {
            mAdapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled)
        }

        override fun onMusicRemoved(music: Music?) {
            mAdapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled)
        }

        override fun onPlayError(errorCode: PlayDelegate.ErrorCode?) {
            mAdapter.refreshAndScroll(recyclerView, isAutoRefreshEnabled)
        }
    }
    private val downloadObserver: MusicListener = object : NoOpPlayerListener() {
        // Only downloads in the Finished state trigger a refresh; other states are just logged.
        override fun onRemovedFromList(download: DownloadTask?) {
            Log.e("IDownloadMgrObserver", "${download?.music?.name} ${download?.state}")
            if (download?.state == DownloadState.Finished) {
                mAdapter.notifyDataSetChanged()
            }
        }
    }
    private val musicListListener: EmptyMusicListListener = object : EmptyMusicListListener() {
        // With isShowHint, a merge reloads the first page; otherwise only merges into the list
        // named 我喜欢听 rebind the rows.
        override fun onPlaylistMerge(name: String?, new: List<Music>?, del: List<Music>?) {
            if (mFragmentArgs.isShowHint) loadData(false)
            else if (name == "我喜欢听") mAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getPageLoadReporter(savedInstanceState)
        mFragmentArgs =
            arguments?.getParcelable("KEY_ARGS") ?: MusicListPreferences()
        // false after recreation, so a restored fragment does not start playback again.
        autoPlay = if (savedInstanceState == null) {
            arguments?.getBoolean("key_autoS_play") == true || mFragmentArgs.isShowCount
        } else false

        // A missing or non-BaseQukuItem keyInfo leaves listInfo null and the id fields at their
        // defaults.
        val serializable = arguments?.getSerializable("keyInfo") as? BaseQukuItem
        listInfo = serializable
        serializable?.let {
            itemId = it.getItemId()
            itemIdText = it.getItemId().toString()
            listClass = it.getAuthor()
        }
        defaultPlayIndex = mFragmentArgs.sortOrder
        val viewModelStore: ViewModelStore
        // With a parent, the view model lives in the parent's store. Any fragment under that
        // parent asking for this class gets the same instance, and the factory is used only when
        // none exists yet.
        if (parentFragment != null) {
            viewModelStore = requireParentFragment().viewModelStore
        } else {
            viewModelStore = this.viewModelStore
        }
        val factory = OnlineMusicListViewModel.createFactory(
            serializable,
           mFragmentArgs.isMultiSelect
        )
        mViewModel =
            ViewModelProvider(viewModelStore, factory)[OnlineMusicListViewModel::class.java]
        LogManager.info("OnlineMusicListFragment", "mViewModel ${mViewModel.hashCode()}")
        // The first load starts before the view exists; its result reaches the UI through the
        // collection set up in initData.
        mViewModel.load(isLoadMore = false, checkLoading = true)
        // Must run before any click, because the event names and page type read tabIndex.
        resolveTabIndex()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_PLAY, playerListener)
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_DOWNLOAD, downloadObserver)
        MessageManager.getInstance().removeMessageListener(MessageId.OBSERVER_LIST, musicListListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
    }

    /**
     * Launched in the fragment's scope, so it can outlive the view.
     */
    private fun loadData(isLoadMore: Boolean) {
        lifecycleScope.launch {
            mViewModel.load(isLoadMore)
        }
    }

    private fun appendMusics(musics: List<Music>) {
        // Marks each music with this page's source type.
        MusicListUtils.setMusicsSourceFromType(musics, getSourceType(), true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must be called before onViewCreated; initViews and initData read sourceId there.
     */
    fun setSourceId(id: String?) {
        sourceId = id
    }

    /**
     * First load: code 2 shows the network error view, 3 the empty view, and any other code the
     * server error view.
     */
    fun updateLoadState(errCode: Int, isLoadMore: Boolean) {
        if (!isLoadMore) {
            when (errCode) {
                2 -> {
                    // 没网络
                    mStateUtils.showNetworkErrorWithIcon()
                }
                3 -> {
                    // 没数据
                    mStateUtils.showEmptyWithIcon()
                }
                else -> mStateUtils.showServerErrorWithIcon()
            }
        } else {
            if (errCode == 3) {
                hasMore = false
            }
            loadingMore = false
            mAdapter.removeLoadingFooter()
            if (2 == errCode) ToastUtil.postDefaultShow("网络异常")
        }
    }

    fun onDataLoaded(musicKwList: KwList<Music>, isLoadMore: Boolean) {
        markPageLoadStage("REQUEST_COST")
        mStateUtils.hideContent()
        val size = musicKwList.list.size
        // Example: total 100 with 30 loaded keeps paging, while total 30 with 30 loaded stops it.
        if (musicKwList.total <= size) hasMore = false
        else if (isLoadMore && size == mAdapter.getItems().size) {
            hasMore = false
        }
        loadingMore = false
        mAdapter.removeLoadingFooter()
        var playableCount = 0
        // Counts tracks flagged as none of isPlayFree, isCopyrightLimited or isLimitedPlay.
        for (music in musicKwList.list) {
            if (!(music.isPlayFree || music.isCopyrightLimited || music.isLimitedPlay)) {
                playableCount++
            }
        }
        updateEmptyView(playableCount)
        if (mFragmentArgs.isShowHeader) {
            markPageLoadStage("DATA_RENDER_COST")
            markPageLoadStageTime("SONGLIST_DETAIL_NEW", itemId)
        }
        mAdapter.setItems(musicKwList.list)
        // Auto play happens only on a first-page result, starting at defaultPlayIndex.
        if (!isLoadMore && autoPlay) {
            autoPlay = false
            onPlayProgress(defaultPlayIndex)
        }
    }

    enum class TabIndex { VINYL, FIVEONE, HIRES, VIPSONG }

    /**
     * FIVEONE and HIRES count as album pages; VINYL, VIPSONG and an unresolved null count as song
     * list pages.
     */
    override fun getPageType(): String = when (tabIndex) {
        TabIndex.FIVEONE, TabIndex.HIRES -> "AlbumDetail"
        else -> "MusicListDetail"
    }

    fun getClickEventName(): String = when (tabIndex) {
        TabIndex.FIVEONE, TabIndex.HIRES -> "click_AlbumDetail_Music"
        else -> "click_MusicListDetail_Music"
    }

    fun getPlayAllEventName(): String = when (tabIndex) {
        TabIndex.FIVEONE, TabIndex.HIRES -> "click_AlbumDetail_PlayAll"
        else -> "click_MusicListDetail_PlayAll"
    }

    /**
     * 获取当前所在的Tab索引下标
     */
    fun resolveTabIndex() {
        val sourceName = getSourceType().generatePath(true)
        // The first matching source string wins, and a path matching none falls back to VINYL.
        tabIndex = when {
            // 黑胶专辑
            sourceName.contains(KwApp.getInstance().getString(R.string.source_type_two1)) -> TabIndex.VINYL
            // 5.1专辑
            sourceName.contains(KwApp.getInstance().getString(R.string.source_type_two2)) -> TabIndex.FIVEONE
            // Hires专辑
            sourceName.contains(KwApp.getInstance().getString(R.string.source_type_two3)) -> TabIndex.HIRES
            // VIP歌单
            sourceName.contains(KwApp.getInstance().getString(R.string.source_type_vip_song)) -> TabIndex.VIPSONG
            else -> TabIndex.VINYL
        }
    }

    companion object
}
