/*
 * A clickable update-check panel whose status text follows the shared AppVersionCheckGlobal state.
 * bind starts collecting the global state flow on the main thread and then asks for a refresh, and
 * unbind cancels that collection. Attaching to or detaching from a window registers or unregisters
 * the widget with AppVersionCheckGlobal. A click that passes the throttle and finds a network
 * calls checkAndMoveToNext; without a network it only shows a toast.
 */
package cn.zenrevik.mod.upgrade.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.download.DownloadTask
import app.playback3.ClickThrottle
import app.playback3.ResolutionUtils
import app.playback3.ToastUtil
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.mod.upgrade.widget.AppVersionCheckState.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppVersionCheckViewWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DownloadTask, View.OnClickListener {
    /**
     * Holds the collector coroutine launched in bind so that unbind can cancel it.
     */
    private var job: Job? = null
    private var statusView: TextView? = null

    init {
        // Passing true attaches the inflated children to this RelativeLayout, which is what lets
        // findViewById below find status_text.
        LayoutInflater.from(context).inflate(ResolutionUtils.resolveLayout(R.layout.layout_app_version_check), this, true)
        setBackgroundResource(R.drawable.bg_common_radius_fill_layer)
        statusView = findViewById(R.id.status_text)
        setOnClickListener(this)
    }

    private fun updateStatusText(state: State) {
        when (state) {
            State.CHECKING -> statusView?.text = "检测中，请稍候..."
            // The percentage comes from the state's code, so a code of 42 shows 42%.
            State.DOWNLOADING -> statusView?.text = "下载中 ${state.code}%"
            State.DOWNLOAD_SUCCESS -> statusView?.text = "立即安装"
            else -> statusView?.text = "检查更新"
        }
    }

    override fun bind() {
        // Main.immediate keeps text updates on the main thread and runs them without redispatch
        // when already there.
        job = CoroutineScope(Dispatchers.Main.immediate).launch {
            AppVersionCheckGlobal.getCheckStateFlow().collect { updateStatusText(it) }
        }

        // Called after the collector starts, so the refreshed state reaches the status text.
        AppVersionCheckGlobal.checkAndRefresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppVersionCheckGlobal.bindWidget(this)
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are dropped here before any network check.
        if (ClickThrottle.isDefaultThrottled()) {
            return
        }
        if (NetworkUtils.isNetworkAvailable()) {
            AppVersionCheckGlobal.checkAndMoveToNext()
        } else {
            ToastUtil.postDefaultShow("当前无网络，请检查网络连接")
        }
    }

    override fun onDetachedFromWindow() {
        AppVersionCheckGlobal.unBindWidget(this)
        super.onDetachedFromWindow()
    }

    override fun unbind() {
        job?.cancel()
    }

    fun setStatusTextColor(color: Int) {
        statusView?.setTextColor(color)
    }

    companion object
}
