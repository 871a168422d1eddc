/*
 * Provides the shared base for audio output handlers. Subclasses must implement seeking,
 * play-state queries, stop, pause, real-time pause, release and the computation of output-device
 * parameters. The remaining hooks default to no-ops or to zero, false or null results, which a
 * subclass overrides as needed. The chosen output parameters live in mAudioOutputInfo, which the
 * sample-rate, bit-depth and data-type getters read and correctTargetBitDepth rewrites. Errors are
 * passed through onError to whichever callback was last set.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;

public abstract class BaseOutputHandler {

    private static final String TAG = "BaseOutputHandler";
    protected int mTrackBufferSizeInByte;
    @NonNull
    protected CreateAudioTrackInfo mAudioOutputInfo = new CreateAudioTrackInfo();
    protected ErrorCallback mErrorCallback = null;
    /**
     * Stays -1 until a subclass assigns it, so getDecoderBufferSize reports -1 as the unset value.
     */
    protected int mBuffSize = -1;

    public enum CreateType {
        Type_SourceChange,      //创建初始化
        Type_FormatChange,      //运行时切歌
        Type_WriteFailed;       //writeFailed后重新创建
    }

    abstract void handleSeek(long seekMs);

    abstract boolean isPlaying();

    abstract void stop();

    abstract void pause();

    abstract void release();

    abstract void pauseRealTime();

    long getSetBufferTimeMs() {
        return 0;
    }

    int getSetBufferFrameCount() {
        return 0;
    }

    int getPlayPosition() {
        return 0;
    }

    long getRemainTimeMs() {
        return 0;
    }

    float getSpeed() {
       return 0f;
    }

    abstract CreateAudioTrackInfo getCreateOutputDeviceInfo(int channelInConfig, int sampleRateInHz, int audioFormat, boolean cmdSetBufferTime, int bufferTimeMs, int trackBuffMinSizeInByte, int playReferenceSampleRate, int bitDepth, int channels, int frameSize, AudioDataType type);

    /**
     * Returning false here reports that no device was created; a handler that actually opens an
     * output must override it.
     */
    public boolean createOutputDevice(@NonNull AudioInformation audioInfo, @NonNull CreateAudioTrackInfo outputInfo, CreateType createType){
        return false;
    }

    boolean isOutputParamsChanged(@NonNull CreateAudioTrackInfo newParams) {
        return false;
    }

    void setSpeed(float newSpeed) {
    }

    void setStereoVolume(float leftGain, float rightGain) {
    }

    int writeBuffer(BufferInfo bufferInfo) {
        return 0;
    }

    int writeFloatBuffer(FloatBufferInfo bufferInfo) {
        return 0;
    }

    void play() {
    }

    int getPlayState() {
        return 0;
    }

    int getDecoderBufferSize() {
        return mBuffSize;
    };

    void waitForOutputCompleted() throws InterruptedException {

    }

    /**
     * Derives a bit depth from the stream's total size, duration, channel count and sample rate,
     * then writes that same value into both the output info and the audio information so the two
     * agree; the value is also returned to the caller.
     */
    int correctTargetBitDepth(long totalSize, long durationMs, @NonNull AudioInformation audioInformation) {
        mAudioOutputInfo.bytesPerSample = AudioRecognition.calcBitDept(totalSize, durationMs, audioInformation.getChannels(), audioInformation.getSampleRate());
        audioInformation.setBitDept(mAudioOutputInfo.bytesPerSample);
        Logger.w(TAG, "[correctTargetBitDepth] create audiotrack with wrong bitDepth, there may cause some problem!!" +
                " mTargetBitDepth:" + mAudioOutputInfo.bytesPerSample);
        return mAudioOutputInfo.bytesPerSample;
    }

    int getOutputSampleRate() {
        return mAudioOutputInfo.sampleRate;
    }

    int getOutputBitDepth() {
        return mAudioOutputInfo.bytesPerSample;
    }

    AudioDataType getOutputDataType() {
        return mAudioOutputInfo.audioDataType;
    }

    int getUnderrunCount() {
        return 0;
    }

    boolean hasOutputInited(){
        return false;
    }

    @Nullable
    DecodeDetailInfo getDecodeDetailInfo(int decoderType, int bufferSize) {
        return null;
    }

    boolean isUsingFloatForHighBitDepth() {
        return false;
    }

    public void setErrorCallback(ErrorCallback callback) {
        this.mErrorCallback = callback;
    }

    /**
     * Reads the field once into a local, so a callback cleared by another thread between the null
     * check and the call cannot cause a NullPointerException.
     */
    protected void onError(int errorCode, int extra) {
        ErrorCallback callback = this.mErrorCallback;
        if (callback != null) {
            callback.onError(errorCode, extra);
        }
    }
}
