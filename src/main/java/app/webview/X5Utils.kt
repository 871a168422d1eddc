/*
 * Starts the X5 web engine. initX5 first sets loader options, the log client and the
 * download/install listener on the calling thread, then runs environment setup in a
 * normal-priority pool job. X5PreInitCallback reports the result and records in x5Enabled whether
 * the X5 view is in use; the TbsListener callbacks only log.
 */
package app.webview

import android.content.Context
import app.log.LogManager
import cn.zenrevik.base.thread.KwThreadPool
import com.zenrevik.h5.TbsLogClient
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsListener

object X5Utils {
    /**
     * Stays false until onViewInitFinished reports the X5 view, so anything that reads it earlier
     * sees false.
     */
    var x5Enabled = false

    private fun initX5Environment(context: Context) {
        try {
            QbSdk.initX5Environment(context, X5PreInitCallback())
        } catch (e: Exception) {
            LogManager.info("x5Utils", "App initX5 exception:" + e.message)
        }
    }

    fun initX5(context: Context) {
        // Once the core is initialised, later calls return without configuring anything.
        if (QbSdk.isTbsCoreInited()) return
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_private_classloader"] = true
        map["use_dexloader_service"] = true
        // Settings, the log client and the listener are registered before the pool job starts, so
        // they are in place for that initialisation.
        QbSdk.disableAutoCreateX5Webview()
        QbSdk.initTbsSettings(map)
        QbSdk.setTbsLogClient(TbsLogClient(context))
        QbSdk.setTbsListener(X5TbsListener())
        KwThreadPool.execute(KwThreadPool.JobType.NORMAL) {
            initX5Environment(context)
        }
    }

    class X5PreInitCallback : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5: Boolean) {
            x5Enabled = isX5
            LogManager.info("x5Utils", "App initX5 onViewInitFinished isX5:$isX5");
        }

        override fun onCoreInitFinished() {
            LogManager.info("x5Utils","App initX5 onViewInitFinished onCoreInitFinished");
        }
    }

    class X5TbsListener : TbsListener {
        override fun onDownloadFinish(code: Int) {
            LogManager.debug("x5Utils", "tbs内核下载完成回调: $code")
        }

        override fun onDownloadProgress(progress: Int) {
            LogManager.debug("x5Utils", "下载进度监听: $progress")
        }

        override fun onInstallFinish(code: Int) {
            LogManager.debug("x5Utils", "内核安装完成回调: $code")
        }
    }
}
