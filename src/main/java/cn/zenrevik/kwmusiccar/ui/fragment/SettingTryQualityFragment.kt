/*
 * Builds the music quality settings page from two lists: a main grid of selectable qualities and a
 * fixed, non-scrolling grid of device qualities. onViewCreated finds both RecyclerViews, fills
 * them through setupAdapters, and sizes the main grid with AutoFitGridRecyclerView. It then
 * installs click handlers that check login, VIP or purchase state before applying a quality.
 * Selection is shared across both adapters: picking an item clears the highlights in both before
 * marking the new one. perform, reached as the main adapter's action listener, toggles the SQ
 * sound and replays the current track.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import app.adapter.ActionListener
import app.adapter.QualityBannerAdapter
import app.adapter.QualityItem
import app.adapter.QualityItemAdapter
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.caraudio.SoundEffectMgrImp
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.JumpUtils
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.base.util.SafeMathUtils
import cn.zenrevik.base.util.ScreenUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.MainActivity
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant
import app.config2.PreferenceStore
import vip.consume.ConsumptionQuery
import java.util.LinkedHashMap
import app.log.LogManager
import app.playback3.AutoFitGridRecyclerView
import app.playback3.PlayController
import app.playback3.QualityOptions
import app.playback3.ResolutionUtils
import app.playback3.ToastUtil
import app.playback3.TrafficUtils
import app.player5.ServiceHub
import app.skin.SkinManager
import app.stats.StatsReporter
import app.userinfo.UserInfoHelper

/**
 * 音质设置页面
 *
 * @description 提供试听音质切换功能，根据用户登录状态和VIP权限限制音质选择
 */
class SettingTryQualityFragment : SettingTitleFragment(), ActionListener {

    private var primaryList: RecyclerView? = null
    /**
     * primaryList with sqAdapter is the main quality grid; secondaryList with zpAdapter is the
     * device grid.
     */
    private var secondaryList: RecyclerView? = null

    private var sqAdapter: QualityItemAdapter? = null
    private var zpAdapter: QualityBannerAdapter? = null

    init {
        setGroupLayoutRes(R.layout.setting_try_quality_fragment)
    }

    override fun getTitleRes() = R.string.music_quality

    /**
     * 初始化Adapter并配置数据和监听器
     */
    private fun setupAdapters() {

        sqAdapter = QualityItemAdapter().apply {
            // Action clicks from the main adapter reach perform through this fragment as its
            // ActionListener.
            setClickListener(this@SettingTryQualityFragment)
        }
        zpAdapter = QualityBannerAdapter()

        val primaryData = QualityOptions.INSTANCE.buildQualityList(true)
        val secondaryData = QualityOptions.INSTANCE.buildDeviceQualityList()

        // A list gets its adapter and data only when its data is non-empty; an empty list stays
        // without an adapter.
        if (!primaryData.isNullOrEmpty()) {
            primaryList?.adapter = sqAdapter
            sqAdapter?.setData(primaryData)
        }
        if (!secondaryData.isNullOrEmpty()) {
            // The device grid gets one column per item, so all of its items sit in a single row.
            setupGridLayout(secondaryList, secondaryData.size)
            secondaryList?.adapter = zpAdapter
            zpAdapter?.setData(secondaryData)
        }
    }

    /**
     * 更新封面尺寸
     *
     * @param picMaxWidth 图片最大宽度
     */
    private fun updateCoverSize(picMaxWidth: Int) {
        sqAdapter?.let { sq ->
            sq.setItemWidth(picMaxWidth)
            // The height comes from calcItemWidth, which takes the width and returns a height.
            sq.setItemHeight(calcItemWidth(picMaxWidth))
        }
    }

    /**
     * 上报音质点击事件
     *
     * @param data 音质代码
     * @param pageStatus 页面状态：1选中/点亮，2未点亮
     */
    private fun reportQualityClick(data:Int, pageStatus:Int) {
        val baseFields = LinkedHashMap<String, String>()
        baseFields["page_id"] = "Quality"
        baseFields["elem_id"] = "quality"
        baseFields["QUALITY"] = data.toString()
        // 1 means the quality was selected; 2 means the click was blocked by a login, VIP or
        // purchase check.
        baseFields["page_status"] = pageStatus.toString()

        val sourceType = SourceType.makeSourceTypeWithRoot(this.sourceType)
        val statsSource = sourceType.generatePath()
        StatsReporter.INSTANCE.report(statsSource, null, baseFields)
    }


    /**
     * 配置网格布局
     *
     * @param list RecyclerView实例
     * @param spanCount 列数
     */
    private fun setupGridLayout(list: RecyclerView?, spanCount: Int) {
        LogManager.info(TAG, "setViewSize: " + spanCount)
        // Both scroll directions are disabled, so the grid lays out all its items without
        // scrolling.
        val layoutManager = object : KwGridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Each item takes one span, so spanCount items fill a row.
        layoutManager.setSpanSizeLookup(SingleSpanLookup())
        // Gap between columns, falling back to 32 when the dimension is missing.
        val gridSpaces = ResUtil.getDimensionOrDefault(context, R.dimen.w_32_car, 32)
        val itemDecoration = createItemDecoration(spanCount, gridSpaces)
        list?.layoutManager = layoutManager
        list?.addItemDecoration(itemDecoration)
    }

