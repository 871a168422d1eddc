/*
 * Creates AudioTrack instances by first asking the shared AudioTrackManager and, when it yields
 * null, building one directly with the platform constructor. Both methods follow the same two-step
 * path, and the fallback constructor gets the same stream, format, buffer, mode and session
 * arguments the manager was given.
 */
package cn.zenrevik.base.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.playback4.AudioTrackManager;

public class AudioTrackFactory {
    public static AudioTrack createAudioTrack(String logTag, int streamType, int sampleRateInHz,
                                              int channelConfig, int audioFormat, int bufferSize, int mode, int sessionId) {
        // Null from the manager is the only trigger for the fallback; a non-null track is returned
        // as is.
        AudioTrack audioTrack = AudioTrackManager.INSTANCE.createAudioTrack(streamType, sampleRateInHz,
                channelConfig, audioFormat, bufferSize, mode, sessionId);
        if (audioTrack != null) {
            return audioTrack;
        } else {
            return new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSize, mode, sessionId);
        }
    }

    public static AudioTrack createAudioTrackWithAttributes(String logTag, AudioAttributes audioAttributes,
                                                            AudioFormat audioFormat, int bufferSize, int mode, int sessionId) {
        AudioTrack audioTrack = AudioTrackManager.INSTANCE.createAudioTrackWithAttributes(
                audioAttributes, audioFormat, bufferSize, mode, sessionId);
        if (audioTrack != null) {
            return audioTrack;
        } else {
            return new AudioTrack(audioAttributes, audioFormat, bufferSize, mode, sessionId);
        }
    }
}
