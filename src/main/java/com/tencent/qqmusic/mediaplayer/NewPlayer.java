/*
 * Plays a queue of CommonPlayer sources in turn through one output device, on a decode thread the
 * constructor starts. addPlayer makes this object each player's delegate and routes its events
 * through playerListenerCallback. The loop takes the queue head as working player, waits until it
 * is ready, then runs decode, conversion, effect and write rounds until the track ends, fails or
 * is stopped. Calls from other threads mostly set shared fields or push seeks, which the loop
 * reads each round. Near a track's end it asks the owner to prepare the next player, cross-fade or
 * auto mix, and may trim silence for a gapless change.
 */
package com.tencent.qqmusic.mediaplayer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener;
import com.tencent.qqmusic.mediaplayer.codec.BaseDecoder;
import com.tencent.qqmusic.mediaplayer.upstream.ListPlayerListenerCallback;
import com.tencent.qqmusic.mediaplayer.usb.UsbAudioDeviceManager;
import com.tencent.qqmusic.mediaplayer.util.AudioDataType;
import com.tencent.qqmusic.mediaplayer.util.Logger;
import com.tencent.qqmusic.mediaplayer.util.Util4Phone;
import com.tencent.qqmusic.mediaplayer.util.WaitNotify;
import com.tencent.qqmusic.mediaplayer.utils.AudioUtil;
import com.tencent.qqmusic.mediaplayer.utils.PlayStuckTraceWatch;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class NewPlayer extends NewPlayerBase implements PlayerDelegate, INewPlayer, Runnable {
    private static final String TAG = "NewPlayer";

    /**
     * Passed as the first argument of mSignalControl.doWait while the first prepared player waits
     * for a start call; the wait also ends on doNotify or on the exit flag.
     */
    private static final int CALL_PREPARED_DELAY_TIME = 20;
    /**
     * Window in ms before the end of a track. If the decoder stops at or after duration minus this
     * value, decodeEndOrFailed treats it as a normal end, not a failure. Example: for a 200000 ms
     * track, stopping at 196000 counts as complete and stopping at 190000 counts as a failure.
     */
    private static final int USE_AUDIO_TRACK_TIME_THRESHOLD = 5000;
    private static final AtomicInteger PLAYER_ID_CREATOR = new AtomicInteger(0);
    /**
     * Each instance takes the next value of the shared atomic counter, so ids start at 1 and are
     * not repeated across threads; in this class the id appears only in log lines.
     */
    int mPlayerID = PLAYER_ID_CREATOR.addAndGet(1);

    /**
     * Blocks the decode thread while the first prepared player waits to be started and while
     * paused. startInternal, refreshTimeAndNotify and exitDecoderThread wake it with doNotify, but
     * only when isWaiting reports a waiter.
     */
    @NonNull
    private final WaitNotify mSignalControl = new WaitNotify();
    // player线程 -> eventHandler线程prepared、trace callback
    private final ReentrantLock mPlayerPreparedLock = new ReentrantLock();
    /**
     * The decode loop awaits this condition until the working player reaches state 3, 4 or 5.
     * onPrepared, onError for the working player and exitDecoderThread signal it while holding
     * mPlayerPreparedLock, the same lock the loop holds while it checks the state and awaits.
     */
    private final Condition mPlayerPreparedCondition = mPlayerPreparedLock.newCondition();
    /**
     * Last position computed by getCurrentPosition. It is returned unchanged when the device
     * reports -1 or there is no audio information, and a successful seek sets it to the target
     * directly.
     */
    private long mCurPosition = 0;

    /**
     * Set by the first non-empty buffer of the working player and cleared when each new player
     * starts. If decoding yields nothing before it is set, decodeEndOrFailed treats that as a
     * failure.
     */
    private boolean mHasDecodeSuccess = false;
    /**
     * Integer PCM for the current round. Decoding, bit-depth conversion, effects, resampling and
     * silence trimming rewrite it in place before the write, and a partial write leaves only the
     * unwritten tail in it.
     */
    private final BufferInfo mDecodeBufferInfo = new BufferInfo();
    /**
     * Scratch target for steps that cannot write into mDecodeBufferInfo directly; each step copies
     * its result back into mDecodeBufferInfo.
     */
    final BufferInfo mTempDecodeBufferInfo = new BufferInfo();
    /**
     * Float copy of the round's PCM, filled by handleBitDepth only when the output handler uses
     * float for high bit depth. In that mode effects, resampling, trimming and the non-USB write
     * all work on this buffer.
     */
    private final FloatBufferInfo mFloatBufferInfo = new FloatBufferInfo();
    /**
     * Scratch target for the float steps, copied back into mFloatBufferInfo after use.
     */
    final FloatBufferInfo mTempFloatBufferInfo = new FloatBufferInfo();
    /**
     * Buffer decoded ahead from the next player by preDecodeWhenNextPrepared. When a new working
     * player starts with this buffer non-empty, the loop sets usePreDecodeData, and decodeData
     * uses the buffer once in place of a decoder call and then drops it.
     */
    private BufferInfo mPreDecodeBufferInfo = null;
    private volatile boolean usePreDecodeData = false;
    /**
     * Handler on the shared event looper. postRunnable sends posted callbacks through it, and
     * releaseEventLooper nulls it, so later posts are dropped.
     */
    @Nullable
    private Handler mEventHandler;
    @Nullable
    private Looper mEventLooper;

    /**
     * Number of output-device rebuilds after write errors. Once it reaches
     * mWriteFailedMaxRecreateCount, further write errors are passed on as ordinary errors.
     */
    protected int mWriteFailedRecreateCount = 0;
    // 最后一个为生效的seek
    private final Stack<Integer> mSeekRecord = new Stack<>();
    /**
     * Byte count asked of the decoder per call. It is refreshed from the output handler whenever
     * createOutputDeviceIfNeed rebuilds the device.
     */
    private int mDecodeBuffSize;
    /**
     * Result of the latest decoder call. When a round produces no data, it is passed to
     * decodeEndOrFailed as the error code.
     */
    private int mDecodeDataResult = 0;
    /**
     * Output bit depth found after the first decode; zero means not yet determined, which makes
     * decodeData decode extra data so the depth can be detected.
     */
    private int mPlayBitDept = 0;
    /**
     * Running total of decoded bytes, handed to correctTargetBitDepth when the source reports a
     * bit depth of 0.
     */
    private long mTotalPcm = 0;
    /**
     * Set by callbackAudioListener from the listeners' result; when true, the round's write and
     * stall check are skipped.
     */
    private boolean mHasTerminal = false;
    /**
     * Set by the first successful seek and never cleared in this class; from then on onPlayStuck
     * stops reporting stalls.
     */
    private boolean mHasSeeked = false;
    /**
     * Set by flushIfWorking. handleSeekAction only logs the device position and clears it, and
     * only when no seek is pending.
     */
    private boolean mNeedFlush = false;
    /**
     * Ends both loops of newPlayerLoop. It is set by exitDecoderThread or exitNotCallback, and
     * releaseLoopResource reads it to skip the completion callback. It is volatile because other
     * threads write it.
     */
    private volatile boolean mIsExitLoop = false;

    // seamless
    // end
    private boolean mEndEmptyFrameDetectStarted = false;
    /**
     * End-silence state. Detection turns on near the end once the next player can follow
     * seamlessly. The before-decode time is the silence cut from the last buffer, in ms, and the
     * after-decode time is the decoded time still left at that point. Their sum,
     * getEndEmptyFrameTime, becomes the player's tail skip time.
     */
    private long mEndEmptyFrameDurationBeforeDecodeTime = 0;
    private long mEndEmptyFrameDurationAfterDecodeTime = 0;
    // start
    private boolean mStartEmptyFrameDetectStarted = false;
    /**
     * Set when a track ends naturally or on trailing silence. The next player reads it once to
     * decide whether to look for leading silence, and it is then cleared.
     */
    private boolean mIsSeamlessChangeToNext = false;
    /**
     * Ms of leading silence dropped from the current track. getCurrentPosition adds it back
     * because the device position only counts audio that was written.
     */
    private long mStartSkipTime = 0;
    /**
     * Same value as mStartSkipTime once detection ends, kept for getStartEmptyFrameTime and the
     * player's head skip time.
     */
    private long mStartEmptyFrameTime = 0;

    /**
     * Ensures onStartPrepareNext is asked at most once per working player, since it is reset when
     * a new player starts. Cross-fade and auto-mix requests are only made after it is set.
     */
    private boolean mHasAskPrepareNext = false;

    /**
     * Players waiting to play, in the order they were added. prepareNextPlayer pops the head to
     * make it the working player, and canSeamlessChangeToNextPlayer peeks at it. The concurrent
     * deque lets control threads add and remove entries while the decode thread reads.
     */
    private final LinkedBlockingDeque<CommonPlayer> mPlayersList = new LinkedBlockingDeque<>();

    /**
     * Keeps, for each added player, a callback list built from that player's original listeners;
     * entries are removed and handed back to the player when it leaves this object.
     */
    private final SeamlessPlayersListenerCallback mSeamlessPlayersListenerCallback =
            new SeamlessPlayersListenerCallback();
    /**
     * Player currently being decoded. Only the decode thread assigns it, in prepareNextPlayer, at
     * the end of a track and in releaseWorkingPlayer. Every *IfWorking method compares its
     * argument with it by identity.
     */
    @Nullable
    private volatile CommonPlayer mWorkingPlayer = null;
    /**
     * Audio information of the working player, copied when the track starts; getDuration and the
     * format steps read it.
     */
    @Nullable
    protected AudioInformation mInformation = null;
    /**
     * Output format of the working player, copied when the track starts. handleAudioEffect
     * replaces it when effects change the sample rate or channel count, and
     * createOutputDeviceIfNeed builds the device from it.
     */
    @Nullable
    protected CreateAudioTrackInfo mCreateAudioTrackInfo = null;
    /**
     * State of this object as a whole. The values tested here are 0 by isIdle, 4 by isPlaying, 5
     * by isPaused, 6 by isStopped, 7 by isCompleted, 8 by isEnd and 9 by isError.
     */
    @NonNull
    private final PlayerStateRunner mStateRunner = new PlayerStateRunner(0);
    /**
     * Owner hooks. onPlayerPrepared and onSeamlessChanged run directly on the decode thread,
     * onStartPlay runs on the caller's thread, and the prepare-next, cross-fade and auto-mix
     * requests are posted to the event handler.
     */
    @NonNull
    private final NewPlayerCallback mNewPlayerCallback;

    /**
     * Chosen once, at construction, from whether USB output is usable. It is the single device
     * every track is written to.
     */
    private BaseOutputHandler mOutputDeviceHandler =
            OutputDeviceManager.getOutputDeviceHandler(
                    UsbAudioDeviceManager.getInstance().canUseUsbOutput()
            );
    /**
     * True until the first working player is finished. Only the first player waits after preparing
     * for a start call, and while it is true an empty queue makes the loop sleep and retry instead
     * of exiting.
     */
    private boolean mIsFirstPlayer = true;

    // 华为Android O及以上把设置音量转为异步处理
    private boolean mIsMatchSetVolumeAsync;

    /**
     * With mIsMatchSetVolumeAsync set, setVolumeIfWorking only stores the volumes here, and
     * handleVolumeSet applies them on the decode thread at the next round. Fade factors always
     * multiply these base volumes, and ending a fade restores them.
     */
    private volatile boolean mNeedSetVolume = false;
    private volatile float mLeftVolume = 1.0f;
    private volatile float mRightVolume = 1.0f;

    private volatile int prePlayerPlayStuckTimes = 0;
    /**
     * Device underrun count seen at the last stall check, reset for each track, so only increases
     * beyond it are reported as new stalls.
     */
    private volatile int mAudioTrackUnderrunCount = 0;
    /**
     * True for the first round of each track, which the stall check below Android N skips.
     */
    private volatile boolean isFirstDecode = true;

    /**
     * Set by resetIfWorking for the working player so that the reset runs on the decode thread at
     * the start of the next round; that round then leaves the track.
     */
    @Nullable
    private volatile CommonPlayer mNeedToResetPlayer = null;
    /**
     * Set by stopIfWorking for the working player and handled like mNeedToResetPlayer. Both are
     * read and cleared before use, so each request is carried out once.
     */
    @Nullable
    private volatile CommonPlayer mNeedToStopPlayer = null;
    //cross fade
    private long mFirstAskStartCrossFadeTime = 0;
    /**
     * Set inside the posted cross-fade request once the owner returns true; until then each round
     * with a short enough interval posts another request. mFirstAskStartCrossFadeTime keeps the
     * wall-clock time of the first request, with 0 meaning none yet.
     */
    private boolean mHasStartCrossFade = false;
    /**
     * Fade state read by handleVolumeSet each round. The modulators hold start and end positions
     * in decoder time and give the gain factor at a position.
     */
    private volatile boolean mIsFadingOut = false;
    private CrossFadeModulatorBase mFadeOutModulator = null;
    private volatile boolean mIsFadingIn = false;
    private CrossFadeModulatorBase mFadeInModulator = null;
    /**
     * Set by pause and seek through stopFadeInFadeOut. The next handleVolumeSet ends a running
     * fade-in, restoring the base volume, and clears the flag.
     */
    private volatile boolean mStopFadeInFadeOut = false;
    //auto mix
    private long mFirstAskStartAutoMixTime = 0;
    /**
     * Set inside the posted auto-mix request when the owner accepts; mFirstAskStartAutoMixTime
     * records when the first request ran.
     */
    private boolean mHasStartAutoMix = false;

    /**
     * Installed on every added player in place of its own listeners. It forwards events to
     * mSeamlessPlayersListenerCallback, and for the working player it also updates this object's
     * state and wakes the decode loop.
     */
    private final PlayerListenerCallback playerListenerCallback = new PlayerListenerCallback() {
        @Override
        public void onBufferingUpdate(BaseMediaPlayer bmp, int percent) {
            mSeamlessPlayersListenerCallback.onBufferingUpdate(bmp, percent);
        }

        @Override
        public void onCompletion(BaseMediaPlayer bmp) {
            Logger.i(TAG, "playerListenerCallback.onCompletion bmp = " + bmp);
            mSeamlessPlayersListenerCallback.onCompletion(bmp);
        }

        @Override
        public void onError(final BaseMediaPlayer bmp, final int what, final int extra, int subErrCode) {
            Logger.e(TAG, "playerListenerCallback.onError bmp = " + bmp + " what = " + what + ", extra = " + extra);
            // Only errors of the working player change this object's state; errors of queued
            // players are just forwarded.
            if (bmp == mWorkingPlayer) {
                // 写入失败的情况下，尝试重新创建AudioTrack 重新写入
                if (what == 92 && (extra == 102 || extra == 105)) {
                    // Write errors (92 with extra 102 or 105) rebuild the output device up to
                    // mWriteFailedMaxRecreateCount times. A rebuild swallows the error, and
                    // playback resumes if the old device was playing.
                    if (mWriteFailedRecreateCount < mWriteFailedMaxRecreateCount) {
                        ++mWriteFailedRecreateCount;
                        // Read before the rebuild so that playback can be restarted on the new
                        // device.
                        boolean isPlaying = mOutputDeviceHandler.isPlaying();
                        if (createOutputDeviceIfNeed(
                                BaseOutputHandler.CreateType.Type_WriteFailed) && isPlaying) {
                            mOutputDeviceHandler.play();
                        }
                        return;
                    }
                }

                // Moving to state 9 and signalling wakes a loop waiting for preparation, and the
                // inner loop stops at its next isError check before the error is forwarded.
                try {
                    mPlayerPreparedLock.lock();
                    mStateRunner.transfer(9);
                    mPlayerPreparedCondition.signalAll();
                } finally {
                    mPlayerPreparedLock.unlock();
                }

                mSeamlessPlayersListenerCallback.onError(bmp, what, extra, subErrCode);
            } else {
                mSeamlessPlayersListenerCallback.onError(bmp, what, extra, subErrCode);
            }
        }

        @Override
        public void onPrepared(BaseMediaPlayer bmp) {
            Logger.i(TAG, "playerListenerCallback.onPrepared bmp = " + bmp);
            if (bmp == mWorkingPlayer) {
                try {
                    mPlayerPreparedLock.lock();
                    // Updates the state and signals under the prepared lock, so a decode loop
                    // waiting for this player re-checks its state.
                    mStateRunner.transfer(3, 0, 1, 2);
                    mPlayerPreparedCondition.signalAll();
                } finally {
                    mPlayerPreparedLock.unlock();
                }
            }
        }

        @Override
        public void onSeekComplete(BaseMediaPlayer bmp, int seekPosition) {
            Logger.i(TAG, "playerListenerCallback.onSeekComplete bmp = " + bmp + " seekPosition = " + seekPosition);
            mSeamlessPlayersListenerCallback.onSeekComplete(bmp, seekPosition);
        }

        @Override
        public void onStarted(BaseMediaPlayer bmp) {
            mSeamlessPlayersListenerCallback.onStarted(bmp);
        }

        @Override
        public void onStateChanged(BaseMediaPlayer bmp, int state) {
            // State changes of queued players are forwarded but never move this object's state.
            if (bmp == mWorkingPlayer) {
                mStateRunner.transfer(state);
            }

            mSeamlessPlayersListenerCallback.onStateChanged(bmp, state);
        }
    };

    /**
     * Starts each runnable on a new thread named NewPlayer_Decode. startDecodeLoopThread passes a
     * null handler, and run catches Throwable itself.
     */
    private final QMThreadExecutor decodeLoopThreadExecutor = new QMThreadExecutor() {
        @Override
        public void execute(Runnable runnable, Thread.UncaughtExceptionHandler handler) {
            Thread thread = new Thread(runnable, "NewPlayer_Decode");
            thread.setUncaughtExceptionHandler(handler);
            thread.start();
        }
    };

    /**
     * The boolean results of onStartCrossFade and onStartAutoMix tell whether the transition
     * began; a true result stops further requests for that track.
     */
    public interface NewPlayerCallback {
        void onStartPrepareNext(NewPlayer newPlayer);

        boolean onStartCrossFade(NewPlayer newPlayer, CommonPlayer workingPlayer);

        boolean onStartAutoMix(NewPlayer newPlayer, CommonPlayer workingPlayer, long remainTime);

        void onStartPlay(NewPlayer newPlayer);

        void onPlayerPrepared(NewPlayer newPlayer, CommonPlayer workingPlayer,
                boolean isSeamlessChangeToNext, long timeStamp);

        void onSeamlessChanged(NewPlayer newPlayer, CommonPlayer workingPlayer,
                long timeStamp, long audioTrackRemainTime);
    }

    /**
     * NewPlayer构造函数
     */
    public NewPlayer(@NonNull NewPlayerCallback newPlayerCallback) {
        Logger.i(TAG, "NewPlayer mPlayerID = " + mPlayerID);
        mNewPlayerCallback = newPlayerCallback;
        mIsMatchSetVolumeAsync = Util4Phone.isMatchHuaweiAboveAndroidO();
        initStates();
        initEventLooper();

        // The thread starts last because its loop relies on the state, the output error callback
        // and the event handler set up just before.
        startDecodeLoopThread();
    }

    /**
     * Called from control threads. Locking on mSeekRecord pairs with handleSeekAction, so a push
     * never interleaves with its pop-and-clear. Example: seeks to 10000 and then 30000 between two
     * rounds result in a single seek to 30000.
     */
    private void addSeekRecord(int seekPosition) {
        synchronized (mSeekRecord) {
            Logger.i(TAG, "add seek: " + seekPosition);
            mSeekRecord.push(seekPosition);
        }
    }

    // 需要预加载下一首时，异步通知回调开始预加载
    private void askPrepareNextPlayerIfNeeded() {
        // 需要预加载且尚未询问过
        if (isNeedPrepareNextPlayer() && !mHasAskPrepareNext) {
            // The interval is decoded time left in ms; it is logged only.
            Logger.i(TAG, "askPrepareNextPlayerIfNeeded onStartPrepareNext, interval = " +
                    (getDuration() - getCurPositionByDecoder()));
            // The flag is set on the decode thread before posting, so later rounds do not post
            // again while the callback is pending.
            mHasAskPrepareNext = true;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    mNewPlayerCallback.onStartPrepareNext(NewPlayer.this);
                }
            }, 0);
        }
    }

    // 回调在EventHandler线程执行
    private void askStartAutoMix() {
        // Remaining decoded time in ms, captured as final so the posted runnable reports this
        // round's value to the owner.
        final long interval = getDuration() - getCurPositionByDecoder();

        // There is no remaining-time limit here, so a request is posted on each round with data
        // until a posted run sets mHasStartAutoMix.
        if (mHasAskPrepareNext
                && PlayStrategy.PLAY_STRATEGY_AUTO_MIX == mCurPlayStrategy
                && mAutoMixOutTimMs > 0
                && !mHasStartAutoMix) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (mNewPlayerCallback.onStartAutoMix(NewPlayer.this,
                            mWorkingPlayer, interval)) {
                        mHasStartAutoMix = true;
                    }
                    // Only the time of the first request is kept; getFirstAskStartAutoMixTime
                    // exposes it.
                    if (mFirstAskStartAutoMixTime == 0) {
                        mFirstAskStartAutoMixTime = System.currentTimeMillis();
                        Logger.i(TAG, "askStartAutoMix, first interval = " + interval);
                    }
                }
            });
        }
    }

    // 回调在EventHandler线程执行
    private void askStartCrossFade() {
        final long interval = getDuration() - getCurPositionByDecoder();

        if (mHasAskPrepareNext && PlayStrategy.PLAY_STRATEGY_CROSS_FADE == mCurPlayStrategy) {
            // Asks only within the last mCrossFadeTimeInMs of decoded audio. Example: a duration
            // of 240000, a position of 236000 and a fade of 5000 give an interval of 4000, so a
            // request is posted.
            if (mCrossFadeTimeInMs > 0 && interval <= mCrossFadeTimeInMs) {
                if (!mHasStartCrossFade) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (mNewPlayerCallback.onStartCrossFade(NewPlayer.this, mWorkingPlayer)) {
                                mHasStartCrossFade = true;
                            }
                            if (mFirstAskStartCrossFadeTime == 0) {
                                mFirstAskStartCrossFadeTime = System.currentTimeMillis();
                                Logger.i(TAG, "askStartCrossFade, first interval = " + interval);
                            }
                        }
                    }, 0);
                }
            }
        }
    }

    /**
     * Runs the listeners returned by getAudioListener(true) on the active buffer, passed as both
     * input and output, and stores their terminate result in mHasTerminal. It uses the float or
     * the integer buffer to match the output mode.
     */
    private void callbackAudioListener() {
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            List<IAudioListener> audioListeners = mWorkingPlayer.getAudioListener(true);
            mHasTerminal = AudioUtil.processFloatAudioListeners(audioListeners, mFloatBufferInfo,
                    mFloatBufferInfo, getCurPositionByDecoder(), true,
                    getTraceWatch());
        } else {
            List<IAudioListener> audioListeners = mWorkingPlayer.getAudioListener(true);
            mHasTerminal = AudioUtil.processAudioListeners(audioListeners, mDecodeBufferInfo,
                    mDecodeBufferInfo, getCurPositionByDecoder(), true,
                    getTraceWatch());
        }
    }

    /**
     * The queued head can continue on the same device only when it is already in state 3 and its
     * output parameters match the current device. Otherwise this returns false and the track ends
     * without a seamless change.
     */
    private boolean canSeamlessChangeToNextPlayer() {
        CommonPlayer nextPlayer = mPlayersList.peek();
        if (nextPlayer != null && nextPlayer.getPlayerState() == 3) {
            CreateAudioTrackInfo nextCreateAudioTrackInfo = nextPlayer.getCreateAudioTrackInfo();
            if (nextCreateAudioTrackInfo != null) {
                return !mOutputDeviceHandler.isOutputParamsChanged(nextCreateAudioTrackInfo);
            }
        }
        return false;
    }
    /**
     * 根据mCreateAudioTrackInfo信息创建AudioTrack
     *
     * @return 是否创建成功
     */
    private boolean createOutputDeviceIfNeed(BaseOutputHandler.CreateType type) {
        // Without track info there is nothing to build, and the call counts as success. A device
        // is built only when the parameters differ or after a write failure, and every build
        // refreshes the decode size and buffer capacity and clears both end-silence times.
        if (mCreateAudioTrackInfo != null) {
            if (mOutputDeviceHandler.isOutputParamsChanged(mCreateAudioTrackInfo)
                    || type == BaseOutputHandler.CreateType.Type_WriteFailed) {
                boolean createRet = mOutputDeviceHandler.createOutputDevice(mInformation,
                        mCreateAudioTrackInfo, type);
                mDecodeBuffSize = mOutputDeviceHandler.getDecoderBufferSize();
                mDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);
                mEndEmptyFrameDurationBeforeDecodeTime = 0;
                mEndEmptyFrameDurationAfterDecodeTime = 0;
                return createRet;
            }
        }

        return true;
    }

    /**
     * Fills mDecodeBufferInfo for one round. It returns false only when there is no working player
     * or decoder, or when SoNotFindException is thrown, which is reported as error 92/62. A zero
     * or negative decoder result still returns true; the loop sees the empty buffer and treats it
     * as an end or a failure.
     */
    private boolean decodeData() {
        if (mWorkingPlayer == null) {
            Logger.e(TAG, wrapLog(null, "[decodeData] mWorkingPlayer is null"));
            return false;
        }
        BaseDecoder decoder = mWorkingPlayer.getDecoder();
        if (decoder == null) {
            Logger.e(TAG, wrapLog(mWorkingPlayer, "[decodeData] decoder is null"));
            return false;
        }
        try {
            // A buffer decoded ahead for this player stands in for one decoder call and is then
            // discarded.
            if (mPreDecodeBufferInfo != null && mPreDecodeBufferInfo.bufferSize > 0 && usePreDecodeData) {
                Logger.i(TAG, wrapLog(mWorkingPlayer, "[decodeData] use pre decode data"));
                mPreDecodeBufferInfo.copyTo(mDecodeBufferInfo);
                mDecodeDataResult = mPreDecodeBufferInfo.bufferSize;
                mPreDecodeBufferInfo = null;
                usePreDecodeData = false;
            } else {
                // Capacity is set before every call because mDecodeBuffSize changes when the
                // device is rebuilt.
                mDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);

                mDecodeDataResult = decoder.decodeData(mDecodeBuffSize, mDecodeBufferInfo.byteBuffer);
                // A negative result is stored as the size too, so the loop's bufferSize > 0 test
                // sends it to decodeEndOrFailed.
                mDecodeBufferInfo.bufferSize = mDecodeDataResult;
                mDecodeBufferInfo.setDataFormat((int) mInformation.getSampleRate(), mInformation.getChannels());
            }
            mTotalPcm += mDecodeBufferInfo.bufferSize;
            // Bit depth is found once per object. When the minimum detection size is positive, up
            // to 11 extra decoder calls (tryTimes from 10 down to 0) append data until the buffer
            // reaches that size.
            if (mPlayBitDept == 0) {
                int tryTimes = 10;
                long minSize = AudioUtil.getCalcBitMinSize(mInformation);
                Logger.i(TAG, wrapLog(mWorkingPlayer, "minSize: " + minSize + ", mDecodeBufferInfo.bufferSize: " + mDecodeBufferInfo.bufferSize));
                if (minSize > 0) {
                    // 解码出足够多的数据用于识别pcm位深度
                    while (mDecodeBufferInfo.bufferSize < minSize && tryTimes >= 0) {
                        mDecodeBufferInfo.setTempByteBufferCapacity(mDecodeBuffSize);
                        // A result of zero or less appends nothing but still uses a try;
                        // mDecodeDataResult keeps the latest result.
                        int tmpDecodeResult = mDecodeDataResult = decoder.decodeData(mDecodeBuffSize,
                                mDecodeBufferInfo.tempByteBuffer);
                        if (tmpDecodeResult > 0) {
                            mDecodeBufferInfo.appendByte(mDecodeBufferInfo.tempByteBuffer, 0, tmpDecodeResult);
                            mDecodeBufferInfo.bufferSize += mDecodeDataResult;
                            mTotalPcm += mDecodeDataResult;
                        }
                        --tryTimes;
                        Logger.d(TAG, wrapLog(mWorkingPlayer, "decode tmpSize: " + mDecodeDataResult + ", mDecodeBufferInfo.bufferSize: "
                                + mDecodeBufferInfo.bufferSize));
                    }
                }
                // When the source reports a depth of 0, the output handler corrects its target
                // depth from the total decoded bytes and the position.
                if (mInformation != null && mInformation.getBitDepth() == 0) {
                    mOutputDeviceHandler.correctTargetBitDepth(mTotalPcm, getCurPositionByDecoder(), mInformation);
                }
                mPlayBitDept = mOutputDeviceHandler.getOutputBitDepth();
                Logger.w(TAG, wrapLog(mWorkingPlayer, "mPlayBitDept: " + mPlayBitDept));
            }
        } catch (SoNotFindException e) {
            // Missing native code is reported as error 92/62 and ends the round with false.
            Logger.e(TAG, e);
            onError(mWorkingPlayer, 92, 62);
            return false;
        }
        return true;
    }

    // decodeData返回值小于0，有以下情况：
    // 1、解码异常 需要传递错误码 mIsExitLoop = false mHasDecodeSuccess = true
    // 2、用户行为离开程序，退出播放 mIsExitLoop = true mHasDecodeSuccess = false
    // 3、用户行为离开程序，退出播放 mIsExitLoop = true mHasDecodeSuccess = true
    // 4、最后一帧 mIsExitLoop = false mHasDecodeSuccess = true
    // 1、2、3 需要结束循环
    private boolean decodeEndOrFailed(int errorCode) {
        // Returns true only when decoding ended within USE_AUDIO_TRACK_TIME_THRESHOLD of the end
        // and the next player can follow seamlessly. An ending near the end always moves to state
        // 7. Exit requests, failures before any successful decode and mid-track stops set
        // mIsExitLoop and raise error 92/67.
        Logger.d(TAG, wrapLog(mWorkingPlayer, "decodeEndOrFailed"));
        try {
            BaseDecoder decoder;
            if (mInformation != null && mWorkingPlayer != null
                    && (decoder = mWorkingPlayer.getDecoder()) != null) {
                String decodeLog = String.format("current: %d, duration: %d, isExitDecodeLoop: %b, decodeSucc: %b",
                        decoder.getCurrentTime(), mInformation.getDuration(), mIsExitLoop, mHasDecodeSuccess);
                Logger.i(TAG, wrapLog(mWorkingPlayer, "[decodeEndOrFailed] " + decodeLog));

                // Keeps only the bits allowed by the decoder's mask; for example, a mask of 0xFF
                // turns 0x1234 into 0x34.
                errorCode = errorCode & decoder.getErrorCodeMask();
            }

            // Covers both an exit request and no data ever decoded; the error is raised after the
            // exit flag is set.
            if (mIsExitLoop || !mHasDecodeSuccess) {
                Logger.i(TAG, wrapLog(mWorkingPlayer, "不留痕迹的退出 时机：解码时退出  step = 4"));
                exitNotCallback();
                onError(mWorkingPlayer, 92, 67, errorCode);
                return false;
            }

            // Example: with a duration of 180000 and the decoder at 176000, 176000 >= 175000, so
            // this is a normal end. If the next player cannot follow, false is returned, the loop
            // continues, and its isCompleted check drains the device and leaves the track.
            if (getCurPositionByDecoder() >= getDuration() - USE_AUDIO_TRACK_TIME_THRESHOLD) {
                mStateRunner.transfer(7);
                Logger.i(TAG, wrapLog(mWorkingPlayer, "[decodeEndOrFailed] All Decode ended! Exiting."));
                // 接近播放尾部解码结束, 判断是否可以无缝切换
                return canSeamlessChangeToNextPlayer();
            }

            // Decoding stopped well before the end, so this is a failure.
            Logger.e(TAG, wrapLog(mWorkingPlayer, "[decodeEndOrFailed] Decode failed! Exiting."));
            exitNotCallback();
            onError(mWorkingPlayer, 92, 67, errorCode);
        } catch (Throwable e) {
            // Any exception here is only logged, and false is returned.
            Logger.e(TAG, e);
        }
        return false;
    }

    /**
     * Looks in this round's buffer for a silent run of checkSampleCount samples below
     * mSeamlessEmptyFrameThr. If one is found, it truncates the buffer there, records the cut
     * length in ms and returns true.
     */
    private boolean detectContEmptySamplePos(int checkSampleCount) {
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            int emptySamplePos = EmptySampleDetector.detectContEmptySamplePos(mFloatBufferInfo.floatBuffer,
                    mFloatBufferInfo.bufferSize, mCreateAudioTrackInfo.channelCount,
                    checkSampleCount, mSeamlessEmptyFrameThr);
            if (emptySamplePos >= 0) {
                mEndEmptyFrameDurationBeforeDecodeTime = parseEmptyFrameDurationBeforeDecodeTime(
                        mFloatBufferInfo.bufferSize - emptySamplePos, true);
                mFloatBufferInfo.bufferSize = emptySamplePos;
                return true;
            }
        } else {
            short[] detectBuffer = EmptySampleDetector.bytesToShort(mDecodeBufferInfo.byteBuffer,
                    mDecodeBufferInfo.bufferSize);
            if (detectBuffer != null) {
                // The sample index of the 16-bit data is doubled into a byte offset. A result of
                // -1 becomes -2 and still fails the >= 0 test.
                int bytePos = EmptySampleDetector.detectContEmptySamplePos(detectBuffer, detectBuffer.length,
                        mCreateAudioTrackInfo.channelCount, checkSampleCount,
                        mSeamlessEmptyFrameThr) * 2;
                if (bytePos >= 0) {
                    mEndEmptyFrameDurationBeforeDecodeTime = parseEmptyFrameDurationBeforeDecodeTime(
                            mDecodeBufferInfo.bufferSize - bytePos, false);
                    mDecodeBufferInfo.bufferSize = bytePos;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds where sound starts, moves the rest of the buffer to the front, stores the skipped
     * count in emptySamplesCount[0] and returns true. A fully silent buffer returns false with the
     * whole length as the count, and the caller drops that round.
     */
    private boolean detectContNotEmptySamplePos(int checkSampleCount, @NonNull long[] emptySamplesCount) {
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            int bytePos = EmptySampleDetector.detectContNotEmptySamplePos(mFloatBufferInfo.floatBuffer,
                    mFloatBufferInfo.bufferSize, mCreateAudioTrackInfo.channelCount,
                    checkSampleCount, mSeamlessEmptyFrameThr);
            if (bytePos >= 0) {
                if (bytePos != 0) {
                    emptySamplesCount[0] = bytePos;

                    int size = mFloatBufferInfo.bufferSize - bytePos;
                    // The tail is moved through a temporary array so the copy to the front reads
                    // only original data.
                    float[] tmpBuff = new float[size];
                    System.arraycopy(mFloatBufferInfo.floatBuffer, bytePos, tmpBuff, 0, size);
                    System.arraycopy(tmpBuff, 0, mFloatBufferInfo.floatBuffer, 0, size);
                    mFloatBufferInfo.bufferSize = size;
                }
                return true;
            }
            // The float count is in float values and the integer count in 16-bit values; both are
            // interleaved across channels.
            emptySamplesCount[0] = mFloatBufferInfo.bufferSize;
        } else {
            short[] detectBuffer = EmptySampleDetector.bytesToShort(mDecodeBufferInfo.byteBuffer,
                    mDecodeBufferInfo.bufferSize);
            if (detectBuffer != null) {
                int bytePos = EmptySampleDetector.detectContNotEmptySamplePos(detectBuffer, detectBuffer.length,
                        mCreateAudioTrackInfo.channelCount, checkSampleCount,
                        mSeamlessEmptyFrameThr) * 2;
                if (bytePos >= 0) {
                    // Example: sound starting at short 882 gives bytePos 1764; 882 is stored as
                    // the count and 1764 bytes are removed.
                    emptySamplesCount[0] = bytePos / 2;

                    int size = mDecodeBufferInfo.bufferSize - bytePos;
                    byte[] tmpBuff = new byte[size];
                    System.arraycopy(mDecodeBufferInfo.byteBuffer, bytePos, tmpBuff, 0, size);
                    System.arraycopy(tmpBuff, 0, mDecodeBufferInfo.byteBuffer, 0, size);
                    mDecodeBufferInfo.bufferSize = size;
                    return true;
                }
                emptySamplesCount[0] = detectBuffer.length;
            }
        }
        return false;
    }

    /**
     * Reports the size and play time of the data left in the active buffer to the stall trace
     * watch for this round.
     */
    private void endRound() {
        long writeSize = 0;
        long pcmPlayTime = 0;
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            writeSize = mFloatBufferInfo.bufferSize;
            pcmPlayTime = AudioUtil.calculatePcmPlayTime(mFloatBufferInfo.floatBuffer, mFloatBufferInfo.bufferSize,
                    mFloatBufferInfo.getChannels(), mFloatBufferInfo.getSampleRate());
        } else {
            writeSize = mDecodeBufferInfo.bufferSize;
            pcmPlayTime = AudioUtil.calculatePcmPlayTime(mDecodeBufferInfo.byteBuffer, mDecodeBufferInfo.bufferSize,
                    mDecodeBufferInfo.getChannels(), mDecodeBufferInfo.getSampleRate(), 2);
        }
        PlayStuckTraceWatch traceWatch = getTraceWatch();
        if (traceWatch != null) {
            traceWatch.endRound(writeSize, pcmPlayTime);
        }
    }

    /**
     * 主动退出线程 主动调用（用户行为离开程序）
     */
    private void exitDecoderThread() {
        // The flag is set before both waits are woken, so whichever wait the decode thread is in
        // returns into a loop whose condition now stops it. State 8 also trips the inner loop's
        // isEnd check.
        mIsExitLoop = true;
        if (mSignalControl.isWaiting()) {
            Logger.i(TAG, wrapLog(mWorkingPlayer, "mSignalControl lock is Waiting, event: release, doNotify"));
            mSignalControl.doNotify();
        }

        try {
            mPlayerPreparedLock.lock();
            mPlayerPreparedCondition.signalAll();
        } finally {
            mPlayerPreparedLock.unlock();
        }

        mStateRunner.transfer(8);
    }

    /**
     * 退出线程但不留痕迹（不回调事件给应用层）
     */
    private void exitNotCallback() {
        // Only the flag is set, so releaseLoopResource, which reads it, skips the completion
        // callback.
        Logger.i(TAG, wrapLog(mWorkingPlayer, "exitNotCallback"));
        mIsExitLoop = true;
    }

    /**
     * The working player's decoder time in ms, or 0 when there is no player or decoder or the call
     * throws. The near-end decisions compare it with getDuration.
     */
    private long getCurPositionByDecoder() {
        if (mWorkingPlayer != null) {
            BaseDecoder decoder = mWorkingPlayer.getDecoder();
            if (decoder != null) {
                try {
                    return decoder.getCurrentTime();
                } catch (SoNotFindException e) {
                    Logger.e(TAG, e);
                } catch (Throwable throwable) {
                    Logger.e(TAG, "Strange Exception!", throwable);
                }
            }
        }

        return 0;
    }

    /**
     * Takes the device position plus the skipped head silence and lets each listener map it to
     * actual time. It then compares the result with a reference: the decoder position minus the
     * device buffer time. Example: a decoder at 60000 with a buffer of 400 gives 59600. A device
     * value of 59200 is within 5000 and is used; 52000 is not, so 59600 is reported.
     */
    private long getCurrentPosition() throws IllegalStateException {
        // mStartSkipTime 需要在返回之前加上，因为AudioTrack写入时，获取的进度为裁切空白帧之后的进度
        long playPosition = mOutputDeviceHandler.getPlayPosition();
        // A device value of -1 means no position is available, and the last known value is kept.
        if (playPosition == -1) {
            return mCurPosition;
        }
        playPosition += mStartSkipTime;

        if (mInformation == null) {
            return mCurPosition;
        }
        List<IAudioListener> audioListeners = mWorkingPlayer.getAudioListener(false);
        for (IAudioListener audioListener : audioListeners) {
            playPosition = audioListener.getActualTime(playPosition);
        }

        // 解码位置减去输出缓冲时长作为参考；输出位置与其相差过大时使用参考位置
        long setBufferTimeMs = mOutputDeviceHandler.getSetBufferTimeMs();
        long decodeTime = getCurPositionByDecoder();
        long playerPos = decodeTime - Math.max(0, setBufferTimeMs);
        // While the decoder is still within the buffer time of the start, the device value is used
        // as is.
        if (playerPos < 0) {
            mCurPosition = playPosition;
        } else if (playPosition > 0 && Math.abs(playPosition - playerPos) < 5000) {
            mCurPosition = playPosition;
        } else {
            mCurPosition = playerPos;
        }

        return mCurPosition;
    }

    /**
     * Duration in ms, cast to int. It is 0 without information or when reading it throws, so
     * remaining-time checks then see zero or a negative interval.
     */
    private int getDuration() {
        int duration = 0;
        if (mInformation != null) {
            try {
                duration = (int) mInformation.getDuration();
            } catch (Throwable e) {
                Logger.e(TAG, e);
            }
        }
        return duration;
    }

    private PlayStuckTraceWatch getTraceWatch() {
        // The volatile field is read once, so the check and the use see the same player.
        CommonPlayer workingPlayer = mWorkingPlayer;
        if (workingPlayer != null) {
            return workingPlayer.getPlayStuckTraceWatch();
        }
        return null;
    }

    /**
     * Runs the effect listeners from the active buffer into the scratch buffer and copies the
     * result back, using deepCopyTo for USB output and copyTo for other outputs. For USB integer
     * output, effects run only at output depth 2. It then compares sample rate and channels with
     * the player's stored after-effect format.
     */
    private void handleAudioEffect() {
        AudioDataFormat audioDataFormat = new AudioDataFormat();
        List<IAudioListener> audioListeners = mWorkingPlayer.getAudioListener(false);
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            if (audioListeners != null && !audioListeners.isEmpty()) {
                mTempFloatBufferInfo.setFloatBufferCapacity(mFloatBufferInfo.bufferSize);
                mTempFloatBufferInfo.setDataFormat(mFloatBufferInfo.sampleRate, mFloatBufferInfo.channels);
                mTempFloatBufferInfo.bufferSize  = 0;
                AudioUtil.processFloatAudioListeners(audioListeners, mFloatBufferInfo,
                        mTempFloatBufferInfo, getCurPositionByDecoder(), false, getTraceWatch());
                if ((mOutputDeviceHandler instanceof UsbAudioDeviceHandler)) {
                    mTempFloatBufferInfo.deepCopyTo(mFloatBufferInfo);
                } else {
                    mTempFloatBufferInfo.copyTo(mFloatBufferInfo);
                }
            }
            audioDataFormat.sampleRate = mFloatBufferInfo.sampleRate;
            audioDataFormat.channels = mFloatBufferInfo.channels;
        } else {

            if (audioListeners != null && !audioListeners.isEmpty()) {
                mTempDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize); // 设置要求容量
                mTempDecodeBufferInfo.setDataFormat(mDecodeBufferInfo.getSampleRate(), mDecodeBufferInfo.getChannels());
                mTempDecodeBufferInfo.bufferSize = 0;
                if (mOutputDeviceHandler instanceof UsbAudioDeviceHandler) {
                    if (mOutputDeviceHandler.getOutputBitDepth() == 2) {
                        AudioUtil.processAudioListeners(audioListeners, mDecodeBufferInfo, mTempDecodeBufferInfo,
                                getCurPositionByDecoder(), false, getTraceWatch());
                        mTempDecodeBufferInfo.deepCopyTo(mDecodeBufferInfo);
                    }
                } else {
                    AudioUtil.processAudioListeners(audioListeners, mDecodeBufferInfo, mTempDecodeBufferInfo,
                            getCurPositionByDecoder(), false, getTraceWatch());
                    mTempDecodeBufferInfo.copyTo(mDecodeBufferInfo);
                }
            }
            audioDataFormat.sampleRate = mDecodeBufferInfo.sampleRate;
            audioDataFormat.channels = mDecodeBufferInfo.channels;
        }

        // When the format after effects differs from the stored one, it is stored and the output
        // device is rebuilt for it if the parameters change; a null stored format skips this.
        AudioDataFormat formatAfterAE = mWorkingPlayer.getAudioDataFormatAfterAE();
        // 音效处理后的参数发生变化时，重新配置输出设备
        if (formatAfterAE != null && !formatAfterAE.equals(audioDataFormat)) {
            mWorkingPlayer.setAudioDataFormatAfterAE(audioDataFormat);
            CreateAudioTrackInfo nextCreateAudioTrackInfo = mOutputDeviceHandler.getCreateOutputDeviceInfo(
                    audioDataFormat.sampleRate, audioDataFormat.channels, mCreateAudioTrackInfo.bytesPerSample,
                    mCreateAudioTrackInfo.isPriorityFloatOutput, mCreateAudioTrackInfo.leastCommonMultiple,
                    mCreateAudioTrackInfo.decodeBufferSize, mCreateAudioTrackInfo.streamType,
                    mCreateAudioTrackInfo.transferMode, mCreateAudioTrackInfo.audioUsage,
                    mCreateAudioTrackInfo.audioContentType, mInformation.getEnumDataType());
            if (mOutputDeviceHandler.isOutputParamsChanged(nextCreateAudioTrackInfo)) {
                boolean isPlaying = mOutputDeviceHandler.isPlaying();
                // The field is replaced before createOutputDeviceIfNeed because that method builds
                // the device from it.
                mCreateAudioTrackInfo = nextCreateAudioTrackInfo;
                if (createOutputDeviceIfNeed(BaseOutputHandler.CreateType.Type_FormatChange) && isPlaying) {
                    mOutputDeviceHandler.play();
                }
            }
        }
    }

    /**
     * Converts the decoded bytes when the output depth differs from the source. USB integer output
     * converts to the device depth. Other integer outputs convert to 16-bit, through a fresh
     * buffer for depths below 2 and through mTempDecodeBufferInfo otherwise. In float mode the
     * bytes are instead turned into mFloatBufferInfo, whatever the depths.
     */
    private void handleBitDepth() {
        if (mInformation != null && mOutputDeviceHandler.getOutputBitDepth() != mInformation.getBitDepth()) {
            if (!mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
                if (mOutputDeviceHandler instanceof UsbAudioDeviceHandler) {
                    BufferInfo tempBuffInfo = new BufferInfo();
                    tempBuffInfo.setByteBufferCapacity(mDecodeBuffSize);//设置要求容量
                    tempBuffInfo.bufferSize = 0;
                    AudioUtil.convertBitDepth(mDecodeBufferInfo, tempBuffInfo, mInformation.getBitDepth(),
                            mOutputDeviceHandler.getOutputBitDepth());
                    tempBuffInfo.deepCopyTo(mDecodeBufferInfo);
                } else {
                    if (mInformation.getBitDepth() < 2) {
                        BufferInfo tempBuffInfo = new BufferInfo();
                        tempBuffInfo.setByteBufferCapacity(mDecodeBuffSize);//设置要求容量
                        tempBuffInfo.bufferSize = 0;
                        AudioUtil.convertBitDepthTo16(mDecodeBufferInfo, tempBuffInfo, mInformation.getBitDepth());
                        tempBuffInfo.deepCopyTo(mDecodeBufferInfo);
                    } else { // 24Bit、32Bit不能复用mDecodeBufferInfo，使用临时buffer
                        mTempDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);
                        mTempDecodeBufferInfo.bufferSize = 0;
                        AudioUtil.convertBitDepthTo16(mDecodeBufferInfo, mTempDecodeBufferInfo, mInformation.getBitDepth());
                        mTempDecodeBufferInfo.copyTo(mDecodeBufferInfo);
                    }
                }
            }
        }

        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            AudioUtil.convertBytePcmToFloatPcm(mDecodeBufferInfo, mFloatBufferInfo, mInformation.getBitDepth());
        }
    }

    private void handleNeedToResetPlayer() {
        // The volatile field is read and cleared before the call, so one request leads to one
        // reset, run on the decode thread.
        CommonPlayer nextResetPlayer = mNeedToResetPlayer;
        mNeedToResetPlayer = null;
        if (nextResetPlayer != null) {
            nextResetPlayer.resetInternal();
        }
    }

    private void handleNeedToStopPlayer() {
        // Same pattern as handleNeedToResetPlayer, for stop requests.
        CommonPlayer nextStopPlayer = mNeedToStopPlayer;
        mNeedToStopPlayer = null;
        if (nextStopPlayer != null) {
            nextStopPlayer.stopInternal();
        }
    }

    /**
     * Resamples the active buffer from the after-effect sample rate to the device rate when they
     * differ; without a stored after-effect format, nothing is done.
     */
    private void handleSampleRate() {
        AudioDataFormat formatAfterAE = mWorkingPlayer.getAudioDataFormatAfterAE();
        if (formatAfterAE != null
            && mInformation != null
            && mOutputDeviceHandler.getOutputSampleRate() != formatAfterAE.sampleRate) {
            if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
                mTempFloatBufferInfo.setFloatBufferCapacity(mFloatBufferInfo.bufferSize);
                mTempFloatBufferInfo.bufferSize = 0;
                AudioUtil.handleHighSample(mFloatBufferInfo, mTempFloatBufferInfo, formatAfterAE.sampleRate, mOutputDeviceHandler.getOutputSampleRate());
                if(mOutputDeviceHandler instanceof UsbAudioDeviceHandler) {
                    mTempFloatBufferInfo.deepCopyTo(mFloatBufferInfo);
                } else {
                    mTempFloatBufferInfo.copyTo(mFloatBufferInfo);
                }
            } else {
                mTempDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);
                mTempDecodeBufferInfo.bufferSize = 0;
                AudioUtil.handleHighSample(mDecodeBufferInfo, mTempDecodeBufferInfo, formatAfterAE.sampleRate, mOutputDeviceHandler.getOutputSampleRate(), mOutputDeviceHandler.getOutputBitDepth());
                if (mOutputDeviceHandler instanceof UsbAudioDeviceHandler) {
                    mTempDecodeBufferInfo.deepCopyTo(mDecodeBufferInfo);
                } else {
                    mTempDecodeBufferInfo.copyTo(mDecodeBufferInfo);
                }
            }
        }
    }

    /**
     * Runs the newest pending seek on the decoder. On success it informs the device, resets the
     * position and head skip, notifies both listener lists and the callbacks, and turns off stall
     * reporting. A negative seekTo result raises error 95/74 and returns false, which ends the
     * track's inner loop.
     */
    private boolean handleSeekAction() {
        // 取最后一次seek记录，丢弃其余记录
        int targetSeek = -1;
        // Takes the top entry and clears the rest under the same monitor as addSeekRecord.
        synchronized (mSeekRecord) {
            if (!mSeekRecord.empty()) {
                targetSeek = mSeekRecord.pop();
                mSeekRecord.clear();
                Logger.i(TAG, wrapLog(mWorkingPlayer, "execute seek: " + targetSeek + ", abandon the others"));
            }
        }

        // 需要Seek
        if (targetSeek >= 0) {
            int seekSuccess = -1;
            if (mWorkingPlayer.getDecoder() != null) {
                int seekPosition = mWorkingPlayer.getDecoder().seekTo(targetSeek);
                seekSuccess = seekPosition;
            } else {
                Logger.e(TAG, wrapLog(mWorkingPlayer, "[handleSeekAction] decoder is null"));
            }
            // seekTo失败时返回负数
            if (seekSuccess < 0) {
                Logger.e(TAG, wrapLog(mWorkingPlayer, "[handleSeekAction] seekTo failed: " + seekSuccess));
                onError(mWorkingPlayer, 95, 74);
                return false;
            }

            mOutputDeviceHandler.handleSeek(targetSeek);
            mCurPosition = targetSeek;
            // Cleared so that getCurrentPosition no longer adds the old head-silence offset after
            // the jump.
            mStartSkipTime = 0;
            notifySeekCompleteForAudioListeners(mCurPosition);
            mSeamlessPlayersListenerCallback.onSeekComplete(mWorkingPlayer, targetSeek);
            mHasSeeked = true;
        } else if (mNeedFlush) {
            // With no seek pending, a flush request is only logged and cleared.
            int playerPosition = mOutputDeviceHandler.getPlayPosition();
            Logger.e(TAG, wrapLog(mWorkingPlayer, "[handleSeekAction] flashback to " + playerPosition));
            mNeedFlush = false;
        }

        return true;
    }

    /**
     * Applies stored volumes first, then advances any fade by one step per round; fade gains
     * multiply the base volumes.
     */
    private void handleVolumeSet() {
        if (mNeedSetVolume) {
            mOutputDeviceHandler.setStereoVolume(mLeftVolume, mRightVolume);
            mNeedSetVolume = false;
        }

        // A stop request ends only a fade-in, restoring the base volume; a running fade-out
        // continues.
        if (mStopFadeInFadeOut) {
            Logger.i(TAG, "handleVolumeSet mStopFadeInFadeOut mIsFadingOut = " + mIsFadingOut +
                    " mIsFadingIn = " + mIsFadingIn);

            if (mIsFadingIn) {
                stopFadeIn(); // 恢复音量
            }
            mStopFadeInFadeOut = false;
        } else if (mIsFadingOut && mFadeOutModulator != null) {
            // AutoMix策略下的淡出
            if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == mCurPlayStrategy) {
                // 已经播放到增益之外了，退出即可
                if (getCurPositionByDecoder() >= mFadeOutModulator.end) {
                    // Auto mix: once the decoder passes the fade-out end, a seek to the duration
                    // is queued to finish the track, and the skipped remainder becomes the tail
                    // skip time. Example: with an out point of 200000, a cross time of 8000 and a
                    // duration of 230000, gain falls from 200000 to 208000; at 208000 the seek is
                    // queued and 22000 is saved.
                    addSeekRecord((int)getDuration());
                    if (mWorkingPlayer != null) {
                        mWorkingPlayer.setTailSkipTime(Math.max(getDuration() - getCurPositionByDecoder(), 0));
                    }
                    mIsFadingOut = false;
                    mFadeOutModulator = null;
                } else if (getCurPositionByDecoder() >= mFadeOutModulator.start) {
                    float modulatorValue = mFadeOutModulator.getFadeOutFactor(getCurPositionByDecoder());
                    Logger.d(TAG, "handleVolumeSet working player = " + mWorkingPlayer + " fadeOutFactor = " +
                            modulatorValue + " decoder position = " + getCurPositionByDecoder());
                    mOutputDeviceHandler.setStereoVolume(mLeftVolume * modulatorValue,
                            mRightVolume * modulatorValue);
                }
            } else if (getCurPositionByDecoder() >= mFadeOutModulator.start) {
                float modulatorValue = mFadeOutModulator.getFadeOutFactor(getCurPositionByDecoder());
                Logger.d(TAG, "handleVolumeSet working player = " + mWorkingPlayer +
                        " fadeOutFactor = " + modulatorValue + " decoder position = " + getCurPositionByDecoder());
                mOutputDeviceHandler.setStereoVolume(mLeftVolume * modulatorValue,
                        mRightVolume * modulatorValue);
            } else {
                // In the other strategies a position before the fade-out start, for example after
                // a seek back, cancels the fade-out and restores volume.
                stopFadeOut();
            }
        } else if (mIsFadingIn && mFadeInModulator != null) {
            // 已经播放到增益之外了，退出即可
            if (getCurPositionByDecoder() > mFadeInModulator.end) {
                // Past the end of the fade-in, the fade ends and the base volume is restored.
                stopFadeIn();
            } else {
                float modulatorValue = mFadeInModulator.getFadeInFactor(getCurPositionByDecoder());
                Logger.d(TAG, "handleVolumeSet working player = " + mWorkingPlayer +
                        " fadeInFactor = " + modulatorValue + " decoder position = " + getCurPositionByDecoder());
                mOutputDeviceHandler.setStereoVolume(mLeftVolume * modulatorValue,
                        mRightVolume * modulatorValue);
            }
        }
    }

    /**
     * The looper is the shared one from EventLoopHandler, which releaseEventLooper leaves running.
     */
    private void initEventLooper() {
        mEventLooper = EventLoopHandler.getEventLooper();
        mEventHandler = new Handler(mEventLooper);
    }

    /**
     * Errors from the output handler are forwarded to onError with whichever player is working
     * when they fire.
     */
    private void initStates() {
        transferStateTo(0);

        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onError(int what, int extra) {
                NewPlayer.this.onError(mWorkingPlayer, what, extra);
            }
        };

        mOutputDeviceHandler.setErrorCallback(errorCallback);
    }

    /**
     * Each state query compares the state runner with one value under this object's monitor.
     */
    private synchronized boolean isCompleted() {
        return mStateRunner.isEqual(7);
    }

    private synchronized boolean isEnd() {
        return mStateRunner.isEqual(8);
    }

    public synchronized boolean isPlaying() throws IllegalStateException {
        return mStateRunner.isEqual(4);
    }

    private synchronized boolean isError() {
        return mStateRunner.isEqual(9);
    }

    private synchronized boolean isIdle() {
        return mStateRunner.isEqual(0);
    }

    /**
     * 当前是否需要预加载下一首
     *
     * @return 是否需要预加载下一首
     */
    private boolean isNeedPrepareNextPlayer() {
        // The interval is decoded time left. Seamless asks within the min-to-max gap: with a max
        // of 10000 and a min of 2000, 6000 left asks and 1000 left does not. Cross-fade asks when
        // at most preload plus fade time is left and more than its minimum. Auto mix asks once the
        // position reaches the out point minus the preload time: with an out point of 200000 and a
        // preload of 15000, from 185000.
        final long duration = getDuration();
        final long curPosition = getCurPositionByDecoder();
        long interval = duration - curPosition;
        boolean needPrepareNextPlayer = false;
        switch (mCurPlayStrategy) {
            case PLAY_STRATEGY_SEAMLESS: {
                if (mSeamlessPreLoadMaxGapInMs > 0 && interval <= mSeamlessPreLoadMaxGapInMs) {
                    needPrepareNextPlayer = interval >= mSeamlessPreLoadMinGapInMs;
                }
                break;
            }
            // 交叉淡化
            case PLAY_STRATEGY_CROSS_FADE: {
                if (mCrossFadePreLoadTimeInMs > 0 && mCrossFadeTimeInMs > 0
                        && interval <= mCrossFadePreLoadTimeInMs + mCrossFadeTimeInMs) {
                    needPrepareNextPlayer = interval > mCrossFadePrepareNextMinTimeInMs;
                }
                break;
            }
            // AutoMix
            case PLAY_STRATEGY_AUTO_MIX: {
                if (mAutoMixPreLoadTimeMs > 0 && mAutoMixOutTimMs > 0
                        && interval <= mAutoMixPreLoadTimeMs + duration - mAutoMixOutTimMs) {
                    needPrepareNextPlayer = interval > mAutoMixPrepareNextMinTimeMs;
                }
                break;
            }
        }
        return needPrepareNextPlayer;
    }

    private synchronized boolean isPaused() {
        return mStateRunner.isEqual(5);
    }

    private synchronized boolean isStopped() {
        return mStateRunner.isEqual(6);
    }

    /**
     * The outer loop makes one pass per working player, or waits for one when there is none; the
     * inner loop does one decode-and-write round per pass. After a track ends without error or
     * exit, the queue head replaces the finished player, and its completion is posted after the
     * device's remaining buffered time.
     */
    private void newPlayerLoop() throws InterruptedException {
        Logger.i(TAG, "NewPlayerLoop start, mPlayerID = " + mPlayerID + " Thread name = " + Thread.currentThread().getName());
        while (!mIsExitLoop) {
            if (mWorkingPlayer != null) {
                final int playerState = mWorkingPlayer.getPlayerState();
                // A working player already in state 7, 8, 9 or 6 ends the whole loop, not just
                // this track.
                if (playerState == 7
                        || playerState == 8
                        || playerState == 9
                        || playerState == 6) {
                    Logger.e(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop player state is wrong, playerState = " + playerState));
                    break;
                }

                try {
                    // The state is read under the same lock that onPrepared, onError and
                    // exitDecoderThread hold while signalling. The empty branch skips the wait
                    // when the player is already ready.
                    mPlayerPreparedLock.lock();

                    final int nextPlayerState = mWorkingPlayer.getPlayerState();
                    if (nextPlayerState == 3
                            || nextPlayerState == 5
                            || nextPlayerState == 4) {
                    } else {
                        Logger.i(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop wait for working player prepared..."));
                        mPlayerPreparedCondition.await();
                    }
                } finally {
                    mPlayerPreparedLock.unlock();
                }

                // The state is checked again after waking. Any state other than 3, 5 or 4,
                // including after a wake from release, ends the loop.
                final int curPlayerState = mWorkingPlayer.getPlayerState();
                if (curPlayerState == 3
                        || curPlayerState == 5
                        || curPlayerState == 4) {
                } else {
                    Logger.e(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop working player is not prepared, exit!"));
                    break;
                }

                // Per-track flags and counters are reset before the new track's first round.
                mHasDecodeSuccess = false;
                mHasAskPrepareNext = false;
                isFirstDecode = true;
                mAudioTrackUnderrunCount = 0;
                if (mPreDecodeBufferInfo != null && mPreDecodeBufferInfo.bufferSize > 0) {
                    usePreDecodeData = true;
                }
                // Information and track info come from the new player. A missing track info ends
                // the loop, because the device cannot be built without it.
                mInformation = mWorkingPlayer.getCurrentAudioInformation();

                mCreateAudioTrackInfo = mWorkingPlayer.getCreateAudioTrackInfo();
                if (mCreateAudioTrackInfo == null) {
                    Logger.e(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop create audio track info is null, exit!"));
                    break;
                }

                startTraceTime("createAudioTrack");
                // With the same output parameters and no write failure, the existing device is
                // kept, which is what lets the next track continue on it.
                boolean createRet = createOutputDeviceIfNeed(BaseOutputHandler.CreateType.Type_SourceChange);
                stopTraceTime("createAudioTrack");
                if (!createRet) {
                    Logger.e(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop createAudioTrackIfNeed failed!"));
                    break;
                }

                // Interleaved sample count that covers mSeamlessEndEmptyCheckTime ms. Example: at
                // 44100 Hz, in stereo, with 500 ms, this is 44100*500*2/1000 = 44100.
                final int emptyFrameCheckSampleCount = mCreateAudioTrackInfo.sampleRate
                        * mSeamlessEndEmptyCheckTime
                        * mCreateAudioTrackInfo.channelCount
                        / 1000;
                final long prepareTime = System.currentTimeMillis();

                // The owner is told on the decode thread, while the listeners' onPrepared is
                // posted and skipped if the state has reached 8 by the time it runs.
                mNewPlayerCallback.onPlayerPrepared(this, mWorkingPlayer, mIsSeamlessChangeToNext, prepareTime);

                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (getPlayerState() == 8) {
                            Logger.w(TAG, "[run] state changed to END during postRunnable!");
                        } else {
                            mSeamlessPlayersListenerCallback.onPrepared(mWorkingPlayer);
                        }
                    }
                });

                // Only the first player waits here for a start or an exit; later players go
                // straight into writing rounds.
                if (mIsFirstPlayer && !isPlaying() && !mIsExitLoop) {
                    Logger.i(TAG, wrapLog(mWorkingPlayer, "prepared. waiting..."));
                    mSignalControl.doWait(CALL_PREPARED_DELAY_TIME, 100, new WaitNotify.WaitListener() {
                        @Override
                        public boolean keepWaiting() {
                            return !isPlaying() && !mIsExitLoop;
                        }
                    });
                    Logger.i(TAG, wrapLog(mWorkingPlayer, "woke after preparing"));
                }

                // 通知歌曲开始播放
                mWorkingPlayer.notifyStartPlaySong();

                // reset other member variables
                mEndEmptyFrameDetectStarted = false;
                // Leading silence is only removed after a seamless change and on a track long
                // enough; for example, removal times of 3000 and 3000 need a track longer than
                // 6000 ms.
                if (mSeamlessStartEmptyFrameRemoveTime > 0
                        && getDuration() > mSeamlessStartEmptyFrameRemoveTime + mSeamlessEndEmptyFrameRemoveTime
                        && mIsSeamlessChangeToNext) { // 歌曲时长足够并且是无缝切歌，才检测开头空白帧
                    Logger.i(TAG, wrapLog(mWorkingPlayer, "start detect start empty frame"));
                    mStartEmptyFrameDetectStarted = true;
                } else {
                    mStartEmptyFrameDetectStarted = false;
                }
                mIsSeamlessChangeToNext = false;
                mStartSkipTime = 0;
                mStartEmptyFrameTime = 0;
                // Running count of silent samples skipped at the head of this track.
                long startEmptyFrameSamples = 0;
                mEndEmptyFrameDurationBeforeDecodeTime = 0;
                mEndEmptyFrameDurationAfterDecodeTime = 0;

                // 1 means the last buffer was fully written, so a new one is decoded. 0 means a
                // partial write: the next round skips decoding and processing and writes the
                // remainder again.
                int writeBytes = 1; // 设初始值方便启动
                boolean needExitCurPlayForEmptyData = false;
                boolean isPlayStuck = false;

                while (!mIsExitLoop) {
                    // 开始新一轮耗时统计
                    startNewRound();

                    // Stop and reset requests are checked first. Leaving the inner loop this way
                    // makes the outer loop move on to the next queued player.
                    if (mWorkingPlayer == mNeedToStopPlayer) {
                        handleNeedToStopPlayer();
                        break;
                    }

                    if (mWorkingPlayer == mNeedToResetPlayer) {
                        handleNeedToResetPlayer();
                        break;
                    }

                    // A failed seek has already raised an error, and the track is left.
                    if (!handleSeekAction()) {
                        break;
                    }

                    // 处理音量设置及淡入淡出
                    handleVolumeSet();

                    // PAUSED处理
                    if (isPaused()) {
                        // After pausing, the round starts over, so stop, seek and volume requests
                        // are handled before any decode.
                        pausedAndWait();
                        continue;
                    }

                    // 状态判断 State
                    if (isIdle()
                            || isError()
                            || isStopped()
                            || isEnd()
                            ) {
                        // Idle, error, stopped or end state leaves the track.
                        break;
                    }

                    if (isCompleted()) {
                        // 等待输出设备中的数据播放完
                        mOutputDeviceHandler.waitForOutputCompleted();
                        // On completion the device drains before the track is left.
                        break;
                    }

                    // Calling play in every playing round restarts a device that was paused or
                    // rebuilt earlier.
                    if (isPlaying()) {
                        mOutputDeviceHandler.play();
                    }

                    startTraceTime("decodeData");
                    long decodeStartTime = System.currentTimeMillis();
                    // A partial write from the previous round is retried without decoding new
                    // data.
                    if (writeBytes != 0) {
                        if (!decodeData()) {
                            break;
                        }
                    }
                    stopTraceTime("decodeData");

                    if (mDecodeBufferInfo.bufferSize > 0) { // 正常解码出数据
                        // The first non-empty buffer of a track moves to state 4 and posts
                        // onStarted.
                        if (!mHasDecodeSuccess) {
                            transferStateTo(4);

                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    playerListenerCallback.onStarted(mWorkingPlayer);
                                }
                            });

                            mHasDecodeSuccess = true;
                        }

                        // 本次数据的播放时长，用于检测卡顿
                        long pcmPlayTime = 0;
                        // Conversion, silence trimming, effects and resampling run only on fresh
                        // data and only for PCM output.
                        if (writeBytes != 0
                                && mOutputDeviceHandler.getOutputDataType() == AudioDataType.TYPE_PCM) {
                            handleBitDepth();
                            // Below Android N, the round's play time is measured for the stall
                            // check, since the device underrun counter is used only from N on.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
                                    pcmPlayTime = AudioUtil.calculatePcmPlayTime(mFloatBufferInfo.floatBuffer,
                                            mFloatBufferInfo.bufferSize, mFloatBufferInfo.getChannels(), mFloatBufferInfo.getSampleRate());
                                } else {
                                    pcmPlayTime = AudioUtil.calculatePcmPlayTime(mDecodeBufferInfo.byteBuffer,
                                            mDecodeBufferInfo.bufferSize, mDecodeBufferInfo.getChannels(), mDecodeBufferInfo.getSampleRate(), 2);
                                }
                            }

                            // End-silence detection starts once the track is long enough, less
                            // than mSeamlessEndEmptyFrameRemoveTime of decoded audio is left, and
                            // the next player can follow. Example: with removal times of 3000
                            // each, a 200000 ms track starts detecting after 197000.
                            if (!mEndEmptyFrameDetectStarted && mSeamlessEndEmptyFrameRemoveTime > 0
                                    && getDuration() > mSeamlessEndEmptyFrameRemoveTime + mSeamlessStartEmptyFrameRemoveTime
                                    && getDuration() - getCurPositionByDecoder() < mSeamlessEndEmptyFrameRemoveTime
                                    // 检查当前是否可以进行无缝播放
                                    && canSeamlessChangeToNextPlayer()) {
                                Logger.i(TAG, wrapLog(mWorkingPlayer, "start detect end empty frame"));
                                mEndEmptyFrameDetectStarted = true;
                            }

                            if (mEndEmptyFrameDetectStarted) {
                                // A buffer trimmed at silence is still written; the track ends
                                // after that write succeeds in full.
                                needExitCurPlayForEmptyData = detectContEmptySamplePos(emptyFrameCheckSampleCount);
                                if (needExitCurPlayForEmptyData) {
                                    long decodeRemainsTime = getDuration() - getCurPositionByDecoder();
                                    if (decodeRemainsTime > 0) {
                                        mEndEmptyFrameDurationAfterDecodeTime = decodeRemainsTime;
                                    } else {
                                        mEndEmptyFrameDurationAfterDecodeTime = 0;
                                    }
                                    Logger.i(TAG, wrapLog(mWorkingPlayer, "needExitCurPlayForEmptyData, mEndEmptyFrameDurationAfterDecodeTime = "
                                            + mEndEmptyFrameDurationAfterDecodeTime));
                                }
                            }

                            // 当播放时间大于开头空帧检测最大时间时，关闭该选项，不再检测开头空帧
                            if (mStartEmptyFrameDetectStarted && getCurPositionByDecoder() > mSeamlessStartEmptyFrameRemoveTime) {
                                // Once decoding passes the removal window, head detection stops
                                // for this track.
                                mStartEmptyFrameDetectStarted = false;
                            }

                            // 检测开头空白帧数
                            if (mStartEmptyFrameDetectStarted) {
                                long[] emptySamplesCount = new long[1];
                                // A count of 1 makes the first sample that is not silent end the
                                // skip.
                                boolean ret = detectContNotEmptySamplePos(1, emptySamplesCount);
                                if (!ret) {
                                    // 整段都是空白帧，不写入
                                    startEmptyFrameSamples += emptySamplesCount[0];
                                    // A fully silent buffer is not written; writeBytes stays 1, so
                                    // the next round decodes new data.
                                    continue;
                                } else {
                                    // 将样本数转换为时间
                                    startEmptyFrameSamples += emptySamplesCount[0];
                                    // Converts interleaved samples to ms. Example: 44100 samples
                                    // in stereo at 44100 Hz give 44100*1000/2/44100 = 500 ms.
                                    mStartSkipTime = startEmptyFrameSamples * 1000
                                            / mCreateAudioTrackInfo.channelCount
                                            / mCreateAudioTrackInfo.sampleRate;
                                    mStartEmptyFrameDetectStarted = false;
                                    mStartEmptyFrameTime = mStartSkipTime;
                                    mWorkingPlayer.setHeadSkipTime(mStartEmptyFrameTime);
                                    // Listeners are told a seek happened to the skipped time, so
                                    // their timing matches the trimmed start.
                                    if (mStartSkipTime > 0) {
                                        notifySeekCompleteForAudioListeners(mStartSkipTime);
                                    }
                                    Logger.i(TAG, wrapLog(mWorkingPlayer, "detectContNotEmptySamplePos, mStartSkipTime = " + mStartSkipTime));
                                }
                            }

                            // Effects run before resampling because handleSampleRate converts from
                            // the after-effect rate that handleAudioEffect records.
                            handleAudioEffect();
                            handleSampleRate();
                        }

                        // 输出设备已初始化且处于播放状态时才写入数据
                        if (mOutputDeviceHandler.hasOutputInited() && isPlaying()) {
                            // Data is written only when the device is set up and the state is 4.
                            mHasTerminal = false;
                            // Listeners run only on fresh data; a retried remainder has already
                            // passed them.
                            if (writeBytes != 0) {
                                // Listener可能终止本次写入
                                callbackAudioListener();
                            }

                            if (!mHasTerminal) {
                                if (writeBytes != 0) {
                                    // For USB in float mode this turns the float data back into
                                    // bytes for the byte write below.
                                    handleBitDepthBeforeWrite();
                                }

                                // Decode-to-write time for this round, compared with its play time
                                // by the stall check below Android N.
                                long decodeTime = System.currentTimeMillis() - decodeStartTime;
                                startTraceTime("writeData");
                                // USB output always takes the byte buffer; other outputs take
                                // floats only in float mode.
                                if (mOutputDeviceHandler instanceof UsbAudioDeviceHandler
                                        || !mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
                                    int written = mOutputDeviceHandler.writeBuffer(mDecodeBufferInfo);
                                    int bufferSize = mDecodeBufferInfo.bufferSize;
                                    if (written == bufferSize) {
                                        writeBytes = 1; // 写入长度和读出长度正常
                                    } else {
                                        writeBytes = 0;
                                    }

                                    // 部分写入时，前移未写数据，覆盖已写数据
                                    if (written > 0 && written < bufferSize) {
                                        // Example: 4096 bytes with 1024 written move the last 3072
                                        // to the front, the size becomes 3072, and writeBytes 0
                                        // makes the next round write them. A zero or negative
                                        // result leaves the buffer whole for a retry.
                                        System.arraycopy(mDecodeBufferInfo.byteBuffer, written, mDecodeBufferInfo.byteBuffer, 0,
                                                bufferSize - written);
                                        mDecodeBufferInfo.bufferSize -= written;
                                    }
                                } else {
                                    int written = mOutputDeviceHandler.writeFloatBuffer(mFloatBufferInfo);
                                    int bufferSize = mFloatBufferInfo.bufferSize;
                                    if (written == bufferSize) {
                                        writeBytes = 1; // 写入长度和读出长度正常
                                    } else {
                                        writeBytes = 0;
                                    }

                                    // 部分写入时，前移未写数据，覆盖已写数据
                                    if (written > 0 && written < bufferSize) {
                                        // Same partial-write handling, counted in float values.
                                        System.arraycopy(mFloatBufferInfo.floatBuffer, written, mFloatBufferInfo.floatBuffer, 0,
                                                bufferSize - written);
                                        mFloatBufferInfo.bufferSize -= written;
                                    }
                                }

                                stopTraceTime("writeData");
                                endRound();

                                // 检测是否Play stuck
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // From Android N, stalls come from the device underrun
                                    // counter, and only the increase since the last report counts.
                                    // Example: a counter of 3 after 1 reports 2.
                                    int playUnderrunCount = mOutputDeviceHandler.getUnderrunCount();
                                    if (playUnderrunCount > 0 && playUnderrunCount > mAudioTrackUnderrunCount) {
                                        Logger.i(TAG, "get underrun, totalUnderrunCount = " + playUnderrunCount +
                                                        " isContinuousPlayStuck = " + isPlayStuck);
                                        onPlayStuck(playUnderrunCount - mAudioTrackUnderrunCount);
                                        mAudioTrackUnderrunCount = playUnderrunCount;
                                        isPlayStuck = true;
                                    } else {
                                        isPlayStuck = false;
                                    }
                                } else {
                                    // Below N, a round counts as a stall when its processing took
                                    // longer than the audio it produced; the first round of a
                                    // track is excluded.
                                    if (pcmPlayTime > 0 && decodeTime > pcmPlayTime && !isFirstDecode) {
                                        Logger.i(TAG, "get pcmHandleTime > pcmPlayTime, isContinuous = " + isPlayStuck);
                                        onPlayStuck(1);
                                        isPlayStuck = true;
                                    } else {
                                        isPlayStuck = false;
                                    }
                                }

                                isFirstDecode = false;
                                // A track trimmed at trailing silence ends only after its last
                                // buffer is fully written, and marks the change to the next player
                                // as seamless.
                                if (needExitCurPlayForEmptyData && writeBytes != 0) {
                                    Logger.i(TAG, wrapLog(mWorkingPlayer, "continuous empty samples, exit current play!"));
                                    mStateRunner.transfer(7);
                                    mIsSeamlessChangeToNext = true;
                                    break;
                                }
                            }
                        }
                        // These run after every round with data; each method has its own checks
                        // against repeated requests.
                        askPrepareNextPlayerIfNeeded();
                        askStartCrossFade();
                        askStartAutoMix();
                    } else {
                        // 解码结束或失败
                        boolean decodeEnd = decodeEndOrFailed(mDecodeDataResult);
                        Logger.i(TAG, wrapLog(mWorkingPlayer, "seamlessPlayerLoop decode end, change player = " + decodeEnd));
                        // A natural end with a ready next player lets that player follow
                        // seamlessly on the same device.
                        if (decodeEnd) {
                            // 自然结束，可以让下一首无缝播放
                            mIsSeamlessChangeToNext = true;
                            break;
                        }
                    }
                }

                // The tail skip time is set whatever the reason the track was left.
                mWorkingPlayer.setTailSkipTime(getEndEmptyFrameTime());

                if (isError()) {
                    break;
                }

                // On exit, the working player is kept so that run's finally block can release it.
                if (mIsExitLoop) {
                } else {
                    CommonPlayer workPlayer = mWorkingPlayer;
                    // Completion is read before the switch, because prepareNextPlayer takes the
                    // next player's state.
                    final boolean isComplete = isCompleted();
                    // 切歌前，先处理掉stopPlayer和resetPlayer
                    handleNeedToStopPlayer();
                    // Pending stop and reset requests are settled while they can still match the
                    // finished player.
                    handleNeedToResetPlayer();

                    // Cleared first, because prepareNextPlayer refuses to switch while a working
                    // player is set.
                    mWorkingPlayer = null;
                    mIsFirstPlayer = false;

                    prepareNextPlayer();

                    // Time still buffered in the device, capped at the buffer time and at least 0.
                    // Example: 800 remaining with a buffer time of 500 gives 500.
                    long audioTrackRemainTime = Math.max(Math.min(mOutputDeviceHandler.getRemainTimeMs(),
                            mOutputDeviceHandler.getSetBufferTimeMs()), 0);

                    Logger.i(TAG, "seamlessPlayerLoop audioTrackRemainTime = " + audioTrackRemainTime + " ms");
                    mNewPlayerCallback.onSeamlessChanged(this, mWorkingPlayer, System.currentTimeMillis(), audioTrackRemainTime);

                    // 输出设备中剩余数据播放完后再回调上一首的完成事件
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i(TAG, "seamlessPlayerLoop player complete workingPlayer = " + workPlayer);
                            // The finished player gets its own listeners back and is detached from
                            // this object before its completion is delivered, so later events go
                            // straight to those listeners.
                            ListPlayerListenerCallback listPlayerListenerCallback = mSeamlessPlayersListenerCallback.remove(workPlayer);
                            workPlayer.setPlayerDelegate(null);
                            workPlayer.setPlayerListenerCallback(listPlayerListenerCallback);
                            if (isComplete) {
                                listPlayerListenerCallback.onStateChanged(workPlayer, 7);
                                listPlayerListenerCallback.onCompletion(workPlayer);
                            }
                        }
                    }, (int) audioTrackRemainTime);
                }
            } else {
                // Without a working player, the queue head is taken if there is one.
                if (!mPlayersList.isEmpty()) {
                    prepareNextPlayer();
                    continue;
                }
                // The first player may not have been added yet, so the loop polls every 10 ms;
                // after that, an empty queue ends the loop.
                if (mIsFirstPlayer) {
                    Thread.sleep(10);
                    continue;
                } else {
                    Logger.i(TAG, "seamlessPlayerLoop player list is empty, not first play, exit!");
                    break;
                }
            }
        }

        Logger.i(TAG, "seamlessPlayerLoop end, thread: " + Thread.currentThread().getName());
    }

    /**
     * Both listener lists of the working player are told the new position.
     */
    private void notifySeekCompleteForAudioListeners(long seekCompleteTime) {
        List<IAudioListener> audioListeners = mWorkingPlayer.getAudioListener(false);
        if (audioListeners != null) {
            for (IAudioListener audioListener : audioListeners) {
                audioListener.onPlayerSeekComplete(seekCompleteTime);
            }
        }
        List<IAudioListener> segmentationAudioListeners = mWorkingPlayer.getAudioListener(true);
        if (segmentationAudioListeners != null) {
            for (IAudioListener segmentationAudioListener : segmentationAudioListeners) {
                segmentationAudioListener.onPlayerSeekComplete(seekCompleteTime);
            }
        }
    }

    private void onError(CommonPlayer bmp, final int what, final int extra) {
        onError(bmp, what, extra, 0);
    }

    /**
     * Stalls go to the working player's trace watch on the event handler, and none are reported
     * after any seek.
     */
    private void onPlayStuck(int playStuckTimes) {
        CommonPlayer workingPlayer = mWorkingPlayer;

        // Seek过后不再统计卡顿
        if (!mHasSeeked && workingPlayer != null) {
            PlayStuckTraceWatch traceWatch = workingPlayer.getPlayStuckTraceWatch();
            if (traceWatch != null) {
                Handler eventHandler = mEventHandler;
                if (eventHandler != null) {
                    traceWatch.onPlayStuck(playStuckTimes, eventHandler);
                }
            }
        }
    }

    /**
     * Converts a trailing length to ms; bytes are halved to 16-bit samples first. Example: 17640
     * bytes in stereo at 44100 Hz give 8820 samples, and 8820*1000/2/44100 = 100 ms.
     */
    private long parseEmptyFrameDurationBeforeDecodeTime(long samples, boolean isFloat) {
        if (samples <= 0) {
            return 0;
        }
        if (isFloat) {
            return samples * 1000 / mCreateAudioTrackInfo.channelCount / mCreateAudioTrackInfo.sampleRate;
        } else {
            return (samples / 2) * 1000 / mCreateAudioTrackInfo.channelCount / mCreateAudioTrackInfo.sampleRate;
        }
    }

    /**
     * Pauses the device, then blocks while the state stays paused. doNotify from startInternal or
     * exitDecoderThread ends the wait early.
     */
    private void pausedAndWait() {
        mOutputDeviceHandler.pause();
        Logger.i(TAG, wrapLog(mWorkingPlayer, "paused. waiting..."));
        mSignalControl.doWait(2000L, 5, new WaitNotify.WaitListener() {
            @Override
            public boolean keepWaiting() {
                return isPaused();
            }
        });
        Logger.i(TAG, wrapLog(mWorkingPlayer, "woke after pausing"));
    }

    private void postRunnable(Runnable runnable, int delayTime) {
        // The handler is copied to a local, so a release on another thread cannot null it between
        // the check and the post; once it is cleared, posts are dropped.
        Handler eventHandler = mEventHandler;
        if (eventHandler != null) {
            eventHandler.postDelayed(runnable, delayTime);
        }
    }

    /**
     * 在下一首歌曲准备好后，预先解码数据
     */
    private void preDecodeWhenNextPrepared(final CommonPlayer nextPlayer) {
        // Decodes one buffer from the next player ahead of time, at the current decode size and in
        // that player's format; the loop uses it for that player's first round.
        BaseDecoder decoder = nextPlayer.getDecoder();
        if (decoder != null) {
            AudioInformation information = nextPlayer.getCurrentAudioInformation();

            mPreDecodeBufferInfo = new BufferInfo();
            mPreDecodeBufferInfo.setDataFormat((int) information.getSampleRate(), information.getChannels());
            mPreDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);
            int preDecodeResult = decoder.decodeData(mDecodeBuffSize, mPreDecodeBufferInfo.byteBuffer);
            if (preDecodeResult > 0) {
                Logger.i(TAG, wrapLog(nextPlayer, "[preDecodeWhenNextPrepared] decode success"));
                mPreDecodeBufferInfo.bufferSize = mDecodeDataResult;
            } else if (preDecodeResult < 0) {
                Logger.i(TAG, wrapLog(nextPlayer, "[preDecodeWhenNextPrepared] decode error, preDecodeResult: " + preDecodeResult));
            } else {
                Logger.i(TAG, wrapLog(nextPlayer, "[preDecodeWhenNextPrepared] decode return end"));
            }
        } else {
            Logger.e(TAG, wrapLog(nextPlayer, "[preDecodeWhenNextPrepared] decoder is null"));
        }
    }

    /**
     * 准备下一首
     */
    private void prepareNextPlayer() {
        // Switches only when no working player is set and the queue is not empty.
        if (mWorkingPlayer != null) {
            Logger.i(TAG, "prepareNextPlayer mWorkingPlayer is exist!");
            return;
        }
        if (mPlayersList.isEmpty()) {
            return;
        }
        try {
            CommonPlayer nextPlayer = mPlayersList.pop();
            if (nextPlayer != null) {
                // This object takes on the new player's state, and an AudioTrackHandler output is
                // told about the change before the field is set. Any exception is only logged.
                transferStateTo(nextPlayer.getPlayerState());
                if (mOutputDeviceHandler instanceof AudioTrackHandler) {
                    ((AudioTrackHandler) mOutputDeviceHandler).onPlayerChanged();
                }
                mWorkingPlayer = nextPlayer;
                Logger.i(TAG, "prepareNextPlayer change to next player = " + nextPlayer);
            }
        } catch (Exception e) {
            Logger.i(TAG, "prepareNextPlayer exception = " + e);
        }
    }

    /**
     * Queued players are released after their own listeners are handed back.
     */
    private void releaseAllPlayers() {
        if (!mPlayersList.isEmpty()) {
            for (CommonPlayer nextPlayer: mPlayersList) {
                releasePlayer(nextPlayer);
            }
            mPlayersList.clear();
        }
    }

    private void releaseEventLooper() {
        if (mEventHandler != null) {
            mEventHandler.removeCallbacksAndMessages(null);
            mEventHandler = null;
        }
        // Only a looper that is not the main looper and not the shared player looper is quit.
        Looper globalPlayerLooper = EventLoopHandler.getEventLooper();
        // 只退出非主线程、非全局的looper
        if (mEventLooper != null
                && mEventLooper != Looper.getMainLooper()
                && mEventLooper != globalPlayerLooper) {
            // quitSafely exists from API 18; older versions use quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mEventLooper.quitSafely();
            } else {
                mEventLooper.quit();
            }
            mEventLooper = null;
        }
    }

    private void releaseLoopResource() {
        // start release audioTrack
        Logger.i(TAG, wrapLog(mWorkingPlayer, "finally release audioTrack"));
        // The output device is freed first. Then, if the loop ended complete and not by request,
        // onCompletion is delivered for the last player and state 7 is announced again.
        mOutputDeviceHandler.release();
        if (!mIsExitLoop) {
            if (mStateRunner.isEqual(7)) {
                mSeamlessPlayersListenerCallback.onCompletion(mWorkingPlayer);
                transferStateTo(7);
            } else {
                Logger.e(TAG, wrapLog(mWorkingPlayer, "[releaseAudioTrack] release without complete state"));
            }
        }
    }


    /**
     * The player gets back its original listeners and loses this object as delegate before it is
     * released.
     */
    private void releasePlayer(CommonPlayer player) {
        if (player != null) {
            ListPlayerListenerCallback callback = mSeamlessPlayersListenerCallback.remove(player);
            player.setPlayerDelegate(null);
            player.setPlayerListenerCallback(callback);
            player.release();
        }
    }

    private void releaseWorkingPlayer() {
        // The field is cleared before the release, so *IfWorking calls from other threads no
        // longer match this player.
        CommonPlayer workingPlayer = mWorkingPlayer;
        mWorkingPlayer = null;
        releasePlayer(workingPlayer);
    }

    private void startDecodeLoopThread() {
        decodeLoopThreadExecutor.execute(this, null);
    }

    private void startNewRound() {
        PlayStuckTraceWatch traceWatch = getTraceWatch();
        if (traceWatch != null) {
            traceWatch.startNewRound();
        }
    }

    private void startTraceTime(String traceTag) {
        PlayStuckTraceWatch traceWatch = getTraceWatch();
        if (traceWatch != null) {
            traceWatch.startTime(traceTag);
        }
    }

    /**
     * Restores the base volume; the working player must not be null here.
     */
    private void stopFadeIn() {
        mWorkingPlayer.endFadeIn();
        mIsFadingIn = false;
        mFadeInModulator = null;
        mOutputDeviceHandler.setStereoVolume(mLeftVolume, mRightVolume);
    }

    /**
     * Only sets the flag; the decode thread ends the fade-in during its next handleVolumeSet.
     */
    private void stopFadeInFadeOut() {
        if (!mStopFadeInFadeOut) {
            mStopFadeInFadeOut = true;
        }
    }

    private void stopFadeOut() {
        mIsFadingOut = false;
        mFadeOutModulator = null;
        mOutputDeviceHandler.setStereoVolume(mLeftVolume, mRightVolume);
    }

    private void stopTraceTime(String traceTag) {
        PlayStuckTraceWatch traceWatch = getTraceWatch();
        if (traceWatch != null) {
            traceWatch.stopTime(traceTag);
        }
    }

    private void transferStateTo(int state) {
        // Listeners are told about the working player, which may be null.
        mStateRunner.transfer(state);
        mSeamlessPlayersListenerCallback.onStateChanged(mWorkingPlayer, state);
    }

    private String wrapLog(CommonPlayer bmp, String log) {
        return "[playerID: " + (bmp != null ? bmp.mPlayerID : -1) + "] " + log;
    }

    /**
     * 添加player到播放列表尾部
     *
     * @param bmp needAdd Player
     * @return result of add
     */
    @Override
    public boolean addPlayer(@NonNull CommonPlayer bmp) {
        // Adds the player with all auto-mix points set to 0.
        return addPlayer(bmp, 0, 0, 0, 0);
    }

    @Override
    public void flushIfWorking(CommonPlayer basePlayer) {
        // Only the working player can request a flush.
        if (mWorkingPlayer != null && mWorkingPlayer == basePlayer) {
            mNeedFlush = true;
        }
    }

    @Override
    public long getCurPosition(CommonPlayer bmp) {
        // Other players get -1.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            return getCurrentPosition();
        }
        return -1;
    }

    @Override
    public long getEndEmptyFrameTime() {
        return mEndEmptyFrameDurationBeforeDecodeTime + mEndEmptyFrameDurationAfterDecodeTime;
    }

    public long getFirstAskStartAutoMixTime() {
        return mFirstAskStartAutoMixTime;
    }

    public long getFirstAskStartCrossFadeTime() {
        return mFirstAskStartCrossFadeTime;
    }

    public int getPlayerState() {
        return mStateRunner.get();
    }

    public long getRemainTime() {
        // Clamped so that a decoder past the duration reports 0.
        return Math.max(getDuration() - getCurPositionByDecoder(), 0);
    }

    @Override
    public long getStartEmptyFrameTime() {
        return mStartEmptyFrameTime;
    }

    @Override
    public int getPlayerState(CommonPlayer bmp) {
        // Other players get 0.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            return getPlayerState();
        }
        return 0;
    }

    public CommonPlayer getWorkingPlayer() {
        return mWorkingPlayer;
    }

    /**
     * Used only by USB output in float mode, turning floats back into bytes at the device depth
     * before the byte write.
     */
    void handleBitDepthBeforeWrite() {
        if (mOutputDeviceHandler.isUsingFloatForHighBitDepth()) {
            if (mOutputDeviceHandler instanceof UsbAudioDeviceHandler) {
                mTempDecodeBufferInfo.setByteBufferCapacity(mDecodeBuffSize);
                mTempDecodeBufferInfo.bufferSize = 0;
                AudioUtil.convertFloatPcmToBytePcm(mFloatBufferInfo, mTempDecodeBufferInfo, mOutputDeviceHandler.getOutputBitDepth());
                mTempDecodeBufferInfo.deepCopyTo(mDecodeBufferInfo);
            }
        }
    }

    /**
     * 切换到暂停状态
     */
    @Override
    public void pauseIfWorking(CommonPlayer bmp) {
        // The pause takes effect only when the state runner accepts the change. USB output pauses
        // at once, while other outputs are paused by the decode thread in pausedAndWait.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            if (mStateRunner.transfer(5, 3, 4)) {
                if(mOutputDeviceHandler instanceof UsbAudioDeviceHandler){
                    mOutputDeviceHandler.pause();
                }

                mSeamlessPlayersListenerCallback.onStateChanged(mWorkingPlayer, 5);
                stopFadeInFadeOut();
            }
        } else {
            Logger.e(TAG, wrapLog(bmp, "[pauseIfWorking] player is not working now"));
        }
    }

    @Override
    public void pauseRealTimeIfWorking(CommonPlayer basePlayer) {
        // Unlike pauseIfWorking, the state is moved without a check, and the device pauses
        // immediately.
        if (mWorkingPlayer != null && mWorkingPlayer == basePlayer) {
            transferStateTo(5);
            mOutputDeviceHandler.pauseRealTime();
        } else {
            Logger.e(TAG, wrapLog(basePlayer, "[pauseIfWorking] player is not working now"));
        }
    }

    @Override
    public void prepare(CommonPlayer bmp) {
        bmp.prepareInternal();
    }

    void refreshTimeAndNotify() {
        // Wakes the decode thread only when it is waiting and the state is 4.
        if (mSignalControl.isWaiting() && isPlaying()) {
            Logger.d(TAG, wrapLog(mWorkingPlayer, "lock is Waiting, event: seek, doNotify"));
            mSignalControl.doNotify();
        }
    }

    @Override
    public void release() {
        // The event handler goes first, so runnables posted while the thread shuts down are
        // dropped. exitDecoderThread then makes the thread exit, and the thread frees the device
        // and players itself.
        Logger.i(TAG, "release mPlayerID = " + mPlayerID);
        releaseEventLooper();
        exitDecoderThread();
    }

    /**
     * 从播放列表中移除player
     *
     * @param bmp 需要移除的player
     * @return 是正在播放的player时不能移除，返回false
     */
    @Override
    public boolean removePlayer(@NonNull CommonPlayer bmp) {
        Logger.i(TAG, "[removePlayer] mPlayerID = " + mPlayerID + "CommonPlayer Id = " + bmp.mPlayerID);
        // The working player cannot be removed; true is returned even when the player was not
        // queued.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            Logger.e(TAG, wrapLog(bmp, "[removePlayer] cannot remove current working player!!"));
            return false;
        }

        if (mPlayersList.contains(bmp)) { // 已经在播放列表中，需要从列表移除
            mPlayersList.remove(bmp);
            // 从MultiListener中移除自己
            ListPlayerListenerCallback callbackListener = mSeamlessPlayersListenerCallback.remove(bmp);
            // 将这两个弱联系断开
            bmp.setPlayerDelegate(null);
            bmp.setPlayerListenerCallback(callbackListener);
            Logger.i(TAG, wrapLog(bmp, "[removePlayer] successfully remove player, playerId: " + bmp.mPlayerID));
        } else {
            Logger.e(TAG, wrapLog(bmp, "[removePlayer] not contain this player"));
        }

        return true;
    }

    /**
     * 重置Player
     */
    @Override
    public void resetIfWorking(CommonPlayer bmp) {
        // A working player is reset by the decode thread at its next round; other players are
        // reset right away on this thread.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            Logger.i(TAG, "resetIfWorking player is working player, player = " + bmp);
            mNeedToResetPlayer = bmp;
        } else {
            bmp.resetInternal();
        }
    }

    @Override
    public void run() {
        try {
            newPlayerLoop();
        } catch (Throwable e) {
            Logger.e(TAG, "run exception e = " + e);
        } finally {
            // Runs after any exit from the loop. The device is freed first, then queued players,
            // then the working player.
            releaseLoopResource();
            releaseAllPlayers();
            releaseWorkingPlayer();
            Logger.i(TAG, "run exit, mPlayerID = " + mPlayerID + " Thread name = " + Thread.currentThread().getName());
        }
    }

    /**
     * 跳转到指定位置
     *
     * @param position 目标位置
     */

    @Override
    public void seekIfWorking(CommonPlayer bmp, int position) {
        // Queues the seek, wakes a thread waiting while playing, and asks for a running fade-in to
        // end.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            addSeekRecord(position);
            refreshTimeAndNotify();
            stopFadeInFadeOut();
        } else {
            Logger.e(TAG, wrapLog(bmp, "[seekIfWorkong] player is not working now"));
        }
    }

    public void setEmptyFrameThrDb(float emptyFrameThrDb) {
        // Threshold used by both the leading and trailing silence detectors.
        mSeamlessEmptyFrameThr = emptyFrameThrDb;
    }

    /**
     * 设置左右声道音量
     *
     * @param leftVolume 左声道音量
     * @param rightVolume 右声道音量
     */
    @Override
    public void setVolumeIfWorking(CommonPlayer bmp, float leftVolume, float rightVolume) {
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            // In async mode the decode thread applies the volume at its next round; otherwise it
            // is set on the caller's thread.
            if (mIsMatchSetVolumeAsync) {
                Logger.i(TAG, "setVolumeIfWorking async");
                mNeedSetVolume = true;
                mLeftVolume = leftVolume;
                mRightVolume = rightVolume;
            } else {
                mOutputDeviceHandler.setStereoVolume(leftVolume, rightVolume);
            }
        } else {
            Logger.e(TAG, wrapLog(bmp, "[setVolumeIfWorking] player is not working now"));
        }
    }

    public void startFadeIn(long fadeTime) {
        Logger.d(TAG, "startFadeIn enter, working player = " + mWorkingPlayer);
        mIsFadingIn = true;
        // Auto mix fades in with a MODULATOR_TYPE_HAN_NING curve from the in point over the
        // in-cross time, and queues a seek to the in point, which also becomes the head skip time.
        if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == mCurPlayStrategy) {
            long start = mAutoMixInTimeMs;
            long end = mAutoMixInTimeMs + mAutoMixInCrossTimeMs;
            Logger.d(TAG, "startFadeIn PLAY_STRATEGY_AUTO_MIX start = " + start + " end = " + end);
            mFadeInModulator = CrossFadeModulatorFactory.createModulator(CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING,
                    start, end);
            addSeekRecord((int) mAutoMixInTimeMs);
            if (mWorkingPlayer != null) {
                mWorkingPlayer.setHeadSkipTime(mAutoMixInTimeMs);
            }
        } else {
            // Otherwise the fade starts at the decoder position and ends at start plus fadeTime,
            // capped at mCrossFadeTimeInMs. Example: a start of 2000, fadeTime 5000 and a cap of
            // 6000 give an end of 6000.
            long start = getCurPositionByDecoder();
            long end = Math.min(start + fadeTime, mCrossFadeTimeInMs);
            mFadeInModulator = CrossFadeModulatorFactory.createModulator(mCrossFadeModulatorType,
                    start, end);
        }
        if (mWorkingPlayer != null) {
            mWorkingPlayer.startFadeIn();
        }
        startInternal();
    }

    public void startFadeOut(long fadeTime) {
        Logger.d(TAG, "startFadeOut enter, working player = " + mWorkingPlayer);

        mIsFadingOut = true;

        // Auto mix fades out from the out point over the out-cross time, both capped at the
        // duration. Example: a duration of 180000, an out point of 170000 and a cross time of
        // 15000 give 170000 to 180000.
        if (PlayStrategy.PLAY_STRATEGY_AUTO_MIX == mCurPlayStrategy) {
            // 配置入出点，计算start和end
            long start = Math.min(getDuration(), mAutoMixOutTimMs);
            long end = Math.min(getDuration(), mAutoMixOutTimMs + mAutoMixOutCrossTimMs);
            Logger.d(TAG, "startFadeOut PLAY_STRATEGY_AUTO_MIX start = " + start + " end = " + end + " decoder position = " + getCurPositionByDecoder());
            mFadeOutModulator = CrossFadeModulatorFactory.createModulator(CrossFadeModulatorType.MODULATOR_TYPE_HAN_NING,
                    start, end);
        } else {
            // 否则按照普通的处理即可
            long start = getCurPositionByDecoder();
            // Otherwise the fade runs from the decoder position for fadeTime, but not past the
            // duration.
            long end = Math.min(start + fadeTime, getDuration());
            mFadeOutModulator = CrossFadeModulatorFactory.createModulator(mCrossFadeModulatorType,
                    start, end);
        }

        if (mWorkingPlayer != null) {
            mWorkingPlayer.startFadeOut();
        }

    }

    /**
     * 开始播放当前正在工作的player
     *
     * @param bmp 当前播放 player
     */
    @Override
    public void startIfWorking(CommonPlayer bmp) {
        // Does not change state itself; it tells the owner and the player that playback should
        // start.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            mNewPlayerCallback.onStartPlay(this);
            bmp.notifyStartPlaySong();
        } else {
            Logger.e(TAG, wrapLog(bmp, "[startIfWorking] player is not working now"));
        }
    }

    void startInternal() {
        // 当前状态允许这种状态变更
        if (mStateRunner.transfer(4, 5, 3, 6, 4)) {
            // When the move to 4 is accepted, listeners are told and a thread waiting after
            // preparing or in pause is woken.
            mSeamlessPlayersListenerCallback.onStateChanged(mWorkingPlayer, 4);
            if (mSignalControl.isWaiting()) {
                Logger.d(TAG, wrapLog(mWorkingPlayer, "lock is Waiting, event: play, doNotify"));
                mSignalControl.doNotify();
            }
        }
    }

    /**
     * 停止player；正在工作时交由解码线程处理
     */
    @Override
    public void stopIfWorking(CommonPlayer bmp) {
        // A working player is stopped by the decode thread at its next round; other players stop
        // right away.
        if (mWorkingPlayer != null && mWorkingPlayer == bmp) {
            Logger.i(TAG, "stopIfWorking player is working player, player = " + bmp);
            mNeedToStopPlayer = bmp;
        } else {
            bmp.stopInternal();
        }
    }

    private void onError(CommonPlayer bmp, final int what, final int extra, int subErrCode) {
        // Internal errors take the same path as player errors, including the write-failure
        // rebuild.
        playerListenerCallback.onError(bmp, what, extra, subErrCode);
    }

    @Override
    public boolean addPlayer(@NonNull CommonPlayer bmp, long autoMixInTimeMs, int autoMixInCrossTimeMs,
            long autoMixOutTimeMs, int autoMixOutCrossTimeMs) {

        Logger.i(TAG, "addPlayer mPlayerID = " + mPlayerID + " CommonPlayer Id = " + bmp.mPlayerID
                + "autoMixInTimeMs = " + autoMixInTimeMs + " autoMixInCrossTimeMs = " + autoMixInCrossTimeMs
                + " autoMixOutTimeMs = " + autoMixOutTimeMs + " autoMixOutCrossTimeMs = " + autoMixOutCrossTimeMs);

        // The auto-mix points are single fields, so each call replaces the previous values, even
        // when the add is then refused.
        mAutoMixInTimeMs = autoMixInTimeMs;
        mAutoMixInCrossTimeMs = autoMixInCrossTimeMs;
        mAutoMixOutTimMs = autoMixOutTimeMs;
        mAutoMixOutCrossTimMs = autoMixOutCrossTimeMs;

        // No player can be added in state 7, 9 or 8.
        if (mStateRunner.isEqual(7, 9, 8)) {
            Logger.e(TAG, wrapLog(bmp, "[addPlayer] cannot add player in invalid state, State: " + mStateRunner.get()));
            return false;
        }

        // 设置 PlayerDelegate
        bmp.setPlayerDelegate(this);
        // 设置 mMultiListener
        ListPlayerListenerCallback callbackListener = new ListPlayerListenerCallback();
        // The player's current listeners are copied before playerListenerCallback replaces them;
        // they are kept under this player in mSeamlessPlayersListenerCallback.
        callbackListener.addAll(bmp.getPlayerListenerCallbacks().toCollection());
        bmp.setPlayerListenerCallback(playerListenerCallback);
        // 添加到数组中
        mPlayersList.add(bmp);

        mSeamlessPlayersListenerCallback.put(bmp, callbackListener);

        return true;
    }
}
