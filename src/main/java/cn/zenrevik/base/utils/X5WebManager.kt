/*
 * Decides once whether web views use the X5 core through QbSdk and reports that outcome to
 * callers. initX5Environment either rejects X5 for a listed channel tag, replays an outcome
 * already recorded, or configures QbSdk on an IO coroutine and waits for the view-init callback.
 * Each fresh outcome goes through onInitFinish, which sets the flags and forces or releases the
 * system WebView before it calls back.
 */
package cn.zenrevik.base.utils

import android.content.Context
import app.log.LogManager
import app.playback4.StringListState
import cn.zenrevik.base.util.AppConfig
import com.zenrevik.h5.TbsLogClient
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object X5WebManager {

    /**
     * Its items list channel tags that skip X5, and its enabled flag controls automatic creation
     * of X5 WebViews.
     */
    private var tbsConfig: StringListState = StringListState()

    private var x5Enabled: Boolean = false
    private var sysWebViewForced: Boolean = false
    /**
     * Once this is set, initX5Environment only replays x5Enabled.
     */
    private var initFinished: Boolean = false

    private fun initTbsSettings() {
        try {
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_private_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
        } catch (e: Throwable) {
            // A failure is only logged, and setup continues without these settings.
            LogManager.error("X5WebManager", "initTbsSetting error " + e.message)
        }
    }

    /**
     * The callback runs on the thread that delivers the outcome. For a blocked channel that is the
     * caller's thread, and for a setup error it is an IO worker.
     */
    private fun onInitFinish(success: Boolean, callback: (Boolean) -> Unit) {
        if (success) {
            x5Enabled = true
            QbSdk.unForceSysWebView()
        } else {
            sysWebViewForced = true
            QbSdk.forceSysWebView()
        }
        initFinished = true
        LogManager.info("X5WebManager", "onInitFinish success:$success")
        callback(success)
    }

    fun initX5Environment(context: Context, callback: (Boolean) -> Unit) {

        // 已初始化过，或者内核加载完毕，直接返回
        if (!initFinished && !QbSdk.isTbsCoreInited()) {
            val channelTag: String? = AppConfig.getChannelTag()
            // A null or empty tag never blocks X5.
            if (!channelTag.isNullOrEmpty() && tbsConfig.items.contains(channelTag)) {
                LogManager.info("X5WebManager", "不初始化x5 channel ： $channelTag")
                onInitFinish(false, callback)
                return
            }

            // initFinished is set only when an outcome arrives, so another call made while this
            // coroutine is pending also passes the guard above.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    initTbsSettings()
                    // With the config disabled, X5 WebViews are not created automatically, yet the
                    // core is still initialised below.
                    if (!tbsConfig.enabled) {
                        QbSdk.disableAutoCreateX5Webview()
                    }
                    QbSdk.setTbsLogClient(TbsLogClient(context))
                    //设置x5可以在非wifi环境下下载
                    QbSdk.setDownloadWithoutWifi(true)

                    //初始化x5
                    QbSdk.initX5Environment(context, object : QbSdk.PreInitCallback {
                        // Only this view-level callback decides the outcome; onCoreInitFinished
                        // just logs.
                        override fun onViewInitFinished(success: Boolean) {
                            onInitFinish(success, callback)
                            LogManager.info("X5WebManager", "initX5Environment onViewInitFinished success:$success")
                        }
                        override fun onCoreInitFinished() {
                            LogManager.info("X5WebManager", "App initX5 onViewInitFinished onCoreInitFinished")
                        }
                    })
                    QbSdk.setTbsListener(object : TbsListener {
                        override fun onDownloadFinish(code: Int) {
                            LogManager.debug("X5WebManager", "tbs内核下载完成回调: $code")
                        }
                        override fun onInstallFinish(code: Int) {
                            LogManager.debug("X5WebManager", "内核安装完成回调: $code")
                        }
                        override fun onDownloadProgress(code: Int) {
                            LogManager.debug("X5WebManager", "下载进度监听: $code")
                        }
                    })
                } catch (e: Throwable) {
                    // Any throw during setup reports failure and forces the system WebView.
                    onInitFinish(false, callback)
                    LogManager.info("X5WebManager", "initX5Environment error " + e.message)
                }
            }
        } else {
            // callback reports the known outcome on this path.
            if (!initFinished) x5Enabled = true
            // A core that finished loading with no recorded outcome counts as success. A recorded
            // outcome is reused, so after a first call blocked by channel every later call reports
            // false without touching QbSdk.
            initFinished = true
            callback(x5Enabled)
        }
    }

    /**
     * Matches on class simple names only. A null view, a child count other than one, or a child
     * class whose enclosingClass is null all give false.
     */
    fun isTencentWebView(view: WebView?): Boolean {
        // 唯一子View需为TencentWebViewProxy中的InnerWebView
        val view = view?.takeIf { it.childCount == 1 && it.getChildAt(0) != null }
        val webViewWrapper = view?.getChildAt(0)
        val viewClass = webViewWrapper?.javaClass
        return viewClass?.simpleName == "InnerWebView" && viewClass?.enclosingClass?.simpleName == "TencentWebViewProxy"
    }

    /**
     * Only initX5Environment calls made after this see the new config, because it is read during
     * that call.
     */
    fun updateTbsConfig(tbsConfig: StringListState) {
        this.tbsConfig = tbsConfig
    }

}
