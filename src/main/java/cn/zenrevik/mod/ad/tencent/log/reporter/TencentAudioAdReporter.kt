/*
 * Adapts player error codes to the shared tracking report: each PlayDelegate.ErrorCode is logged
 * and sent to the given URL, with its toString() as the action.
 */
package cn.zenrevik.mod.ad.tencent.log.reporter

import app.log.LogManager
import cn.zenrevik.service.PlayDelegate
import belretor.BelreTorErrorReporter

/**
 * 音频广告错误监听打点
 */
internal class TencentAudioAdReporter : TencentReporter(), BelreTorErrorReporter {
    override fun reportError(url: String?, error: PlayDelegate.ErrorCode) {
        LogManager.info(TAG, "reportError $error url: $url")
        report(url, error.toString())
    }

    companion object {
        private const val TAG = "TencentAudioAdReporter"
    }
}
