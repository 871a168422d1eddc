/*
 * Checks on a background thread whether the device has a Dolby E-AC-3 audio decoder and caches the
 * answer, so isDolbySupported returns false until the detectDolby scan finishes.
 */
package cn.zenrevik.base.util

import android.media.MediaCodecList
import app.log.LogManager
import cn.zenrevik.base.thread.KwThreadPool

object DolbyHelper {

    /**
     * Stays -1 unless a match is found, because the scan only ever writes 1.
     */
    private var dolbyState = -1

    fun detectDolby() {
        KwThreadPool.post {
            detectDolbyCodec()
        }
    }

    fun isDolbySupported() :Boolean {
        return dolbyState == 1
    }

    /**
     * 读取设备支持的解码器类型
     */
    private fun detectDolbyCodec() {
        val codecCount = MediaCodecList.getCodecCount()
        for (i in 0 until codecCount) {
            val mediaCodecInfo = MediaCodecList.getCodecInfoAt(i)
            if (mediaCodecInfo.isEncoder) continue

            for (mime in mediaCodecInfo.supportedTypes) {
                LogManager.info("DolbyHelper", "type:$mime,name:${mediaCodecInfo.name}")
                if ("audio/eac3" == mime) {
                    val name = mediaCodecInfo.name
                    if (name.startsWith("OMX.dolby") || name.startsWith("c2.dolby")) {
                        dolbyState = 1
                    }
                }
            }
        }
    }
}
