/*
 * Binds three native USB audio calls as static JNI functions and loads their library once, when
 * the companion object is first initialized; initUsb returns a Long, and the other two calls each
 * take a Long address.
 */
package com.tencent.qqmusic.mediaplayer.usb

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.util.Logger

class LibUsbAudio {
    companion object {
        init {
            try {
                AudioPlayerConfigure.getSoLibraryLoader().load("usbaudio")
            } catch (t: Throwable) {
                // A load failure is only logged, so the external calls fail later instead of here.
                Logger.e("UsbAudio", "Load lib error:", t)
            }
        }
        @JvmStatic
        external fun initUsb(channels: Int, samples: Int, bitDepth: Int, native: Int): Long
        @JvmStatic
        external fun startPlayBuff(address: Long, length: Int, array: ByteArray): Int
        @JvmStatic
        external fun releaseUsb(address: Long)

        const val DATA_TYPE_PCM = 1
        const val DATA_TYPE_DOP = 2
        const val DATA_type_NATIVE = 3
    }



}
