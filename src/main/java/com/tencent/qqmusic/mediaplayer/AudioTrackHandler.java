/*
 * Drives an Android AudioTrack as the output for decoded PCM and keeps the playback clock for it.
 * getCreateOutputDeviceInfo turns the source format into track parameters. createOutputDevice
 * builds the track from them, and in stream mode it retries with smaller buffers. writeBuffer and
 * writeFloatBuffer push data and add to a written-sample counter. getPlayPosition, getRemainTimeMs
 * and getUnderrunCount combine that counter, the track's playback head, and offsets kept across
 * recreation, seek and player change. A track must be created before the write, play and timing
 * methods are used, because they read mAudioTrack and mAudioOutputInfo without further checks.
 */
package com.tencent.qqmusic.mediaplayer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;

import java.lang.reflect.Field;

public class AudioTrackHandler extends BaseOutputHandler {

    private static final String TAG = "AudioTrackHandler";

    /**
     * Reference buffer duration in milliseconds. createOutputDevice divides the requested buffer
     * time by it, so a request of 1000 ms gives a factor of 1.0.
     */
    private static final long MAX_AUDIO_TRACK_BUFFER_TIME = 1000; // 1000ms/1s
    /**
     * Model identifiers that isSupportHighBitDepth rejects for six or more channels, and only when
     * the manufacturer string matches one of the two names it checks.
     */
    private static final String[] XIAOMI_MODELS_FORBID_5POINT1_HIRES = new String[]{"2109119BC", "2106118C", "M2102K1C",
            "M2102K1AC", "M2011K2C", "M2012K11C", "M2011J18C"};
    /**
     * Lowest multiple of the platform minimum buffer that the stream-mode retry loop will try.
     */
    private static final int MIN_AUDIO_TRACK_BUFFER_TIMES = 1;
    /**
     * Process-wide cache of the reflected maximum sample rate, where 0 means not yet found. Only
     * reflected values are stored, so the API-level fallback is worked out again on every call.
     */
    private static int MAX_PLAY_SAMPLE_RATE = 0;

