/*
 * Holds the shared tuning settings a player uses for track transitions: seamless gapless switching
 * (preload gaps, silent-frame trimming and threshold), cross-fade timing and curve, auto-mix
 * in/out points, and a retry limit for failed writes. Callers push values in through the setters,
 * and the settings are kept in protected fields. Several setters validate their input and report
 * success as a boolean. The others store whatever they are given. The two abstract getters for the
 * start and end empty-frame times are left to the concrete player.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.util.Logger;

public abstract class NewPlayerBase {

    private final String TAG = "NewPlayerBase";

    public abstract long getEndEmptyFrameTime();

    public abstract long getStartEmptyFrameTime();

    protected long mSeamlessPreLoadMaxGapInMs = 0;
    protected long mSeamlessPreLoadMinGapInMs = 0;
    protected long mSeamlessEndEmptyFrameRemoveTime = 0;  //切歌末尾连续空帧移除时间(ms)
    protected int mSeamlessEndEmptyCheckTime = 0;  //切歌末尾连续空帧检测时间(ms)
    protected long mSeamlessStartEmptyFrameRemoveTime = 0; //切歌开始连续空帧移除时间(ms)
    //起始非空帧检测时间
    protected int mSeamlessStartNotEmptyCheckTime = 0;
    /**
     * Level below which a frame counts as empty, in dB, matching the setter name
     * setSeamlessEmptyFrameThrDb; the default is -45, and the setter applies no range check.
     */
    protected float mSeamlessEmptyFrameThr = -45;

    protected long mCrossFadeTimeInMs = 0;
    protected long mCrossFadePreLoadTimeInMs = 0;
    protected long mCrossFadePrepareNextMinTimeInMs = 0;

    protected long mAutoMixInTimeMs = 0;
    protected int mAutoMixInCrossTimeMs = 0;
    protected long mAutoMixOutTimMs = 0;
    protected int mAutoMixOutCrossTimMs = 0;
    protected int mAutoMixPreLoadTimeMs = 0;
    protected int mAutoMixPrepareNextMinTimeMs = 0;
    protected int mWriteFailedMaxRecreateCount = 0;

    /**
     * Starts as PLAY_STRATEGY_NONE until setPlayStrategy supplies a non-null value.
     */
    protected PlayStrategy mCurPlayStrategy = PlayStrategy.PLAY_STRATEGY_NONE;
    protected CrossFadeModulatorType mCrossFadeModulatorType = CrossFadeModulatorType.MODULATOR_TYPE_LINEAR;

    /**
     * The auto-mix getters widen the int cross times to long, so callers see one type for all four
     * values.
     */
    public long getAutoMixInCrossTimeMs() {
        return mAutoMixInCrossTimeMs;
    }

    public long getAutoMixInTimeMs() {
        return mAutoMixInTimeMs;
    }

    public long getAutoMixOutCrossTimeMs() {
        return mAutoMixOutCrossTimMs;
    }

    public long getAutoMixOutTimeMs() {
        return mAutoMixOutTimMs;
    }

    public boolean setAutoMixPreLoadTimeInMs(int autoMixPreloadTimeMs, int autoMixPrepareNextMixTimeMs) {
        Logger.i(TAG, "setAutoMixPreLoadTimeInMs autoMixPreloadTimeMs = " + autoMixPreloadTimeMs + " autoMixPrepareNextMixTimeMs = "
                + autoMixPrepareNextMixTimeMs);
        // Validation is all-or-nothing: the preload time must be positive and the prepare-next
        // time non-negative, or neither field changes. For example, (0, 100) returns false and
        // keeps the old pair, while (3000, 0) is accepted.
        if (autoMixPreloadTimeMs <= 0 || autoMixPrepareNextMixTimeMs < 0) {
            return false;
        }
        this.mAutoMixPreLoadTimeMs = autoMixPreloadTimeMs;
        this.mAutoMixPrepareNextMinTimeMs = autoMixPrepareNextMixTimeMs;
        return true;
    }

    /**
     * Takes no validation step, so negative or zero times are stored as given and the result is
     * always true.
     */
    public boolean setAutoMixTime(long autoMixInTimeMs, int autoMixInCrossTimeMs, long autoMixOutTimeMs, int autoMixOutCrossTimeMs) {
        Logger.i(TAG, "setAutoMixTime autoMixInTimeMs = " + autoMixInTimeMs + " autoMixInCrossTimeMs = " + autoMixInCrossTimeMs + " autoMixOutTimeMs = " + autoMixOutTimeMs + " autoMixOutCrossTimeMs " + autoMixOutCrossTimeMs);
        this.mAutoMixInTimeMs = autoMixInTimeMs;
        this.mAutoMixInCrossTimeMs = autoMixInCrossTimeMs;
        this.mAutoMixOutTimMs = autoMixOutTimeMs;
        this.mAutoMixOutCrossTimMs = autoMixOutCrossTimeMs;
        return true;
    }

    public boolean setCrossFadeAndPreloadTimeInMs(long crossFadeTimeInMs, long crossFadePreLoadTimeInMs, long crossFadePrepareNextMinTimeInMs) {
        Logger.i(TAG, "setCrossFadeAndPreloadTimeInMs crossFadeTimeInMs = " + crossFadeTimeInMs + " crossFadePreLoadTimeInMs = " + crossFadePreLoadTimeInMs);
        // The fade length must be strictly positive, while preload and prepare-next may be zero;
        // any failing value leaves all three fields untouched.
        if (crossFadeTimeInMs <= 0 || crossFadePreLoadTimeInMs < 0 || crossFadePrepareNextMinTimeInMs < 0) {
            return false;
        }
        this.mCrossFadeTimeInMs = crossFadeTimeInMs;
        this.mCrossFadePreLoadTimeInMs = crossFadePreLoadTimeInMs;
        this.mCrossFadePrepareNextMinTimeInMs = crossFadePrepareNextMinTimeInMs;
        return true;
    }

    // 设置淡入淡出的调制方式，默认为线性调制
    public void setCrossFadeModulatorType(CrossFadeModulatorType type) {
        // A null type is ignored, and the log line is written only when the curve actually
        // changes.
        if (type != null && mCrossFadeModulatorType != type) {
            Logger.i(TAG, "setCrossFadeModulatorType mCrossFadeModulatorType = " + mCrossFadeModulatorType + " type = " + type);
            mCrossFadeModulatorType = type;
        }
    }

    // 设置播放策略
    public void setPlayStrategy(PlayStrategy strategy) {
        // A null strategy is ignored, and re-setting the current strategy is a no-op without
        // logging.
        if (strategy != null && mCurPlayStrategy != strategy) {
            Logger.i(TAG, "setPlayStrategy mCurPlayStrategy = " + mCurPlayStrategy + " strategy = " + strategy);
            mCurPlayStrategy = strategy;
        }
    }

    public void setSeamlessEmptyFrameThrDb(float thr) {
        mSeamlessEmptyFrameThr = thr;
    }

    public void setSeamlessEndEmptyFrameRemoveTimeMs(long time, int emptyCheckTime) {
        Logger.i(TAG, "setSeamlessEndEmptyFrameRemoveTimeMs time = " + time + " emptyCheckTime = " + emptyCheckTime);
        mSeamlessEndEmptyFrameRemoveTime = time;
        mSeamlessEndEmptyCheckTime = emptyCheckTime;
    }

    public void setSeamlessPreLoadGapInMs(long preLoadMaxGapInMs, long preloadMinGapInMs) {
        Logger.i(TAG, "setSeamlessPreLoadGapInMs preLoadMaxGapInMs = " + preLoadMaxGapInMs + " preloadMinGapInMs = " + preloadMinGapInMs);
        mSeamlessPreLoadMaxGapInMs = preLoadMaxGapInMs;
        mSeamlessPreLoadMinGapInMs = preloadMinGapInMs;
    }

    public void setSeamlessStartEmptyFrameRemoveTimeMs(long time) {
        Logger.i(TAG, "setStartEmptyFrameRemoveTimeMs time = " + time);
        mSeamlessStartEmptyFrameRemoveTime = time;
    }

    public void setWriteFailedMaxRecreateCount(int count) {
        mWriteFailedMaxRecreateCount = count;
    }
}