    /**
     * 根据宽度计算Item高度
     *
     * @param maxWidth 最大宽度
     * @return 计算后的Item高度
     */
    private fun calcItemWidth(maxWidth: Int): Int {
        // Resolution type 7 uses a 12:59 ratio, portrait uses 12:39, and everything else uses
        // 93.3:382. For example, a landscape width of 382 gives 93.3, truncated to 93, and type 7
        // with a width of 590 gives 120.
        val ddRect = if (ResolutionUtils.getCurrentResolutionType() == 7) {
            SafeMathUtils.safeDivideFloat((12F * maxWidth), 59F)
        } else {
            if (ScreenUtils.isPortraitMode()){
                SafeMathUtils.safeDivideFloat((12F * maxWidth), 39F)
            }else {
                SafeMathUtils.safeDivideFloat((93.3F * maxWidth), 382F)
            }
        }
        return ddRect.toInt()
    }

    override fun perform() {
        val flag = ServiceHub.getSearchMgr().isSqSoundOn()
        // When SQ sound is on, it is closed and quality falls back to LOSSLESS. When it is off, it
        // opens only with a valid session.
        if (flag) {
            ServiceHub.getSearchMgr().closeSqSound()
            PlayController.getInstance().setQuality(MusicQuality.LOSSLESS.ordinal)
        } else {
            val login = UserInfoHelper.refreshSession()
            // Without a session the user is sent to the super VIP page. The early return skips the
            // cache change, the replay and the item refresh.
            if (!login) {
                JumpUtils.jumpToSuperVipWeb(MainActivity.getMainActivity(), "supervipcontent_vipsong_SQ")
                return
            }
            PlayController.getInstance().setQuality(MusicQuality.PERFECT.ordinal)
            ServiceHub.getSearchMgr().openSqSound()
        }
        LogManager.info(TAG, "switchSqEffect isOpen: $flag, new:"
                + ServiceHub.getSearchMgr().isSqSoundOn())
        // Runs on both the close and the open path, before the current track is replayed.
        ServiceHub.getAdMgr().setPlayCacheStrategy(3)
        val curMusic = ServiceHub.getNetworkInfo().getCurrentMusic()
        if (curMusic != null) {
            // Replaying the current track makes the new quality take effect; with no current
            // track, only a debug log is written.
            PlayController.getInstance().playMusicDefault(curMusic)
        } else {
            LogManager.debug(TAG, "switchSqEffect curMusic null")
        }
        sqAdapter?.let { adapter ->
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 2)
        }
    }

    override fun updateLoginState(login: Boolean) {
        super.updateLoginState(login)
        // Both grids are fully rebound after the base background update.
        sqAdapter?.notifyDataSetChanged()
        zpAdapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        primaryList = view.findViewById(2131231655)
        secondaryList = view.findViewById(2131231650)
        // Both lists must be found first, because setupAdapters attaches adapters to them.
        setupAdapters()
        primaryList?.let { list ->
            val itemWidth = ResUtil.getDimensionOrDefault(context, 2131100980, 382)
            // Fallback item size is 382 by 27 when the dimensions are missing; the callback
            // resizes main-grid items to the computed width.
            val itemHeight = ResUtil.getDimensionOrDefault(context, 2131100855, 27)
            AutoFitGridRecyclerView(list, itemWidth, itemHeight, itemHeight,
                { picMaxWidth: Int -> updateCoverSize(picMaxWidth) }, null, 2, 3)
        }
        sqAdapter?.setItemClickListener { adp, position ->
            val item = adp.getItem(position)
            if (item is QualityItem) {
                // SQ sound is turned off and quality records are cleared on every tap, even when a
                // later check blocks the change.
                ServiceHub.getSearchMgr().closeSqSound()
                TrafficUtils.clearQualityRecords()
                val quality = item.qualityCode
                val highQuality = MusicQuality.HIGHQUALITY
                // 未登录时高于HQ的音质需先登录
                if (quality > highQuality.ordinal && !UserInfoHelper.isLoggedIn()
                    && PreferenceStore.getBoolean("appconfig", "key_open_login_quality", false)) {
                    // Reached only for qualities above HIGHQUALITY's ordinal, when the user is not
                    // logged in and the key_open_login_quality config flag is on; it reports
                    // status 2 and stops.
                    DialogUtils.showLoginDialog(activity)
                    ToastUtil.show("\u767b\u5f55\u540e\u5c31\u53ef\u4ee5\u8bd5\u542c\u4e86~")
                    reportQualityClick(quality, 2)
                    return@setItemClickListener
                }
                // 非VIP时高于HQ的音质需开通会员
                if (quality > highQuality.ordinal && !UserInfoHelper.refreshVipInfo()) {
                    // The charge entrance is chosen by comparing ordinals: HIRES or above, then
                    // LOSSLESS or above, and otherwise the HQ entrance.
                    val entrance = if (quality >= MusicQuality.HIRES.ordinal) {
                        "tonequality_HRQ_use"
                    } else if (quality >= MusicQuality.LOSSLESS.ordinal) {
                        "tonequality_SQ_use"
                    } else {
                        "tonequality_HQ_use"
                    }
                    // The dialog is skipped without an activity, but the blocked click is still
                    // reported.
                    if (activity != null) {
                        DialogUtils.showChargeDialog(activity, null,
                            MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, entrance)
                    }
                    reportQualityClick(quality, 2)
                    return@setItemClickListener
                }
                // An already highlighted item changes nothing except the redraw below. Otherwise
                // the device grid is cleared first, then the main grid, and only then is the
                // tapped item marked.
                if (!item.highlighted) {
                    zpAdapter?.unSelectAll()
                    sqAdapter?.unSelectAll(false)
                    item.highlighted = true
                    DialogUtils.applyQuality(item.qualityCode)
                    reportQualityClick(quality, 1)
                }
                // Runs for every allowed tap, including a tap on the current item.
                adp.notifyDataSetChanged()
            }
        }
        zpAdapter?.setItemClickListener { adp, position ->
            val item = adp.getItem(position)
            if (item is QualityItem) {
                // Same reset as the main grid, applied before any check.
                ServiceHub.getSearchMgr().closeSqSound()
                TrafficUtils.clearQualityRecords()
                val music = ServiceHub.getNetworkInfo().getCurrentMusic()
                val quality = item.qualityCode
                // Without a current track the item counts as not bought, so only a valid session
                // lets the click through.
                val bought = if (music == null) false else ConsumptionQuery.getInstance().isConsumed(music.rid)
                // A user needs either a valid session or a purchase of the current track;
                // otherwise they are sent to the SVIP page and status 2 is reported.
                if (!UserInfoHelper.refreshSession() && !bought) {
                    JumpUtils.jumpToWebForSVipDefault(MainActivity.getMainActivity(), "tonequality_ZP_use", false)
                    reportQualityClick(quality, 2)
                } else if (!item.highlighted) {
                    LogManager.info(TAG, "clickQuality$quality")
                    // The sound effect counts as on only when its switch is true and its name is
                    // non-empty.
                    val galaxyEffectOn = PreferenceStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false)
                            && !TextUtils.isEmpty(PreferenceStore.getString("appconfig", "key_galaxy_effect_name", null))
                    // Marks the item selected, switches to its quality and reports the click.
                    val selectQuality = {
                        sqAdapter?.unSelectAll()
                        zpAdapter?.unSelectAll(false)
                        item.highlighted = true
                        adp.notifyDataSetChanged()
                        if (quality == 10000) {
                            // Quality code 10000 goes through applyHiresQuality with no argument;
                            // every other code goes through applyQuality.
                            DialogUtils.applyHiresQuality(null)
                        } else {
                            DialogUtils.applyQuality(item.qualityCode)
                        }
                        reportQualityClick(quality, 1)
                    }
                    // When the effect is on, closing the dialog without confirming leaves the
                    // highlights and the quality unchanged.
                    if (galaxyEffectOn) {
                        // 开启了音效时先确认关闭音效，再切换音质
                        val title = KwApp.getInstance().getString(2131755143)
                        val message = KwApp.getInstance().getString(2131755093)
                        val confirm = KwApp.getInstance().getString(2131755217)
                        // The selection, the quality switch and the report run only in the
                        // confirm callback.
                        DialogUtils.showConfirmDialog(context, title, message, confirm) { dialog, _ ->
                            SoundEffectMgrImp().closeGalaxyEffect(true)
                            dialog.dismiss()
                            selectQuality()
                        }
                    } else {
                        selectQuality()
                    }
                }
            }
        }
        // Recolors the background and rebinds both grids, using the deep-mode flag as the
        // argument.
        updateLoginState(SkinManager.getInstance().isDeepMode())
    }

    /**
     * 网格列间距装饰器
     */
    class ItemSpacingDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // One column or fewer gets no offsets at all.
            if (spanCount <= 1) return
            val position = parent.getChildAdapterPosition(view)
            // The column is the adapter position modulo spanCount; for example, with 3 columns,
            // position 4 is column 1.
            val column = SafeMathUtils.safeRemainderInt(position, spanCount)

            // The first column pads only its right side, the last column only its left, and middle
            // columns both. With spacing 32 and 3 columns this gives 0/16, 16/16 and 16/0, so each
            // gap totals 32 and the outer edges stay flush.
            if (column == 0) {
                outRect.left = 0
                outRect.right = spacing / 2
            } else if (column == spanCount - 1) {
                outRect.left = spacing / 2
                outRect.right = 0
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
        }
    }

    private fun createItemDecoration(spanCount: Int, spacing: Int): RecyclerView.ItemDecoration {
        return ItemSpacingDecoration(spanCount, spacing)
    }

    /**
     * 每项占一列的 SpanSizeLookup 实现
     */
    class SingleSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = 1
    }

    companion object {
        private const val TAG = "SettingTryQualityFragment"
    }

}