    private AudioTrack mAudioTrack;
    /**
     * Samples written across all channels since the track was created or last seeked. Dividing by
     * channelCount gives frames.
     */
    private long mWriteSampleCount = 0;
    /**
     * Underrun count read in onPlayerChanged, subtracted as a baseline in getUnderrunCount.
     */
    private int mLastPlayUnderrunCount = 0;
    /**
     * Underruns carried over from a track that was replaced after a format change or a failed
     * write.
     */
    private int mUnderrunCountBeforeFormatChange = 0;
    /**
     * Playback position in ms carried from a replaced track and added to every getPlayPosition
     * result.
     */
    private long mPositionBeforeFormatChange = 0;
    /**
     * Frame offset set by handleSeek; playback head progress is added on top of it.
     */
    private long mCurrentFrameCount = 0;
    /**
     * Frames already written when onPlayerChanged ran; head positions up to this value are not
     * counted as progress.
     */
    private long mLastPlayWriteFrameCount = 0;
    /**
     * Consecutive writes that returned 0; the fifth in a row raises an error.
     */
    int continuousWriteZeroCount = 0;
    /**
     * related to android device
     */
    static int getMaxSupportSampleRate() {
        // Returns the cached value once a reflection attempt has succeeded.
        if (MAX_PLAY_SAMPLE_RATE > 0) {
            return MAX_PLAY_SAMPLE_RATE;
        }

        // Reads a hidden constant by reflection. Any Throwable, such as a missing field or denied
        // access, falls through to the next source.
        try {
            Field field = AudioFormat.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
            field.setAccessible(true);
            MAX_PLAY_SAMPLE_RATE = field.getInt(null);
            Logger.i(TAG, "get the max sample rate support by system from AudioFormat = " + MAX_PLAY_SAMPLE_RATE);

            return MAX_PLAY_SAMPLE_RATE;
        } catch (Throwable throwable) {
            //do nothing
        }

        try {
            Field field = AudioTrack.class.getDeclaredField("SAMPLE_RATE_HZ_MAX");
            field.setAccessible(true);
            MAX_PLAY_SAMPLE_RATE = field.getInt(null);
            Logger.i(TAG, "get the max sample rate support by system from AudioTrack = " + MAX_PLAY_SAMPLE_RATE);

            return MAX_PLAY_SAMPLE_RATE;
        } catch (Throwable throwable) {
            //do nothing
        }

        Logger.i(TAG, "can't reflect max sample rate, use default sample rate");
        // Fallback rates chosen by API level when neither class exposes the field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 48000;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return 96000;
        } else {
            return 192000;
        }
    }

    /**
     * A stream track is ready when INITIALIZED. A static track is ready when NO_STATIC_DATA,
     * because it is still waiting for its data. Any other transfer mode or state counts as not
     * ready.
     */
    private boolean isAudioTrackInited(AudioTrack audioTrack, int transferMode) {
        if (audioTrack == null) {
            return false;
        }

        int state = audioTrack.getState();
        return (AudioTrack.MODE_STREAM == transferMode && state == AudioTrack.STATE_INITIALIZED)
                || (transferMode == AudioTrack.MODE_STATIC && state == AudioTrack.STATE_NO_STATIC_DATA);

    }

    /**
     * Must run before release() in createOutputDevice, because it reads the old track's position
     * and underruns. On a format change or write failure it keeps the resume position: the play
     * position plus the unplayed time, capped at the buffer time and floored at 0. For example,
     * 10000 ms played with 300 ms remaining and a 500 ms buffer gives 10300. A source change
     * clears both carried values, and other types keep them. The per-track counters are reset in
     * every case.
     */
    private void preHandleAudioTrackChange(CreateType createType) {
        if (CreateType.Type_FormatChange == createType || CreateType.Type_WriteFailed == createType) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mAudioTrack != null) { // 7.0开始支持
                // getUnderrunCount already includes the earlier carry, so underruns add up across
                // several recreations.
                mUnderrunCountBeforeFormatChange = getUnderrunCount();
            }

            mPositionBeforeFormatChange = getPlayPosition() + Math.max(Math.min(getRemainTimeMs(), getSetBufferTimeMs()),
                    0);
            Logger.i(TAG, "preHandleAudioTrackChange mUnderrunCountBeforeFormatChange = "
                    + mUnderrunCountBeforeFormatChange + " mPositionBeforeFormatChange = " + mPositionBeforeFormatChange);
        } else if (CreateType.Type_SourceChange == createType) {
            mUnderrunCountBeforeFormatChange = 0;
            mPositionBeforeFormatChange = 0;
        }

        mWriteSampleCount = 0;
        mCurrentFrameCount = 0;
        mLastPlayWriteFrameCount = 0;
        mLastPlayUnderrunCount = 0;
    }

    /**
     * Asks the platform for its minimum buffer. A negative result, which is an error code, is
     * replaced by a fixed frame count times channels times bytes per sample; for example, stereo
     * 16-bit gives 3536*2*2 = 14144 bytes.
     */
    int getMinBufferSize(long targetPlaySample, int channelConfiguration, int pcmEncoding, int channelCount,
                         int bytesPerSample) {
        int bufferSize = 0;
        bufferSize = AudioTrack.getMinBufferSize((int) targetPlaySample, channelConfiguration, pcmEncoding);
        if (bufferSize < 0) {
            Logger.i(TAG, "minBufferSize = " + bufferSize + " mTargetPlaySample = " + targetPlaySample + "  channelConfiguration = " + channelConfiguration + "   pcmEncoding = " + pcmEncoding);
            bufferSize = 3536 * channelCount * bytesPerSample;
        }

        return bufferSize;
    }

    @Override
    public boolean createOutputDevice(final AudioInformation audioInformation,
                                      @NonNull final CreateAudioTrackInfo createAudioTrackInfo, CreateType createType) {
        // An invalid request returns false before the current track is touched.
        if (!createAudioTrackInfo.isValid()) {
            Logger.e(TAG, "createAudioTrack createAudioTrackInfo is invalid!");
            return false;
        }
        Logger.i(TAG, "[createAudioTrack] createAudioTrackInfo = " + createAudioTrackInfo + " type = " + createType);
        // Carried position and underruns are read from the old track here, before release()
        // destroys it.
        preHandleAudioTrackChange(createType);
        release();
        mBuffSize = createAudioTrackInfo.minPcmBufferSize;
        int transferMode = createAudioTrackInfo.transferMode;
        int trackBufferSizeInByte = 0;
        AudioTrack audioTrack = null;
        if (AudioTrack.MODE_STREAM == transferMode) {
            // 预留一块缓冲区
            long maxAudioTrackBufferTime = createAudioTrackInfo.maxAudioTrackBufferTime;
            // A non-positive requested buffer time falls back to the 1000 ms reference.
            if (maxAudioTrackBufferTime <= 0 || maxAudioTrackBufferTime == MAX_AUDIO_TRACK_BUFFER_TIME) {
                maxAudioTrackBufferTime = MAX_AUDIO_TRACK_BUFFER_TIME;
            }
            // buffer size is estimated with 2 bytes per sample
            final int times = Math.max((int) ((long) (maxAudioTrackBufferTime / (float) MAX_AUDIO_TRACK_BUFFER_TIME
                    * createAudioTrackInfo.sampleRate * createAudioTrackInfo.channelCount
                    * 2.0F) / createAudioTrackInfo.minPlayBackBufferSize + 1), MIN_AUDIO_TRACK_BUFFER_TIMES);
            // The times value above is the requested duration's PCM size, estimated at 2 bytes per
            // sample, divided by the platform minimum, plus one, and at least 1. For example, 1000
            // ms at 44100 Hz in stereo is 176400 bytes; with a 14144-byte minimum that gives 12 +
            // 1 = 13.
            Logger.i(TAG, "[createAudioTrack] times: " + times + ", MIN_AUDIO_TRACK_BUFFER_TIMES: " + MIN_AUDIO_TRACK_BUFFER_TIMES);
            // Tries the largest buffer first and steps down by two minimum sizes: 13, 11, ..., 1.
            // An even start such as 12 ends at 2, because 0 is below the floor.
            for (int i = times; i >= MIN_AUDIO_TRACK_BUFFER_TIMES; i -= 2) {
                try {
                    trackBufferSizeInByte = i * createAudioTrackInfo.minPlayBackBufferSize;
                    audioTrack = BaseDecodeDataComponent.instantiateAudioTrackCompat(createAudioTrackInfo.streamType,
                            createAudioTrackInfo.sampleRate, createAudioTrackInfo.channelConfiguration,
                            createAudioTrackInfo.pcmEncoding, trackBufferSizeInByte, createAudioTrackInfo.transferMode,
                            createAudioTrackInfo.audioUsage, createAudioTrackInfo.audioContentType);
                    Logger.i(TAG, "[createAudioTrack] new AudioTrack, bufferSizeInByte = " + trackBufferSizeInByte + " times = " + i);
                    final int state = audioTrack.getState();
                    // The first track that reaches INITIALIZED is kept. An exception moves the
                    // loop on to the next smaller size.
                    if (state == AudioTrack.STATE_INITIALIZED) {
                        break;
                    } else {
                        Logger.e(TAG, "[createAudioTrack] audioTrack create fail!!! state = " + state);
                        // A track that failed to initialise is released before the next try so its
                        // native resources are not held.
                        audioTrack.release();
                        audioTrack = null;
                    }
                } catch (Throwable t) {
                    Logger.e(TAG, "createAudioTrack stream mode exception!", t);
                }
            }

        } else if (AudioTrack.MODE_STATIC == transferMode) {
            // Static mode makes a single attempt at exactly the platform minimum size.
            trackBufferSizeInByte = createAudioTrackInfo.minPlayBackBufferSize;
            try {
                audioTrack = BaseDecodeDataComponent.instantiateAudioTrackCompat(createAudioTrackInfo.streamType,
                        createAudioTrackInfo.sampleRate, createAudioTrackInfo.channelConfiguration,
                        createAudioTrackInfo.pcmEncoding, trackBufferSizeInByte, transferMode,
                        createAudioTrackInfo.audioUsage, createAudioTrackInfo.audioContentType);
                if (audioTrack.getState() == AudioTrack.STATE_NO_STATIC_DATA) {
                    // audioTrack create success
                } else {
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (Throwable t) {
                Logger.e(TAG, "createAudioTrack static mode exception!", t);
            }
        }

        // One check covers both modes and the null left by any failure. On failure the old track
        // is already released, so the handler is left with no track and an error is reported.
        if (isAudioTrackInited(audioTrack, createAudioTrackInfo.transferMode)) {
            Logger.i(TAG, "[createAudioTrack] create audioTrack success createAudioTrackInfo = " + createAudioTrackInfo);
            mAudioTrack = audioTrack;
            mAudioOutputInfo = createAudioTrackInfo;
            mTrackBufferSizeInByte = trackBufferSizeInByte;
            return true;
        } else {
            Logger.e(TAG, "[createAudioTrack] create audioTrack failed! createAudioTrackInfo = "
                    + createAudioTrackInfo);
            onError(92, 66);
            return false;
        }
    }

    AudioTrack getAudioTrack() {
        return mAudioTrack;
    }

    /**
     * Frames written but not yet played, floored at 0. For example, 88200 stereo samples are 44100
     * frames; with the head at 30000 that leaves 14100.
     */
    long getAudioTrackRemainFrameCount() {
        int playbackHeadPosition = AudioUtil.getPlaybackHeadPositionSafely(mAudioTrack);
        // 已写未播放帧数 = max(mWriteShort/channel-headPosition, 0)
        long writeFrameCount = mWriteSampleCount / mAudioOutputInfo.channelCount;
        long remainFrameCount = Math.max(writeFrameCount - playbackHeadPosition, 0);
        return remainFrameCount;
    }

    /**
     * Bytes per second are channels times bytes per sample times rate. The integer division comes
     * before the multiply by 1000, so a 176400-byte buffer at 176400 B/s gives 1000, while a
     * 100000-byte buffer gives 0. A zero rate returns 0.
     */
    long getBufferedTime(AudioInformation audioInformation) {
        // bytes per second
        long bytesPerFrames = audioInformation.getChannels() * mAudioOutputInfo.bytesPerSample * audioInformation.getPlaySample();
        return bytesPerFrames > 0 ? mTrackBufferSizeInByte / bytesPerFrames * 1000 : 0;
    }

    @Override
    CreateAudioTrackInfo getCreateOutputDeviceInfo(int sampleRate, int channelCount, int defaultRequiredBytesPerSample,
                                                   boolean isPriorityFloatOutput, int leastCommonMultiple, int decodeBufferSize,
                                                   int streamType, int transferMode, int audioUsage,
                                                   int audioContentType, AudioDataType audioDataType) {
        // Maps the channel count to a channel mask. Counts 10, 12 and 14 are mapped only on API 32
        // or later, or when the configuration override is set. Any other count gets the stereo
        // mask, while channelCount itself is stored unchanged.
        int channelConfiguration;
        if (channelCount == 1) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        } else if (channelCount == 6) {
            channelConfiguration = AudioFormat.CHANNEL_OUT_5POINT1;
        } else if (channelCount == 8) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                channelConfiguration = AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            } else {
                channelConfiguration = AudioFormat.CHANNEL_OUT_7POINT1;
            }
        } else if (Build.VERSION.SDK_INT >= 32
                || AudioPlayerConfigure.isIgnoreAPILevelForChannelOver10()) {
            if (channelCount == 10) {
                // 7.1.2
                channelConfiguration = 3152124;
            } else if (channelCount == 12) {
                // 7.1.4
                channelConfiguration = 743676;
            } else if (channelCount == 14) {
                // 9.1.4
                channelConfiguration = 202070268;
            } else {
                channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
            }
        } else {
            channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        }

        // Halves the rate until it fits the device maximum; for example, 352800 becomes 176400
        // when the maximum is 192000.
        while (sampleRate > getMaxSupportSampleRate()) {
            sampleRate /= 2;
        }

        int bytesPerSample;
        boolean isUseFloatForHighDepth;

        final boolean isSupportHighBitDepth = isSupportHighBitDepth(channelCount);

        // With high bit depth supported and either float preferred or 3 or more bytes requested,
        // the requested width is kept and float encoding is used. In every other case
        // bytesPerSample ends at 2, because unsupported wide requests and requests under 2 are
        // forced to 2, and the remaining case already holds 2.
        if (isSupportHighBitDepth && (isPriorityFloatOutput || defaultRequiredBytesPerSample >= 3)) {
            bytesPerSample = defaultRequiredBytesPerSample;
            isUseFloatForHighDepth = true;
        } else if (!isSupportHighBitDepth && defaultRequiredBytesPerSample >= 3
                || defaultRequiredBytesPerSample < 2) {
            bytesPerSample = 2;
            isUseFloatForHighDepth = false;
        } else {
            bytesPerSample = defaultRequiredBytesPerSample;
            isUseFloatForHighDepth = false;
        }
        // Encoding follows from the choice above: float, 8-bit for one byte, otherwise 16-bit.
        int pcmEncoding;
        if (isUseFloatForHighDepth) {
            pcmEncoding = AudioFormat.ENCODING_PCM_FLOAT;
        } else if (bytesPerSample == 1) {
            pcmEncoding = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            pcmEncoding = AudioFormat.ENCODING_PCM_16BIT;
        }

        int minBufferSize = getMinBufferSize(sampleRate, channelConfiguration, pcmEncoding, channelCount, bytesPerSample);

        // When the decoder needs a block multiple greater than 1, the minimum size is combined
        // with it through AudioUtil.getLcm.
        if (leastCommonMultiple > 1) {
            minBufferSize = AudioUtil.getLcm(leastCommonMultiple, minBufferSize);
        }
        // The PCM buffer is never smaller than the decoder's own buffer. minPlayBackBufferSize
        // keeps the unenlarged minimum, which createOutputDevice multiplies.
        final int minPcmBufferSize = Math.max(minBufferSize, decodeBufferSize);
        CreateAudioTrackInfo createAudioTrackInfo = new CreateAudioTrackInfo();
        createAudioTrackInfo.sampleRate = sampleRate;
        createAudioTrackInfo.channelCount = channelCount;
        createAudioTrackInfo.bytesPerSample = bytesPerSample;
        createAudioTrackInfo.channelConfiguration = channelConfiguration;
        createAudioTrackInfo.pcmEncoding = pcmEncoding;
        createAudioTrackInfo.minPcmBufferSize = minPcmBufferSize;
        createAudioTrackInfo.minPlayBackBufferSize = minBufferSize;
        createAudioTrackInfo.isUseFloatForHighDepth = isUseFloatForHighDepth;
        createAudioTrackInfo.leastCommonMultiple = leastCommonMultiple;
        createAudioTrackInfo.decodeBufferSize = decodeBufferSize;
        createAudioTrackInfo.streamType = streamType;
        createAudioTrackInfo.audioUsage = audioUsage;
        createAudioTrackInfo.audioContentType = audioContentType;
        createAudioTrackInfo.transferMode = transferMode;
        createAudioTrackInfo.isPriorityFloatOutput = isPriorityFloatOutput;
        createAudioTrackInfo.audioDataType = audioDataType;
        return createAudioTrackInfo;
    }

    @Override
    DecodeDetailInfo getDecodeDetailInfo(int targetPlaySample, int exportChannels) {
        // Returns null when no track exists.
        if (mAudioTrack == null) {
            return null;
        }

        int bitRate = 0;
        // Maps the track's encoding to codes 2, 1 and 3. Other encodings leave 0.
        switch (mAudioTrack.getAudioFormat()) {
            case AudioFormat.ENCODING_PCM_16BIT:
                bitRate = 2;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                bitRate = 1;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bitRate = 3;
                break;
        }

        long duration = targetPlaySample;
        DecodeDetailInfo detailInfo = new DecodeDetailInfo(duration,
                mAudioOutputInfo.sampleRate, exportChannels, mAudioOutputInfo.bytesPerSample, bitRate);
        return detailInfo;
    }

    /**
     * Returns -1 without a usable track. Otherwise the result is (seek frame offset + head frames
     * beyond the player-change baseline) / rate * 1000, plus the carried position. For example, an
     * offset of 441000 with the head at 44100, a baseline of 0 and a rate of 44100 gives 11000 ms.
     * If the track throws, position stays 0 and only the carried value is returned.
     */
    @Override
    int getPlayPosition() {
        int position = 0;
        if (mAudioTrack == null || mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return -1;
        }
        try {
            long frameCount = mCurrentFrameCount + Math.max(
                    mAudioTrack.getPlaybackHeadPosition() - mLastPlayWriteFrameCount, 0);
            position = (int) (Math.round((double) frameCount / mAudioTrack.getSampleRate() * 1000));
        } catch (Exception e) {
            Logger.e(TAG, "getAudioTrackPosition", e);
        }
        position += mPositionBeforeFormatChange;
        return position;
    }

    @Override
    int getPlayState() {
        // Reports STOPPED when no track exists.
        int playState = AudioTrack.PLAYSTATE_STOPPED;
        if (mAudioTrack != null) {
            playState = mAudioTrack.getPlayState();
        }
        return playState;
    }

    int getPlaybackHeadPosition() {
        return AudioUtil.getPlaybackHeadPositionSafely(mAudioTrack);
    }

    /**
     * Converts getAudioTrackRemainFrameCount to ms at the configured rate; this needs
     * mAudioOutputInfo to be set.
     */
    @Override
    long getRemainTimeMs() {
        return Math.round((double) getAudioTrackRemainFrameCount() / mAudioOutputInfo.sampleRate * 1000);
    }

    int getSessionId() {
        int sessionId = 0;
        if (mAudioTrack != null) {
            sessionId = mAudioTrack.getAudioSessionId();
        }
        return sessionId;
    }

    /**
     * Track buffer in frames; for example, 176400 bytes / 2 / 2 = 44100 frames, which
     * getSetBufferTimeMs turns into 1000 ms at 44100 Hz.
     */
    @Override
    int getSetBufferFrameCount() {
        return mTrackBufferSizeInByte / mAudioOutputInfo.bytesPerSample / mAudioOutputInfo.channelCount;
    }

    @Override
    long getSetBufferTimeMs() {
        return Math.round((double) getSetBufferFrameCount() / mAudioOutputInfo.sampleRate * 1000);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    float getSpeed() {
        // Reports normal speed 1 when no track exists.
        if (mAudioTrack != null) {
            return mAudioTrack.getPlaybackParams().getSpeed();
        } else {
            return 1;
        }
    }

    @Override
    int getUnderrunCount() {
        int underrunCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mAudioTrack != null) { // 7.0开始支持
            underrunCount = mAudioTrack.getUnderrunCount();
        }
        return underrunCount + mUnderrunCountBeforeFormatChange - mLastPlayUnderrunCount;
    }

    @Override
    void handleSeek(long positionMillise) {
        if (mAudioTrack != null) {
            mCurrentFrameCount = Math.round(positionMillise / 1000.0 * mAudioTrack.getSampleRate());
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.pause();
                mAudioTrack.flush();
                mAudioTrack.play();
            } else {
                mAudioTrack.flush();
            }
            mWriteSampleCount = 0;
            mLastPlayWriteFrameCount = 0;
            mPositionBeforeFormatChange = 0;
        }
    }

    @Override
    boolean hasOutputInited() {
        // Uses the transfer mode of the last successful creation.
        return isAudioTrackInited(mAudioTrack, mAudioOutputInfo.transferMode);
    }

    @Override
    boolean isOutputParamsChanged(@NonNull CreateAudioTrackInfo createAudioTrackInfo) {
        // With no track the parameters always count as changed, which forces a creation.
        if (mAudioTrack == null) {
            return true;
        }

        return mAudioOutputInfo.isFormatChanged(createAudioTrackInfo);
    }

    @Override
    boolean isPlaying() {
        // Needs a track; this is not null-checked.
        return mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Reports false for six or more channels on the listed models when the manufacturer matches.
     * Otherwise support depends only on API 23 or later.
     */
    boolean isSupportHighBitDepth(int channelCount) {
        if (channelCount >= 6) {
            final String lowerCaseManufacturer = Build.MANUFACTURER.toLowerCase();
            if (lowerCaseManufacturer.contains("xiaomi") || lowerCaseManufacturer.contains("redmi")) {
                // 这些机型在 6 及以上声道不使用高位深
                for (String blackModel : XIAOMI_MODELS_FORBID_5POINT1_HIRES) {
                    if (blackModel.equalsIgnoreCase(Build.MODEL)) {
                        return false;
                    }
                }
            }
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Float output is reported only when the stored choice selected it and the device runs API 21
     * or later.
     */
    @Override
    boolean isUsingFloatForHighBitDepth() {
        // ENCODING_PCM_FLOAT support API Level 21
        return mAudioOutputInfo.isUseFloatForHighDepth && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sets the frames written so far as the new baseline, so getPlayPosition counts only head
     * progress past it. Clears the offsets and takes a new underrun baseline on API 24 and later.
     */
    void onPlayerChanged() {
        if (mAudioTrack != null) {
            mLastPlayWriteFrameCount = mWriteSampleCount / mAudioOutputInfo.channelCount;
            mPositionBeforeFormatChange = 0;
            mCurrentFrameCount = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mLastPlayUnderrunCount = mAudioTrack.getUnderrunCount();
                Logger.i(TAG, "onPlayerChanged mLastPlayUnderrunCount = " + mLastPlayUnderrunCount);
            }
        }
    }

    @Override
    void pause() {
        Logger.i(TAG, "pause enter");
        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                mAudioTrack.pause();
            }
        }
        Logger.i(TAG, "pause exit");
    }

    @Override
    void pauseRealTime() {
        try {
            if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED
                    && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                mAudioTrack.pause();
            }
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    @Override
    void play() {
        if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.play();
        }
    }

    @Override
    void release() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
            } catch (Throwable throwable) {
                Logger.e(TAG, "[releaseAudioTrack]", throwable);
            }
            try {
                mAudioTrack.flush();
            } catch (Throwable throwable) {
                Logger.e(TAG, "[releaseAudioTrack]", throwable);
            }
            try {
                mAudioTrack.release();
            } catch (Throwable throwable) {
                Logger.e(TAG, "[releaseAudioTrack]", throwable);
            }
            mAudioTrack = null;
        }
    }

    int reloadStaticData() {
        // Returns ERROR_DEAD_OBJECT when there is no track.
        return mAudioTrack != null ? mAudioTrack.reloadStaticData() : AudioTrack.ERROR_DEAD_OBJECT;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    void setSpeed(float speed) {
        if (mAudioTrack != null) {
            PlaybackParams playbackParams = mAudioTrack.getPlaybackParams();
            playbackParams.setSpeed(speed);
            mAudioTrack.setPlaybackParams(playbackParams);
        }
    }

    @Override
    void setStereoVolume(float volumeLeft, float volumeRight) {
        if (mAudioTrack != null) {
            try {
                Logger.i(TAG, "setStereoVolume mAudioTrack = " + mAudioTrack + " leftVolume = " + volumeLeft);
                mAudioTrack.setStereoVolume(volumeLeft, volumeRight);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "setVolume", e);
            }
        }
    }

    @Override
    void stop() {
        if (mAudioTrack != null) {
            if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                mAudioTrack.stop();
            }
        }
    }

    @Override
    void waitForOutputCompleted() throws InterruptedException {
        // 剩余时间
        long remainTimeMs = getRemainTimeMs();
        // 桶缓冲时间
        long setBufferTimeMs = getSetBufferTimeMs();
        // 要等待的时间，取小值
        long waitTime = Math.min(remainTimeMs, setBufferTimeMs);
        final int minAudioTrackWaitTimeMs = AudioPlayerConfigure.minAudioTrackWaitTimeMs;

        Logger.i(TAG, "[waitForAudioTrackCompleted] writeShortCount: " + mWriteSampleCount +
                ", remainTimeMs: " + waitTime + ", minAudioTrackWaitTimeMs: " + minAudioTrackWaitTimeMs);
        if (waitTime > 0) {
            synchronized (this) {
                wait(Math.max(minAudioTrackWaitTimeMs, waitTime));
            }
        }
    }

    @Override
    int writeBuffer(BufferInfo bufferInfo) {
        final int writeSize = mAudioTrack.write(bufferInfo.byteBuffer, 0, bufferInfo.bufferSize);
        if (writeSize < 0) {
            if (mAudioOutputInfo.transferMode == AudioTrack.MODE_STATIC ||
                    mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Logger.e(TAG, "mAudioTrack write bytes failed: " + writeSize +
                        ", expect: " + bufferInfo.bufferSize);
                onError(92, 102);
            } else {
                Logger.i(TAG, "write data to audiotrack failed, but it's OK");
            }
        } else {
            if (writeSize != bufferInfo.bufferSize) {
                Logger.w(TAG, "mAudioTrack write bytes not equal: " + writeSize +
                        ", expect: " + bufferInfo.bufferSize);
                if (writeSize == 0) {
                    continuousWriteZeroCount++;
                    if (continuousWriteZeroCount >= 5){
                        Logger.w(TAG, "continuous write zero");
                        onError(92, 105);
                    }
                }else {
                    continuousWriteZeroCount = 0;
                }
            } else {
                continuousWriteZeroCount = 0;
            }
            mWriteSampleCount += writeSize / 2;
        }
        return writeSize;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    int writeFloatBuffer(FloatBufferInfo floatBufferInfo) {
        final int writeSize = mAudioTrack.write(floatBufferInfo.floatBuffer, 0, floatBufferInfo.bufferSize,
                AudioTrack.WRITE_BLOCKING);
        if (writeSize < 0) {
            if (mAudioOutputInfo.transferMode == AudioTrack.MODE_STATIC ||
                    mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                Logger.w(TAG, "mAudioTrack write float failed: " + writeSize +
                        ", expect: " + floatBufferInfo.bufferSize);
                onError(92, 102);
            } else {
                Logger.i(TAG, "write data to audiotrack failed, but it's OK");
            }
        } else {
            if (writeSize != floatBufferInfo.bufferSize) {
                Logger.e(TAG, "mAudioTrack write float not equal: " + writeSize +
                        ", expect: " + floatBufferInfo.bufferSize);
                if (writeSize == 0) {
                    continuousWriteZeroCount++;
                    if (continuousWriteZeroCount >= 5){
                        Logger.w(TAG, "continuous write zero");
                        onError(92, 105);
                    }
                }else {
                    continuousWriteZeroCount = 0;
                }
            } else {
                continuousWriteZeroCount = 0;
            }
            mWriteSampleCount += writeSize;
        }
        return writeSize;
    }
}
