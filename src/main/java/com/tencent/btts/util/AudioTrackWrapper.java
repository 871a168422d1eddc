/*
 * Wraps a streaming AudioTrack fixed at 16 kHz, mono, 16-bit PCM. The constructor builds the track
 * and leaves it paused, using AudioAttributes on API 21+ and a legacy stream type otherwise.
 * Callers then write PCM chunks, drive playback with play, pause, stop or stopImmediately, and end
 * with release. Most methods check initialized and track inside lock, so a failed or released
 * track turns calls into no-ops that return defaults. writtenBufferSize counts the bytes accepted
 * by write since the last stop, and getWrittenFrames exposes that count as frames.
 */
package com.tencent.btts.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioTrackWrapper {
    private static final String TAG = "TTS_AudioTrackWrapper";

    /**
     * Holds the AudioAttributes object only when the track was built from it. showInfo uses it to
     * choose which set of arguments to log.
     */
    private Object attribute;
    /**
     * Track buffer size in bytes, computed once in initialize and always a whole number of frames.
     */
    private int BufferSize;
    private AudioTrack track;
    /**
     * Running byte total of successful writes. stop and stopImmediately reset it to 0.
     */
    private long writtenBufferSize;
    private int streamType;
    /**
     * Guards calls on the track and the write counter in the synchronized methods. setSpeed,
     * setVolume, showInfo and getWrittenFrames do not take it.
     */
    private final Object lock = new Object();

    /**
     * Becomes true only once the track reaches STATE_INITIALIZED, and release sets it back to
     * false. Nothing sets it true again, so a released wrapper cannot be reused.
     */
    private AtomicBoolean initialized;

    /**
     * The track buffer is made 25% larger than the platform minimum.
     */
    private static final float bufferSizeCoefficient = 1.25f;

    private static final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;

    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private static final int sampleRateInHz = 16000;

    /**
     *
     * @return 声道数与每个样本字节数的乘积（单位：字节）。
     */
    private static int getFrameSizeInBytes() {
        // Mono times 2 bytes per sample gives 2 bytes per frame. That frame size turns byte counts
        // into frame counts throughout the class.
        return getChannelCount(channelConfig) * getBytesPerSample(audioFormat);
    }

    public static float getMaxVolume() {
        return AudioTrack.getMaxVolume();
    }

    /**
     * 每个样本占的byte个数，PCM_16BIT的音频为2
     *
     * @param audioFormat 音频格式
     * @return 每个样本占的byte个数
     */
    private static int getBytesPerSample(int audioFormat) {
        // Any encoding not listed here is counted as 4 bytes per sample.
        switch (audioFormat) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
            case AudioFormat.ENCODING_IEC61937:
                return 2;
            default:
                return 4;
        }
    }

    /**
     * 通道数
     *
     * @param channelConfig 声道数
     * @return 返回通道数量
     */
    private static int getChannelCount(int channelConfig) {
        switch (channelConfig) {
            case AudioFormat.CHANNEL_OUT_MONO:
                return 1;
            case AudioFormat.CHANNEL_OUT_STEREO:
                return 2;
            // Any channel mask other than mono counts as 2 channels.
            default:
                return 2;
        }
    }

    private void initialize(int streamType, Object attributeObj) {
        // Resets all state before building the track, so a failure anywhere below leaves
        // initialized false and the wrapper inert.
        initialized = new AtomicBoolean(false);
        attribute = null;
        writtenBufferSize = 0;
        this.streamType = streamType;
        int frameSizeInBytes = getFrameSizeInBytes();
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        // Scales the minimum by 1.25 and rounds, then moves up to the next frame boundary. That
        // last step always adds one frame, even when the size is already aligned. Example: if the
        // minimum is 1280, 1.25*1280+0.5 gives 1600, then (1600/2+1)*2 gives 1602.
        BufferSize = (int) (bufferSizeCoefficient * minBufferSize
                + 0.5f);
        BufferSize = (BufferSize / frameSizeInBytes + 1) * frameSizeInBytes;
        // A size of zero or less cannot back a track. track stays null and initialized stays
        // false, so every later call is a no-op.
        if (BufferSize <= 0) {
            Logger.e(TAG, "AudioTrackWrapper init AudioTrack.getMinBufferSize error:"
                    + BufferSize);
            track = null;
            return;
        }
        try {
            // This path needs both API 21 and a non-null attribute object. If attributeObj is not
            // an AudioAttributes, the cast throws and the catch below leaves track null.
            if (Build.VERSION.SDK_INT >= 21 && attributeObj != null) {
                { // API Level >= 21
                    AudioAttributes attributes = (AudioAttributes) attributeObj;
                    Logger.d(TAG, "initialize: AudioTrack, usageType:"
                            + attributes.getUsage() + ",contentType:"
                            + attributes.getContentType() + ",flags:"
                            + attributes.getFlags() + ",sampleRateInHz:"
                            + sampleRateInHz + ",channelConfig:" + channelConfig
                            + ",audioFormat:" + audioFormat + ",BufferSize:"
                            + BufferSize + ",modelType:" + AudioTrack.MODE_STREAM);

                    // AUDIO_SESSION_ID_GENERATE has the system assign a new audio session to this
                    // track.
                    track = new AudioTrack(attributes, new AudioFormat.Builder()
                            .setSampleRate(sampleRateInHz).setEncoding(audioFormat)
                            .setChannelMask(channelConfig).build(),
                            BufferSize, AudioTrack.MODE_STREAM,
                            AudioManager.AUDIO_SESSION_ID_GENERATE);
                }
                // Recorded only on this path, which is how showInfo later tells the two
                // construction paths apart.
                attribute = attributeObj;
            } else {
                Logger.d(TAG, "initialize: AudioTrack streamType:" + streamType
                        + ",sampleRateInHz:" + sampleRateInHz + ",channelConfig:"
                        + channelConfig + ",audioFormat:" + audioFormat
                        + ",BufferSize:" + BufferSize + ",modelType:"
                        + AudioTrack.MODE_STREAM);
                { // API Level < 21
                    track = new AudioTrack(streamType, sampleRateInHz, channelConfig,
                            audioFormat, BufferSize, AudioTrack.MODE_STREAM);
                }
            }
            // A track that was constructed but failed to initialize is dropped rather than used.
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                Logger.e(TAG, "AudioTrackWrapper init AudioTrack error:"
                        + track.getState());
                track = null;
            } else {
                initialized.set(true);
                // Rewinds the marker and head and pauses the track, so it starts idle. Audio plays
                // only after play(), and a track that was never played takes release's paused
                // branch.
                track.setNotificationMarkerPosition(0);
                track.setPlaybackHeadPosition(0);
                track.pause();
            }
        } catch (Exception e) {
            track = null;
            e.printStackTrace();
            Logger.e(TAG, "AudioTrackWrapper init AudioTrack error");
            Logger.d(TAG, "current args bytesPerSample is "
                    + getBytesPerSample(audioFormat) + ","
                    + "ENCODING_PCM_16BIT:"
                    + getBytesPerSample(AudioFormat.ENCODING_PCM_16BIT)
                    + "," + "ENCODING_PCM_8BIT:"
                    + getBytesPerSample(AudioFormat.ENCODING_PCM_8BIT));
            Logger.d(TAG, "current args channelCount is "
                    + getChannelCount(channelConfig) + ","
                    + "CHANNEL_OUT_MONO:" + getChannelCount(AudioFormat.CHANNEL_OUT_MONO)
                    + "," + "CHANNEL_OUT_STEREO:"
                    + getChannelCount(AudioFormat.CHANNEL_OUT_STEREO));
        }
    }

    public AudioTrackWrapper(int streamType, Object attributeObj) {
        initialize(streamType, attributeObj);
    }

    /**
     *
     * @return buffer size time in millisecond
     */
    public int getBufferDuration() {
        // Frames in the buffer converted to milliseconds with integer division. Example: 1602
        // bytes / 2 = 801 frames, and 801*1000/16000 = 50 ms.
        return BufferSize / getFrameSizeInBytes() * 1000 / sampleRateInHz;
    }

    public int getBufferSize() {
        return BufferSize;
    }

    /**
     *
     * @return min buffer size time in millisecond
     */
    public int getMinBufferDuration() {
        // Same conversion applied to the platform minimum, not the enlarged buffer. Example: 1280
        // / 2 = 640 frames gives 40 ms.
        return (AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig,
                audioFormat)) / getFrameSizeInBytes() * 1000 / sampleRateInHz;
    }

    public int getPlayState() {
        synchronized (lock) {
            if (!initialized.get() || track == null) {
                Logger.e(TAG, "getPlayState AudioTrack uninitialized or null or release");
                // A missing or released track reports STOPPED, so callers see an idle player
                // instead of an exception.
                return AudioTrack.PLAYSTATE_STOPPED;
            }
            return track.getPlayState();
        }
    }

    public long getPlaybackHeadPosition() {
        synchronized (lock) {
            if (!initialized.get() || track == null) {
                return 0;
            }
            // The platform returns the frame position as an int that is meant to be read as
            // unsigned 32-bit. Masking keeps a wrapped value positive, e.g. -1 becomes 4294967295.
            return (0xFFFFFFFFL & track.getPlaybackHeadPosition());
        }
    }

    public int getState() {
        synchronized (lock) {
            if (!initialized.get() || track == null) {
                Logger.e(TAG, "getState AudioTrack uninitialized or null or release");
                return AudioTrack.STATE_UNINITIALIZED;
            }
            return track.getState();
        }
    }

    public long getWrittenFrames() {
        // Bytes divided by 2, e.g. 3200 written bytes gives 1600 frames, which is 100 ms at 16
        // kHz.
        return writtenBufferSize / getFrameSizeInBytes();
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void pause() {
        try {
            synchronized (lock) {
                if (!initialized.get() || track == null) {
                    Logger.e(TAG, "pause AudioTrack uninitialized or null or release");
                    return;
                }
                // Pauses only when not already paused, so repeated calls are harmless.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                    track.pause();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "pause: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            synchronized (lock) {
                if (!initialized.get() || track == null) {
                    Logger.e(TAG, "resume AudioTrack uninitialized or null or release");
                    return;
                }
                // Starts only when not already playing. Data written while paused begins to sound
                // here.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                    track.play();
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "play: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Chooses the teardown from the current state. AudioTrack.flush only discards data when the
     * track is paused or stopped, so a playing track is paused first and its queued audio is
     * dropped, not played out. initialized is cleared in every branch, so any later call is a
     * no-op.
     */
    public void release() {
        synchronized (lock) {
            if (!initialized.get() || track == null) {
                Logger.e(TAG, "release AudioTrack uninitialized or null or release");
            } else if (track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
                track.release();
                Logger.d(TAG, "release from stopped");
            } else if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                Logger.d(TAG, "release from paused");
                track.flush();
                track.stop();
                track.release();
            } else {
                Logger.d(TAG, "release from speaking");
                track.pause();
                track.flush();
                track.stop();
                track.release();
            }
            initialized.set(false);
        }
    }

    /**
     *
     * @param rate 0.5 slow; 1 normal; 2 fast。 [0.5, 2]
     */
    public void setSpeed(float rate) {
        if (!initialized.get() || track == null) {
            Logger.e(TAG, "setSpeed: AudioTrack uninitialized or null or release");
            return;
        }
        // PlaybackParams exist only from API 23. Below that the rate is ignored and only logged.
        if (Build.VERSION.SDK_INT >= 23) { // API Level >= 23
            track.setPlaybackParams(track.getPlaybackParams().setSpeed(rate));
        } else {
            Logger.d(TAG, "setSpeed: only support on  API Level >= 23");
        }
    }

    /**
     * @param volume 0 silent; 1 max volume. [0, 1]
     */
    public void setVolume(float volume) {
        if (!initialized.get() || track == null) {
            Logger.e(TAG, "setSpeed: AudioTrack uninitialized or null or release");
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) { // API Level >= 21
            // Maps the 0..1 volume onto the platform range by multiplying by getMaxVolume.
            track.setVolume(volume * AudioTrack.getMaxVolume());
        } else {
            Logger.d(TAG, "setSpeed: only support on  API Level >= 12");
        }
    }

    public void showInfo() {
        // Logs the arguments the track was built from, either attributes or a stream type,
        // followed by the properties the live track reports.
        if (Build.VERSION.SDK_INT >= 21 && attribute != null && track != null) {
            { // API Level >= 21
                AudioAttributes attributes = (AudioAttributes) attribute;
                Logger.d(TAG, "showInfo args"
                        + ", usageType:" + attributes.getUsage()
                        + ",contentType:" + attributes.getContentType()
                        + ",flags:" + attributes.getFlags()
                        + ",sampleRateInHz:" + sampleRateInHz
                        + ",channelConfig:" + channelConfig
                        + ",audioFormat:" + audioFormat
                        + ",BufferSize:" + BufferSize
                        + ",modelType:" + AudioTrack.MODE_STREAM);

                Logger.d(TAG, "showInfo current"
                        + " sessionId:" + track.getAudioSessionId()
                        + ",streamType:" + track.getStreamType()
                        + ",format:" + track.getAudioFormat()
                        + ",channel:" + track.getChannelCount()
                        + ",sampleRate:" + track.getSampleRate());
            }
        } else {
            if (track != null) {
                Logger.d(TAG, "showInfo args"
                        + ", streamType:" + streamType
                        + ",sampleRateInHz:" + sampleRateInHz
                        + ",channelConfig:" + channelConfig
                        + ",audioFormat:" + audioFormat
                        + ",BufferSize:" + BufferSize
                        + ",modelType:" + AudioTrack.MODE_STREAM);
                Logger.d(TAG, "showInfo current"
                        + " sessionId:" + track.getAudioSessionId()
                        + ",streamType:" + track.getStreamType()
                        + ",format:" + track.getAudioFormat()
                        + ",channel:" + track.getChannelCount()
                        + ",sampleRate:" + track.getSampleRate());
            } else {
                Logger.e(TAG, "showInfo: track is null");
            }
        }
    }

    public static int getSampleRateInHz() {
        return sampleRateInHz;
    }

    public void stop() {
        try {
            synchronized (lock) {
                if (!initialized.get() || track == null) {
                    Logger.e(TAG, "stop AudioTrack uninitialized or null or release");
                    return;
                }
                // In streaming mode AudioTrack.stop lets already written data finish playing. The
                // head position and write counter are then reset for the next utterance.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    track.stop();
                }
                track.setPlaybackHeadPosition(0);
                writtenBufferSize = 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, "play: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void stopImmediately() {
        try {
            synchronized (lock) {
                if (!initialized.get() || track == null) {
                    Logger.e(TAG, "stop AudioTrack uninitialized or null or release");
                    return;
                }
                // Unlike stop, this pauses and flushes first, so unplayed audio is discarded
                // instead of drained.
                if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    Logger.d(TAG, "stopImmediately from speaking");
                    track.pause();
                    track.flush();
                    track.stop();
                } else if (track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
                    Logger.d(TAG, "stopImmediately from paused");
                    track.flush();
                    track.stop();
                } else {
                    Logger.i(TAG, "stopImmediately: already stop");
                }
                // Both counters return to zero in every branch, including one where the track was
                // already stopped.
                track.setPlaybackHeadPosition(0);
                writtenBufferSize = 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, "play: Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     *
     * @param audioData byte array contains audio samples
     * @param offsetInBytes
     * @param sizeInBytes
     * @return written byte count, or a negative value on failure
     */
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        int result;
        synchronized (lock) {
            if (!initialized.get() || track == null) {
                Logger.e(TAG, "write AudioTrack uninitialized or null or release");
                return -1;
            }
            // On API 23+, WRITE_BLOCKING makes the call return only after all bytes are queued or
            // an error occurs. lock is held throughout, so pause, stop or release from another
            // thread wait until the write returns.
            if (Build.VERSION.SDK_INT >= 23) { // API Level >= 23
                result = track.write(audioData, offsetInBytes, sizeInBytes,
                        AudioTrack.WRITE_BLOCKING);
            } else {
                result = track.write(audioData, offsetInBytes, sizeInBytes);
            }

            // Only positive results are counted. Zero and negative error codes leave the total
            // unchanged.
            if (result > 0) {
                writtenBufferSize += result;
            }

            return result;
        }
    }
}
