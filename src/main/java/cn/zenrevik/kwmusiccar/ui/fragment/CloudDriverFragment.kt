/*
 * Shows the user's cloud-drive songs with a used/total capacity line, or an error card with an
 * image, or empty, loading or server-error states, depending on what the presenter returns.
 * onViewCreated attaches the presenter, binds views in initViews, applies the theme, shows loading
 * and asks the presenter to load. The presenter answers through onAction with list data or an
 * error card, or through onDismiss for a server error, and onRetry runs the same load again. The
 * player and download listeners are registered in onCreate and removed in onDestroy, and they only
 * redraw the adapter so row states stay current. Play-all and row taps report a click event, then
 * replace the play queue with the cached musicList.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MusicAdapter
import app.base.task.MusicListener
import app.base.task.PlayStateListener
import app.bus.MessageId
import app.bus.MessageManager
import app.callback2.ActionCallback
import app.config2.ReportEvents
import app.event.EmptyKaraokeListener
import app.image.GlideCacheUtil
import app.log.LogManager
import app.log2.LogReporter
import app.model2.PlayQueue
import app.navigation.NavControllerProxy
import app.navigation.PageBundles
import app.player5.ServiceHub
import app.playback3.MusicListUtils
import app.playback3.NoOpPlayerListener
import app.playback3.PlayController
import app.presenter.CloudDriverPresenter
import app.skin.SkinManager
import app.ui.decoration2.HeaderPaddingDecoration
import app.ui.facade.UiBridge
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.imageloader.glide.KwRequestOptions
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.mod.download.DownloadState
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.mod.download.bean.DownloadTask
import toast.Toaster
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max

/**
 * Implements ActionCallback so the presenter can call back into it, and StateView.RetryListener so
 * the retry action of the state view reaches onRetry.
 */
class CloudDriverFragment : BaseMvpFragment<ActionCallback, CloudDriverPresenter>(), StateView.RetryListener, ActionCallback {
    /**
     * Bound in initViews; hidden in portrait, and in landscape shown only while the list is not
     * scrolling.
     */
    var hintView : View? = null
        private set

    private var recyclerView : RecyclerView? = null
    private var usedText : TextView? = null
    private var freeText : TextView? = null
    private var totalText: TextView? = null
    private var playAllView : View? = null
    private var batchView : View? = null
    private var capacityText : TextView? = null
    private var stateHelper : StateView? = null
    private var contentLayout : LinearLayout? = null
    private var errorLayout : View? = null
    private var coverImage : ImageView? = null
    private var errorText : TextView?= null

    var listAdapter : MusicAdapter? = null
        private set
    /**
     * Last list received in onAction; it stays null until the first successful load, so play-all
     * and row taps do nothing before then.
     */
    private var musicList : List<Music>? = null

    private var requestOptions : KwRequestOptions? = null

    /**
     * Layout resources are set at construction so they are in place before the base fragment
     * builds its views.
     */
    init {
        setContentLayoutRes(R.layout.item_recycler_view)
        setGroupLayoutRes(R.layout.group_empty_content_layout)
    }

    @SuppressLint("DefaultLocale")
    private fun bytesToGb(bytes: Long): Double {
        val gb = bytes / 1024.0 / 1024.0 / 1024.0
        val dataDouble = if (bytes > 0) max(0.01, gb) else gb
        val data = BigDecimal(dataDouble).setScale(2, RoundingMode.HALF_UP).toDouble()
        LogManager.info("TAG", "getSpace :space:$bytes, newSpace:$gb, formatData:$data")
        return data
    }

    /**
     * Called from the state view's retry action; it shows the spinner and repeats the same load
     * call that onViewCreated makes.
     */
    override fun onRetry() {
        showLoading()
        presenter.loadCloudDrivers(true)
    }

