package cn.zenrevik.base.util

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import app.log.LogManager

/**
 * Requests and abandons audio focus for the system media player.
 */
class KwSysMediaPlayerAudioFocusManager {

    /**
     * Receives raw AudioManager focus-change codes, always on the main thread.
     */
    interface FocusStrategy {
        fun onAudioFocusChange(focusChange: Int)
    }

    private var focusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    private var audioManager: AudioManager? = null
    private var focusRequest: AudioFocusRequest? = null
    private var focusStrategy: FocusStrategy? = null

    fun release() {
        LogManager.debug(TAG, "abandonAudioFocus")
        abandonFocus()

        focusRequest = null
        focusChangeListener = null
        audioManager = null
        focusStrategy = null
    }

    fun requestAudioFocus(context: Context, strategy: FocusStrategy?): Boolean {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        audioManager = am
        // State from an earlier request is overwritten without being abandoned first, so callers
        // should call release() before requesting again.
        focusStrategy = strategy

        val listener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            dispatchFocusChange(focusChange)
        }
        focusChangeListener = listener

        try {
            val attributes = AudioAttributesUtils.getAttributes()
            val result: Int

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(listener)
                    .build()
                focusRequest = request
                result = am.requestAudioFocus(request)
            } else {
                // Pre-O focus requests take a stream type instead of attributes, so the attributes
                // are mapped onto the nearest stream.
                val streamType = getLegacyStreamType(attributes)
                result = am.requestAudioFocus(listener, streamType, AudioManager.AUDIOFOCUS_GAIN)
            }

            // Only AUDIOFOCUS_REQUEST_GRANTED counts as success; a delayed or failed result is
            // treated as failure and cleans up.
            val success = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
            LogManager.debug(TAG, "requestAudioFocus result: $result, success: $success")

            if (!success) {
                LogManager.debug(TAG, "requestAudioFocus failed, cleaning up resources")
                // release() abandons the focus before clearing state, so a denied request leaves
                // no listener or request registered and the manager can be reused by calling
                // requestAudioFocus again.
                release()
            }
            return success
        } catch (e: Exception) {
            LogManager.error(TAG, "requestAudioFocus error: ${e.message}")
            release()
            return false
        }
    }

    private fun abandonFocus() {
        // The outer catch also covers the version and null checks, so abandoning focus never
        // throws to the caller.
        try {
            val am = audioManager ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later only the stored AudioFocusRequest identifies the request to
                // abandon; with none stored there is nothing to abandon.
                val request = focusRequest ?: return
                try {
                    am.abandonAudioFocusRequest(request)
                    LogManager.debug(TAG, "abandonAudioFocusRequest success")
                } catch (e: Exception) {
                    LogManager.error(TAG, "abandonAudioFocusRequest error: ${e.message}")
                }
            } else {
                // Before O the focus is keyed by the listener instance, so the same listener that
                // was passed to requestAudioFocus must be passed here.
                val listener = focusChangeListener ?: return
                try {
                    am.abandonAudioFocus(listener)
                    LogManager.debug(TAG, "abandonAudioFocus success")
                } catch (e: Exception) {
                    LogManager.error(TAG, "abandonAudioFocus error: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogManager.error(TAG, "abandonAudioFocus error: ${e.message}")
        }
    }

    private fun dispatchFocusChange(focusChange: Int) {
        // The system may invoke the focus listener off the main thread; posting keeps strategy
        // callbacks on the main thread. The strategy is read when the post runs, so a change that
        // arrives after release() is logged and dropped.
        MainThreadUtils.post {
            LogManager.debug(TAG, "onAudioFocusChange: $focusChange")
            val strategy = focusStrategy
            if (strategy != null) {
                strategy.onAudioFocusChange(focusChange)
            } else {
                LogManager.debug(TAG, "onAudioFocusChange: mAudioFocusStrategy is null, ignoring focus change")
            }
        }
    }

    // Maps audio attributes to the stream type used by the pre-O focus request.
    private fun getLegacyStreamType(attributes: AudioAttributes): Int {
        val level = Build.VERSION.SDK_INT
        val usage = attributes.usage
        val contentType = attributes.contentType

        return when (usage) {
            AudioAttributes.USAGE_UNKNOWN,
            AudioAttributes.USAGE_MEDIA,
            AudioAttributes.USAGE_GAME,
                -> {
                // For media, game and unknown usage the content type picks the stream: speech goes
                // to the voice call stream, sonification to the system stream, and anything else
                // to music.
                if (contentType == AudioAttributes.CONTENT_TYPE_SPEECH) {
                    AudioManager.STREAM_VOICE_CALL
                } else if (contentType == AudioAttributes.CONTENT_TYPE_SONIFICATION) {
                    AudioManager.STREAM_SYSTEM
                } else {
                    AudioManager.STREAM_MUSIC
                }
            }
            AudioAttributes.USAGE_ASSISTANCE_SONIFICATION -> AudioManager.STREAM_SYSTEM
            AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY -> {
                // STREAM_ACCESSIBILITY exists only from O, so earlier levels fall back to
                // STREAM_MUSIC.
                if (level >= Build.VERSION_CODES.O) AudioManager.STREAM_ACCESSIBILITY else AudioManager.STREAM_MUSIC
            }
            AudioAttributes.USAGE_ALARM -> AudioManager.STREAM_ALARM
            AudioAttributes.USAGE_NOTIFICATION,
            AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT,
            AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_DELAYED,
                -> AudioManager.STREAM_NOTIFICATION

            AudioAttributes.USAGE_VOICE_COMMUNICATION,
            AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING,
                -> AudioManager.STREAM_VOICE_CALL

            else -> AudioManager.STREAM_MUSIC
        }
    }

    companion object {
        private const val TAG = "KwSysMediaPlayerAudioFocusManager"
    }
}
