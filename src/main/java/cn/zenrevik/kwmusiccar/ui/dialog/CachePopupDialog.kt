/*
 * Shows a fixed-size prompt that offers to play cached tracks, with a "don't remind" checkbox
 * scoped to the day, and reports page and click analytics events. Construction builds the
 * date-scoped preference keys, installs a dismiss listener, inflates and themes the views, and
 * reports a page-in event. Clicks go through onClick. The checkbox row flips the checkbox state.
 * Cancel and play both store the no-remind flag when it is checked and close the dialog, and play
 * also replaces the playback queue with the cached music list. Each dismissal stores the current
 * time and increments a per-day show counter in the "appconfig" store.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.log2.LogReporter
import app.playback3.MusicListUtils
import app.playback3.PlayCacheHelper
import app.playback3.PlayController
import store.CacheDialogEvents
import app.config2.PreferenceStore
import app.player5.ServiceHub
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.sevicelevel.bean.PageLog
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.ViewBatchUtils
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.unkeep.base.bean.PlayCacheType
import app.log.LogManager
import app.skin.SkinManager
import java.util.HashMap

class CachePopupDialog(context: Context) : BaseDialog(context, R.style.FestivalDialog), View.OnClickListener {
    private var container : View? = null
    private var titleView : TextView? = null
    private var dateView: TextView? = null
    private var sizeView: TextView? = null
    private var countView: TextView? = null
    private var toggleRow: LinearLayout? = null
    private var checkBox: ImageView? = null
    private var cancelButton: TextView? = null
    private var confirmButton: TextView? = null

    /**
     * Both keys are set in init by putting today's date string in front of a key from
     * PlayCacheHelper, so the flag and the counter start fresh on each new date. They are fixed at
     * construction and do not roll over if the dialog stays open past midnight.
     */
    private var showCountKey = ""
    private var noRemindKey = ""

    // pageLog名称
    private val pageLogName = "车载6_0->省流播放弹窗"

    // 页面标题
    private val pageTitle = "省流播放弹窗"

    // pageId 埋点
    private val pageId = "CachePopup"

    // 取消点击埋点名称
    private val cancelLogName = "车载6_0->省流播放弹窗->取消"

    // 播放按钮点击埋点名称
    private val playLogName = "车载6_0->省流播放弹窗->立即播放"

    // log TAG
    private val logTag = "PlayCacheDialog"

    init {
        // 用户不再提示
        val todayDate = KwDate().toDateString()
        noRemindKey = todayDate + PlayCacheHelper.INSTANCE.selectKey
        showCountKey = KwDate().toDateString() + PlayCacheHelper.INSTANCE.numKey
        // A Dialog's cancel() ends in a dismiss, so this listener runs after either button and
        // after any other dismissal. The counter is read and then written back plus one, so an
        // absent key goes from the default 0 to a stored 1.
        setOnDismissListener {
            // 记录显示时间
            PreferenceStore.putLong(
                "appconfig",
                "key_cache_dialog_show_time",
                System.currentTimeMillis(),
                false
            )
            val showCount = PreferenceStore.getInt("appconfig", showCountKey, 0)
            PreferenceStore.putInt("appconfig", showCountKey, showCount + 1, false)
        }
        initViews()

        // 上报页面曝光事件
        LogReporter.reportPageEvent(
            PageLog.LogType.PageIn,
            pageTitle,
            pageLogName,
            null
        )
    }

    /**
     * Inflates the layout at a fixed dp_627 by dp_901 size, binds the view fields and points the
     * three clickable views at this dialog. onStatusRefresh has to run after the binding because
     * it styles those fields.
     */
    private fun initViews() {
        val width = context.resources.getDimensionPixelSize(R.dimen.dp_627)
        val height = context.resources.getDimensionPixelSize(R.dimen.dp_901)
        val layoutParams = ViewGroup.LayoutParams(width, height)
        val view = View.inflate(context, R.layout.view_dialog_cache_popup, null)

        container = view.findViewById(R.id.iv_parent_bg)
        titleView = view.findViewById(R.id.tv_title)
        dateView = view.findViewById(R.id.tv_date)
        sizeView = view.findViewById(R.id.tv_size)
        countView = view.findViewById(R.id.tv_count)
        toggleRow = view.findViewById(R.id.ll_selected)
        checkBox = view.findViewById(R.id.iv_selected)
        cancelButton = view.findViewById(R.id.switch_service)
        confirmButton = view.findViewById(R.id.btn_confirm)

        toggleRow?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        setContentView(view, layoutParams)
        onStatusRefresh()
    }

    private fun toggleCheck() {
        checkBox?.run { isSelected = !isSelected }
    }

    private fun onCancelClick() {
        // The checkbox is read only at click time. When it is checked, the date-scoped key is
        // written true. Nothing is written when it is unchecked, so a true value already stored
        // for the same day stays as it is.
        if (checkBox!!.isSelected) {
            LogManager.info(logTag, "勾选了不再提示:$noRemindKey")
            PreferenceStore.putBoolean("appconfig", noRemindKey, true, false)
        }
        cancel()

        // 埋点：取消按钮点击事件
        val eventParam = HashMap<String, String>()
        // The parameter map carries the same event name that is passed as the second argument,
        // plus this dialog's pageId.
        eventParam["EVENT_NAME"] = CacheDialogEvents.cancelEvent()
        eventParam["page_id"] = pageId
        LogReporter.reportCustomEventWithParams(
            cancelLogName, CacheDialogEvents.cancelEvent(), eventParam
        )
    }

    private fun onPlayClick() {
        // Same opt-out handling as onCancelClick, so the choice is saved whichever button closes
        // the dialog.
        if (checkBox!!.isSelected) {
            LogManager.info(logTag, "勾选了不再提示:$noRemindKey")
            PreferenceStore.putBoolean("appconfig", noRemindKey, true, false)
        }
        cancel()

        // Replaces the current queue with cached tracks and starts from index 0; the list comes
        // from listCachedMusic and its emptiness is not checked here.
        val musicList: List<Music> = ServiceHub.getFontMgr()
            .listCachedMusic(PlayCacheType.TYPE_FREE_WITH_USER)
        // The cached list is tagged with playLogName as its source before it is handed to the
        // player.
        MusicListUtils.setMusicsSourceNoCache(musicList, playLogName)
        PlayController.getInstance().replaceAndPlay(musicList, 0)

        // 埋点：播放按钮点击事件
        val eventParam = HashMap<String, String>()
        eventParam["EVENT_NAME"] = CacheDialogEvents.playEvent()
        eventParam["page_id"] = pageId
        LogReporter.reportCustomEventWithParams(
            playLogName, CacheDialogEvents.playEvent(), eventParam
        )
    }

    /**
     * Theme hook from BaseDialog, first called from initViews. Deep mode uses the deep background
     * with white text shades, and light mode uses the light background with strong shades. The
     * checkbox image takes the opposite variant: select_light in deep mode and select_deep in
     * light mode.
     */
    override fun onStatusRefresh() {
        if (SkinManager.getInstance().isDeepMode) {
            ViewBatchUtils.setBackgroundResource(R.drawable.dialog_bg_deep, container)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white_base),
                titleView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white_t4),
                dateView, sizeView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.white),
                countView, cancelButton
            )
            ViewBatchUtils.setBackgroundTheme(R.drawable.btn_car_deep_bg, cancelButton)
            ViewBatchUtils.setImageTheme(R.drawable.select_light, checkBox)
        } else {
            ViewBatchUtils.setBackgroundResource(R.drawable.dialog_bg_light, container)
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.strong_base),
                titleView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.strong_t4),
                dateView, sizeView
            )
            ViewBatchUtils.setTextColor(
                SkinManager.getInstance().getColor(R.color.strong),
                countView, cancelButton
            )
            ViewBatchUtils.setBackgroundTheme(R.drawable.btn_car_bg, cancelButton)
            ViewBatchUtils.setImageTheme(R.drawable.select_deep, checkBox)
        }
    }

    /**
     * Dispatches by view id. The three ids match the listeners set in initViews, and a null view
     * or any other id does nothing.
     */
    override fun onClick(view: View?) {
        view?.run {
            when (id) {
                R.id.ll_selected -> toggleCheck()
                R.id.btn_confirm -> onPlayClick()   // 播放按钮
                R.id.switch_service -> onCancelClick() // 取消按钮
            }
        }
    }
}