    /**
     * Swaps the background and the primary and secondary text colours between the deep and the
     * normal palette. The adapter is fully refreshed so rows rebind with the new colours. The view
     * fields are only set after initViews runs; before that, the null-safe calls skip them.
     */
    override fun updateLoginState(isDeepMode: Boolean) {
        super.updateLoginState(isDeepMode)
        ViewBatchUtils.setBackgroundColor(if (isDeepMode) {
            SkinManager.getInstance().getColor(R.color.common_deep_background_color)
        } else {
            SkinManager.getInstance().getColor(R.color.common_background_color)
        }, getRootView())
        if(isDeepMode) {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_primary),
                    usedText, totalText, freeText, capacityText)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_deep_text_color_secondary),
                    errorText)
        } else {
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_primary),
                    usedText, totalText, freeText, capacityText)
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.common_text_color_secondary),
                    errorText)
        }
        stateHelper?.applyTheme()
        listAdapter?.notifyDataSetChanged()
        UiBridge.getSettings().applyTheme(this, isDeepMode)
    }

    /**
     * Every callback only triggers a full adapter refresh, so rows redraw their prepared,
     * buffering, skipped, removed or failed state; it is registered under TYPE_SLOT_3.
     */
    private val playerListener : PlayStateListener = object : EmptyKaraokeListener() {
        override fun onMusicPrepared(music: Music) {
            listAdapter?.notifyDataSetChanged()
        }

        override fun onBuffering() {
            listAdapter?.notifyDataSetChanged()
        }

        override fun onNext() {
            listAdapter?.notifyDataSetChanged()
        }

        override fun onMusicRemoved(music: Music) {
            listAdapter?.notifyDataSetChanged()
        }

        override fun onPlayError(errorCode: PlayDelegate.ErrorCode) {
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Registered under TYPE_SLOT_5; a removed download task refreshes the list only when its state
     * is Finished, and any other removal is only logged.
     */
    private val downloadObserver : MusicListener = object : NoOpPlayerListener() {
        override fun onRemovedFromList(task: DownloadTask) {
            Log.e("IDownloadMgrObserver", "${task.music.name} ${task.state}")
            if(task.state == DownloadState.Finished) {
                listAdapter?.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("DefaultLocale")
    fun formatCapacity(value: Long): String {
        val capacity = bytesToGb(value)
        return "%.2f".format(capacity)
    }

    /**
     * The listeners are tied to the fragment lifecycle rather than the view lifecycle, and
     * onDestroy removes them with the same ids.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageManager.getInstance().addMessageListener(MessageId.TYPE_SLOT_3, playerListener)
        MessageManager.getInstance().addMessageListener(MessageId.TYPE_SLOT_5, downloadObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        MessageManager.getInstance().removeMessageListener(MessageId.TYPE_SLOT_3, playerListener)
        MessageManager.getInstance().removeMessageListener(MessageId.TYPE_SLOT_5, downloadObserver)
    }

    /**
     * Must run before updateLoginState and onAction, because both write to the views bound here
     * and onAction also needs requestOptions. The title bar is hidden, although its title text is
     * still set.
     */
    private fun initViews(view: View) {
        stateHelper = StateView(view, this)
        val titlayout: LinearLayout = view!!.findViewById(R.id.lay_title_bar)
        titlayout.visibility = View.GONE
        contentLayout = view.findViewById(R.id.content_layout)
        errorLayout = view.findViewById(R.id.order_error_layout)
        coverImage = view.findViewById(R.id.order_cover_image)
        errorText = view.findViewById(R.id.cover_text)
        val titleView : TextView = view!!.findViewById(R.id.title_view)
        hintView = view.findViewById(R.id.tv_hint)
        usedText = view.findViewById(R.id.tv_used)
        freeText = view.findViewById(R.id.tv_free)
        totalText = view.findViewById(R.id.tv_total)
        playAllView = view.findViewById(R.id.fragment_rank_detail_play_layout)
        batchView = view.findViewById(R.id.fragment_rank_detail_batch_layout)
        capacityText = view.findViewById(R.id.tv_capacity)
        titleView.text = getString(R.string.DrawerMenuItem_105_Text)
        recyclerView = view.findViewById(R.id.cloud_drivers)
        // Does nothing until musicList is set; it marks the source as cloud before replacing the
        // queue and starting from index 0.
        playAllView?.setOnClickListener {
            musicList?.also {
                reportClick("全部播放", 0, ReportEvents.playAllEvent())
                PlayController.getInstance().setCloudSource(true, "playCloudList")
                PlayController.getInstance().replaceAndPlay(it, 0)
            }
        }

        batchView?.setOnClickListener {
            NavControllerProxy.navigateTo(BatchOperationFragment::class.java, PageBundles.newBuilder().put("type", 26).put("pos", -1).getBundle())
        }

        val layoutManager = KwGridLayoutManager(context, 1, 1, false)
        val decoration = HeaderPaddingDecoration(1, resources.getDimension(R.dimen.item_default_height).toInt())

        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(decoration)
        // The hint is shown only when scrolling stops and the screen is not portrait; any other
        // scroll state, or portrait, hides it.
        recyclerView?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hintView?.also {
                    if(newState == RecyclerView.SCROLL_STATE_IDLE && !ScreenUtils.isPortraitMode()) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
        })

        listAdapter = MusicAdapter(this)
        recyclerView?.adapter = listAdapter
        listAdapter?.setItemClickListener { _, position ->
            musicList?.also { items ->
                if(items.size > position) {
                    if(items[position].isCopyrightLimited) {
                        Toaster.show(getString(R.string.CompatibleUnableMusicTxtMsg_65))
                        return@setItemClickListener
                    }

                    val name = items[position].name
                    reportClick(name, items[position].rid, ReportEvents.playListEvent())
                    PlayController.getInstance().setCloudSource(true, "playCloudList")
                    PlayController.getInstance().replaceAndPlay(items, position)
                }
            }
        }

        // This path hands a single song to the cloud-drive manager instead of replacing the play
        // queue.
        listAdapter?.setOnMusicClickListener { music ->
            reportClick(music.name, music.rid, ReportEvents.musicEvent())
            ServiceHub.getCloudDriverMgr().playMusic(music)
        }

        // Options for the error-card image: a 64dp square with local_music_icon as fallback and
        // error image. onAction dereferences them with !!, so they must be set before onAction
        // runs.
        requestOptions = GlideCacheUtil.getDefaultOptions()
                .setOverrideSize(resources.getDimensionPixelSize(R.dimen.dimen_64dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_64dp))
                .setFallbackResource(R.drawable.local_music_icon)
                .setErrorResource(R.drawable.local_music_icon)
                .disableListener()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is attached before the load request below, so its answer can reach
        // onAction or onDismiss.
        presenter.attachView(this)

        initViews(view)
        // The page controller is only set up in landscape; in portrait the hint view is hidden for
        // good, because the scroll listener's idle branch also requires landscape.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view)
            pageController.setSourceType(sourceType)
        } else {
            hintView?.visibility = View.GONE
        }

        updateLoginState(SkinManager.getInstance().isDeepMode)
        showLoading()
        presenter.loadCloudDrivers(true)
    }

    /**
     * Builds a source path from the page's sourceType with the item name appended, then reports
     * the event with page_id from getPageType. elem_id is added only for a positive id, so
     * play-all, which passes 0, omits it.
     */
    private fun reportClick(name: String,
                            id: Long,
                            eventName: String) {

        val sourceType = SourceType.makeSourceTypeWithRoot(sourceType).appendChild(name)

        val reportMap = HashMap<String, String>().also {
            it["EVENT_NAME"] = eventName
            it["page_id"] = pageType
            if(id > 0) {
                it["elem_id"] = id.toString()
            }
            it["elem_name"] = name
        }
        LogReporter.reportCustomEventWithParams(sourceType.generatePath(), eventName, reportMap)
    }

    /**
     * Hides the state view first. A null argument only hides the capacity text; otherwise one of
     * three branches runs: the list, the error card, or the empty state.
     */
    override fun onAction(args: PlayQueue?) {
        stateHelper?.hideContent()
        args?.let {
            ViewBatchUtils.setVisibility(View.VISIBLE, capacityText)
            // A positive startTime selects the list branch. Here startTime holds the total bytes and
            // endTime holds the used bytes (CloudMusicListParser).
            if (it.startTime > 0) {
                musicList = it.musicList
                MusicListUtils.setMusicsSourceFromType(musicList, sourceType, true)
                contentLayout?.visibility = View.VISIBLE
                errorLayout?.visibility = View.GONE
                listAdapter?.setMusics(musicList)
                // Example: endTime 536,870,912 gives "0.50", and startTime 10,737,418,240 gives
                // 10.0, so the text reads 0.50G/10G. toInt truncates, so 10.99 would show as 10.
                val usedCapacity = formatCapacity(it.endTime)
                val totalCapacity = bytesToGb(it.startTime).toInt()
                capacityText?.text = "云盘容量：${usedCapacity}G/${totalCapacity}G"
                // Ends the branch with Unit so that let returns a non-null value and the elvis
                // fallback does not also run.
                Unit
            } else if (it.subtitle.isNotEmpty() && it.title.isNotEmpty()) {
                contentLayout?.visibility = View.GONE
                errorLayout?.visibility = View.VISIBLE
                errorText?.text = it.title.replace("\\n", "\n")
                GlideCacheUtil.getFragmentManager(this).loadUrl(it.subtitle).apply(requestOptions!!).into(coverImage)
            } else {
                // Reached when there is no list and either string is empty.
                stateHelper?.showEmptyWithIcon()
            }
        } ?: ViewBatchUtils.setVisibility(View.GONE, capacityText)
    }

    override fun onLoadingProgress(percent: Int) {

    }

    override fun onDataChanged() {
    }

    /**
     * Shows the server-error state; its retry action leads back to onRetry.
     */
    override fun onDismiss() {
        stateHelper?.showServerErrorWithIcon()
    }

    fun showLoading() {
        stateHelper?.showLoading()
    }

    override fun createPresenter(): CloudDriverPresenter {
        return CloudDriverPresenter()
    }

    /**
     * Also used as the page_id value in reportClick.
     */
    override fun getPageType(): String {
        return "CloudPan"
    }
}
