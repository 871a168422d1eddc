/*
 * Factory for AudioTrack creation in two forms: a legacy one taking a stream type and raw format
 * integers, and one taking AudioAttributes and AudioFormat.
 */
package app.playback4;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public interface AudioTrackFactory {

    AudioTrack createTrackLegacy(int streamType, int sampleRate, int channelConfig, int encoding, int bufferSizeInBytes, int mode, int sessionId);

    AudioTrack createTrack(AudioAttributes aa, AudioFormat af, int bufferSizeInBytes, int mode, int sessionId);

}
