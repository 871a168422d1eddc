/*
 * Creates AudioTrack objects through a factory that is fetched lazily from the App instance. Both
 * create methods fill in the factory on first use and then delegate to it. They return null while
 * no factory is available.
 */
package app.playback4

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import app.log.LogManager
import cn.zenrevik.application.App

object AudioTrackManager {

    /**
     * Stays null until App yields a non-null factory. Every create call retries initTrack while
     * this is null.
     */
    private var track: AudioTrackFactory? = null

    private fun initTrack() {
        val factory = App.getInstance()
        // Logs the problem and leaves track null when App is not ready, so the create call that
        // triggered this returns null.
        if (factory == null) {
            LogManager.error("KwAudioTrackManager", "App not initialized yet")
            return
        }

        val customTrack = factory.createKwAudioTrack()
        // A null result from createKwAudioTrack is not logged and leaves track unset.
        if (customTrack != null) {
            track = customTrack
            LogManager.info(
                "KwAudioTrackManager",
                "Use custom KwAudioTrack: ${track?.javaClass?.simpleName}"
            )
        }
    }

    fun createAudioTrack(
        streamType: Int,
        sampleRate: Int,
        channelConfig: Int,
        audioFormat: Int,
        bufferSizeInBytes: Int,
        mode: Int,
        sessionId: Int
    ): AudioTrack? {
        if (track == null) {
            initTrack()
        }
        // The legacy path takes a stream type instead of AudioAttributes and AudioFormat objects.
        return track?.createTrackLegacy(
            streamType, sampleRate, channelConfig, audioFormat, bufferSizeInBytes, mode, sessionId
        )
    }

    fun createAudioTrackWithAttributes(
        attributes: AudioAttributes,
        audioFormat: AudioFormat,
        bufferSizeInBytes: Int,
        mode: Int,
        sessionId: Int
    ): AudioTrack? {
        if (track == null) {
            initTrack()
        }
        return track?.createTrack(
            attributes, audioFormat, bufferSizeInBytes, mode, sessionId
        )
    }
}
