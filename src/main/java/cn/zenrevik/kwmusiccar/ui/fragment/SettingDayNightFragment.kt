/*
 * Shows the skin modes in an auto-fitting grid and switches the app skin when an item whose mode
 * differs from the current one is tapped. onViewCreated builds the adapter with the current
 * SkinManager mode preselected and attaches it. AutoFitGridRecyclerView then calls back with a
 * column width, which applyItemSize stores on the adapter together with a height derived from it
 * and a padding. Each real mode change refreshes the task manager, applies the skin and sends a
 * statistics event. The last step of onViewCreated passes the deep-mode flag to updateLoginState.
 */
package cn.zenrevik.kwmusiccar.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.zenrevik.base.util.ResUtil
import cn.zenrevik.base.util.SafeMathUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.ui.adapter.SettingDayNightAdapter
import cn.zenrevik.statistics.SourceType
import java.util.LinkedHashMap
import app.log.LogManager
import app.playback3.AutoFitGridRecyclerView
import app.player5.ServiceLocator
import app.skin.SkinManager
import app.stats.StatsReporter

/**
 * 日夜间模式设置页面
 *
 * @description 提供皮肤模式的切换功能，支持网格自适应布局
 */
class SettingDayNightFragment : SettingTitleFragment() {

    private var recyclerView: RecyclerView? = null
    /**
     * Null until onViewCreated; while it is null, applyItemSize does nothing and updateLoginState
     * finds zero items.
     */
    private var adapter: SettingDayNightAdapter? = null

    init {
        // Set at construction, so the layout resource is already in place when the view is
        // created.
        setGroupLayoutRes(R.layout.setting_day_night_fragment)
    }

    override fun getTitleRes() = R.string.day_night_mode

    /**
     * 上报日夜模式点击事件
     *
     * @param skinType 皮肤类型
     * @param pageStatus 页面状态
     */
    private fun reportDayNightClick(skinType: Int, pageStatus: Int) {
        // The map keeps insertion order, so the fields are reported in the order they are put.
        val baseFields = LinkedHashMap<String, String>()
        baseFields["page_id"] = "DayNigntMode"
        baseFields["elem_id"] = "day_nignt_mode"
        baseFields["page_status"] = pageStatus.toString()

        // Skin types 2, 0 and 1 map to PAGE 1, 2 and 3. Both -1 and any unknown type report 4; for
        // example, skinType 5 gives "4".
        val pageValue = when (skinType) {
            -1 -> "4"
            0 -> "2"
            1 -> "3"
            2 -> "1"
            else -> "4"
        }
        baseFields["PAGE"] = pageValue

        // The statistics path is built with this fragment's sourceType as its root.
        val sourceType = SourceType.makeSourceTypeWithRoot(this.sourceType)
        val statsSource = sourceType.generatePath()
        StatsReporter.INSTANCE.report(statsSource, null, baseFields)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.rv_setting_image)

        // Configured inside apply, before it is attached to the RecyclerView below.
        adapter = SettingDayNightAdapter().apply {
            // 默认选中当前皮肤
            selectByImgRid(SkinManager.skinModeType)

            setItemClickListener { adp, position ->
                if (adp is SettingDayNightAdapter) {
                    // The tapped position is selected before the mode check, so the highlight
                    // moves even when nothing else happens.
                    adp.setSelectedPosition(position)
                    adp.getItem(position)?.let { item ->
                        val mode = SkinManager.skinModeType
                        val itemSkinType = item.skinType
                        // Only a different mode triggers the refresh, the skin change and the
                        // report; tapping the current mode leaves the skin alone.
                        if (mode != itemSkinType) {
                            // Runs before applySkinMode, so the holiday skin is dropped before the
                            // skin change starts.
                            ServiceLocator.getTaskMgr().refresh()
                            // 切换皮肤模式
                            SkinManager.getInstance().applySkinMode(itemSkinType)
                            // 上报日夜模式点击事件
                            reportDayNightClick(itemSkinType, 1)
                        }
                    }
                }
            }
        }

        recyclerView?.let { recycler ->
            recycler.adapter = adapter

            // Base image size from dimension resources; the height is passed twice to the auto-fit
            // grid.
            val imageWidth = getFixSize(R.dimen.w_712_car)
            val imageHeight = getFixSize(R.dimen.h_394_car)
            AutoFitGridRecyclerView(recycler, imageWidth, imageHeight, imageHeight, { picColSize: Int ->
                val itemWidth = scaleWidth(picColSize)
                val imagePadding = getFixSize(R.dimen.w_42_car)
                applyItemSize(picColSize, itemWidth, imagePadding + 3)
            })
        }
        // Recolors the title background and redraws the items, using the deep-mode flag as the
        // argument.
        updateLoginState(SkinManager.getInstance().isDeepMode())
    }

    /**
     * 应用Item尺寸
     *
     * @param picColSize Item宽度
     * @param picRowSize Item高度
     * @param picRowPadding 图片内边距
     */
    private fun applyItemSize(picColSize: Int, picRowSize: Int, picRowPadding: Int) {
        adapter?.let {
            it.itemWidth = picColSize
            it.itemHeight = picRowSize
            it.itemPadding = picRowPadding
            // Full refresh so items that are already bound pick up the new size.
            it.notifyDataSetChanged()
            LogManager.info(
                TAG, "itemWidth:${it.itemWidth}, itemHeight:${it.itemHeight},"
                        + " imagePadding:${it.itemPadding}"
            )
        }
    }

    /**
     * 按 324:576 的比例由Item宽度计算Item高度。
     *
     * @param picMaxRowSize Item宽度
     * @return 计算后的Item高度
     */
    private fun scaleWidth(picMaxRowSize: Int): Int {
        // Example: a width of 712 gives 712 * 324 / 576 = 400.5, which is truncated to 400.
        return SafeMathUtils.safeDivideFloat(picMaxRowSize * 324f, 576f).toInt()
    }

    /**
     * 读取尺寸资源，取不到时默认为100
     */
    private fun getFixSize(resId: Int): Int {
        return ResUtil.getDimensionOrDefault(context, resId, 100)
    }

    companion object {
        private const val TAG = "SettingDayNightFragment"
    }
    override fun updateLoginState(login: Boolean) {
        super.updateLoginState(login)
        // With no adapter or an empty list the count is 0 and nothing is notified.
        val itemCount = adapter?.getItemCount() ?: 0
        if (itemCount > 0){
            // Payload 1 lets the adapter rebind items partially instead of rebuilding them; this
            // runs after the base background update.
            adapter?.notifyItemRangeChanged(0, itemCount, 1)
        }
    }
}
