/*
 * Shows the home radio list: the presenter loads radio entries into a QukuItemAdapter and reports
 * back through the RadioListView callbacks, which switch the StateView between failure and
 * content. The view is wired in onViewCreated, and loading starts only on first visibility.
 * Tapping the radio already playing pauses or resumes it, while tapping another one starts it, and
 * each tap logs PLAY or PAUSE under a source path built from the page's source type and the radio
 * name.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio

import android.os.Bundle
import android.view.View
import cn.zenrevik.base.bean.quku.RadioInfo
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.StateView
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment
import cn.zenrevik.mod.playcontrol.PlayerStateManager
import cn.zenrevik.service.PlayProxy
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.base.bean.PlayFrom
import app.log.LogManager
import app.playback3.PlayController
import app.player5.ServiceHub
import app.radio.QukuItemAdapter
import app.radio.RadioListView
import app.radio.RadioPresenter
import app.log2.LogReporter
import app.skin.SkinManager

/**
 * 首页 - 电台
 */

class HomeRadioMusicFragment : BaseMvpFragment<RadioListView, RadioPresenter>(), RadioListView {

    /**
     * Created in initAdapter during onViewCreated and null before that, so every use goes through
     * a safe call.
     */
    private var adapter: QukuItemAdapter? = null
    private var statusView: StateView? = null

    /**
     * The root layout is fixed when the instance is built, using the orientation at that moment.
     */
    init {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_home_music_portrait)
        } else {
            setRootLayoutRes(R.layout.fragment_home_music)
        }
    }

    override fun createPresenter(): RadioPresenter? = RadioPresenter()


    /**
     * Attaches the view and requests the list from index 0 only on first visibility, so later
     * resumes do not reload it.
     */
    override fun onFragmentFirstVisible(savedInstanceState: Bundle?) {
        super.onFragmentFirstVisible(savedInstanceState)
        presenter?.let {
            it.attachView(this)
            it.loadRadios(0)
        }
    }

    override fun onDataChanged() {
        statusView?.showLoading()
    }

    /**
     * Shows the failure state: code 2 shows the network error, 3 the empty state, and any other
     * code the server error.
     */
    override fun onLoadingProgress(errorType: Int) {
        statusView?.hideContent()
        when (errorType) {
            2 -> statusView?.showNetworkErrorWithIcon()
            3 -> statusView?.showEmptyWithIcon()
            else -> statusView?.showServerErrorWithIcon()
        }
    }

    private fun retryLoad() {
        presenter?.loadRadios(0)
    }

    override fun onFragmentPause() {
        LogManager.info(
            "HomeRadioMusicFragment",
            "${HomeRadioMusicFragment::class.java.simpleName}@${pageId} " + "onFragmentPause"
        )
        super.onFragmentPause()

    }
    override fun onFragmentResume() {
        LogManager.info(
            "HomeRadioMusicFragment",
            "${HomeRadioMusicFragment::class.java.simpleName}@${pageId} " + "onFragmentResume"
        )

        super.onFragmentResume()
    }
    //初始化适配器
    private fun initAdapter() {
        adapter = QukuItemAdapter(this)

        adapter?.setItemClickListener { adapter, position ->
            val item = adapter.getItem(position)
            if (item is RadioInfo) {
                val radio = item as RadioInfo
                // The radio's listenCount serves as its id, both for the same-radio check and for
                // starting playback.
                val rid = radio.listenCount
                // Builds the log path from the page's source type, with the radio name appended as
                // a child.
                val sourceType = SourceType.makeSourceTypeWithRoot(sourceType)
                sourceType.appendChild(SourceType.makeNoEmptyStr(radio.name))
                val logSourceName = sourceType.generatePath(true)

                if (PlayerStateManager.getInstance().isPlayingSameRadio(rid.toLong())) {

                    // For the same radio, playback resumes when the player is neither playing nor
                    // buffering; in every other state the tap pauses it, so a tap during buffering
                    // also pauses.
                    if (ServiceHub.getNetworkInfo()
                            .status != PlayProxy.Status.PLAYING && ServiceHub.getNetworkInfo()
                            .status != PlayProxy.Status.BUFFERING
                    ) {
                        PlayController.getInstance()
                            .continuePlay2(
                                1,
                                ContinuePlayFrom.RADIO_MUSIC_FRG
                            )
                        LogReporter.reportCustomEvent(logSourceName, "PLAY")
                    } else {

                        PlayController.getInstance().pauseByTypeDefault(1)
                        LogReporter.reportCustomEvent(logSourceName, "PAUSE")
                    }
                } else {
                    // A different radio starts fresh playback tagged as a touchscreen action.
                    PlayController.getInstance().playSourceTrack(
                        radio.listenCount,
                        radio.name,
                        logSourceName,
                        PlayFrom.TOUCHSCREEN.code
                    )

                    LogReporter.reportCustomEvent(logSourceName, "PLAY")
                }
            }
        }
    }

    /**
     * Appends the items to the adapter, then marks the MAIN_RADIO load stage.
     */
    override fun onSuccess(qukuItems: List<RadioInfo>) {
        statusView?.hideContent()
        adapter?.addItems(qukuItems)
        markPageLoadStageDefault("MAIN_RADIO")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only landscape layouts set up the page controller here and pass it the source type.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view)
            pageController?.setSourceType(sourceType)
        }
        statusView = StateView(rootView) {

            retryLoad()
        } // 初始化状态视图

        initAdapter()
        // 初始化RecyclerView
        val recyclerView =
            findAndSetupRecyclerView(rootView, R.id.recycler_radio)
        recyclerView?.adapter = adapter

        // 设置初始主题
        updateLoginState(SkinManager.getInstance().isDeepMode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the click listener and the fragment reference given to the adapter at
        // construction, since the view they act on is gone.
        adapter?.setItemClickListener(null)
        adapter?.clearFragment()
    }

    /**
     * Applies the theme for the given flag to the root background, the adapter's detail display
     * and, if present, the page controller.
     */
    override fun updateLoginState(isLogin: Boolean) {
        super.updateLoginState(isLogin)
        val theme = SkinManager.getInstance().getThemeValue(isLogin)
        ViewBatchUtils.setBackgroundTheme(theme, rootView)
        adapter?.setShowDetail(isLogin)
        pageController?.updateTheme(isLogin)
    }

    companion object

}
