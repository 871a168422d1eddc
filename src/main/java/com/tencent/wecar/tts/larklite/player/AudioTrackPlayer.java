/*
 * Plays 16 kHz mono 16-bit PCM chunks for one message at a time through a streaming AudioTrack,
 * with run() executing on its own thread. Producers hand chunks to addTtsData, which queues them
 * for the current msgId; run() drains the queue, writes each buffer, reports part-end progress and
 * leaves its loop on an end chunk or when isFinish is set. Before each run a caller builds the
 * track with setStreamType or setAudioAttributes, sets msgId and text, and calls reset(), because
 * a previous run leaves isFinish true. stopPlay only raises flags from another thread; run() then
 * cancels the synthesis for that msgId and releases the track.
 */
package com.tencent.wecar.tts.larklite.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.tencent.btts.api.Synthesizer;
import com.tencent.wecar.tts.larklite.interfaces.ITtsListener;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.tencent.wecar.tts.larklite.utils.TtsConstants.TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_CODE;
import static com.tencent.wecar.tts.larklite.utils.TtsConstants.TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_MSG;

/**
 * Tts语音合成的播放者
 */
public class AudioTrackPlayer implements Runnable {
    private static final String TAG = "TTS---AudioTrackPlayer";
    public boolean isFirstPackage = false;
    public int textIndex = 0;
    /**
     * Unbounded queue between producer threads and run(), so put() never waits for space.
     */
    private BlockingQueue<TtsData> storage = new LinkedBlockingQueue<>();
    private AudioAttributes mAttributes;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Also used by blockUntilCompletion to turn remaining frames into milliseconds.
     */
    private int sampleRateInHz = 16000;
    private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private String completeText;
    private AudioTrack mAudioTrack = null;
    private ITtsListener ttsListener;
    private int bufferSize;
    /**
     * Volatile because stopPlay and reset set these flags from threads other than the one running
     * run().
     */
    public volatile boolean isFinish = false;//全局停止

    public volatile boolean isStop = false;//停止当前播放
    private volatile String msgId;
    /**
     * Records which setter built the current track, so switching between stream type and
     * attributes always rebuilds it.
     */
    private boolean isUseAudioAttributes = false;

    public AudioTrackPlayer() {
        // The minimum buffer size is also the track's buffer size in both create methods.
        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        initAttributes();
    }

    /**
     * 等待所有的audioTrack写入buffer播放出去
     */
    private void blockUntilCompletion() {
        if (mAudioTrack == null) {
            return;
        }
        long lastProgress = -1;
        long startWaitTime = 0;
        // Exits when playback is no longer PLAYING or a stop was requested, as well as on the
        // breaks below.
        while (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && !isStop) {
            // The head position is an unsigned 32-bit frame count; the mask keeps it non-negative
            // once widened to long.
            long now = mAudioTrack.getPlaybackHeadPosition() & 0xFFFFFFFFL; // unsign => long
            // Example: 32000 bytes written at 2 bytes per frame give 16000 wanted frames.
            long wanted = mWriteBufferSize / getFrameSizeInBytes();
            TtsLog.d(TAG, "blockUntilCompletion: currentPosition " + now + ",totalWrittenFrames:" + wanted);
            if (now >= wanted) {
                break;
            } else {
                long waitTime = wanted - now;
                // Example: head at 8000 of 16000 frames leaves 8000 frames, 8000*1000/16000 = 500
                // ms; results are held between 20 and 2500 ms.
                waitTime = clip((waitTime * 1000) / sampleRateInHz, 20, 2500);
                // Stall detection: the wait total restarts whenever the head moves and accumulates
                // while it stays put, so a track stuck for over 2500 ms ends the wait.
                if (now != lastProgress) {
                    startWaitTime = 0;
                    lastProgress = now;
                } else {
                    startWaitTime += waitTime;
                    if (startWaitTime > 2500) {
                        TtsLog.e(TAG, "blockUntilCompletion: wait for " + startWaitTime + " for AudioTrack to make progress," + " Aborting");
                        break;
                    }
                }
                TtsLog.d(TAG, "blockUntilCompletion: for wait " + waitTime + " for processing ....");
                SystemClock.sleep(waitTime);
            }
        }
    }

    /**
     * Example: clip(5, 20, 2500) returns 20 and clip(4000, 20, 2500) returns 2500.
     */
    private static long clip(long value, long min, long max) {
        if (value < min) {
            return min;
        }
        return Math.min(value, max);
    }

    /**
     * Bytes written since the last reset or stopPlay; blockUntilCompletion compares it with the
     * playback head.
     */
    private long mWriteBufferSize;

    /**
     * Mono 16-bit PCM, so one frame is two bytes.
     */
    private int getFrameSizeInBytes() {
        return 2;
    }

    private void createAudioTrackByAudioAttributes(AudioAttributes attributes) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // The old track is released first; if construction then throws, mAudioTrack stays
                // null and run() reports the not-initialized error.
                release();
                mAudioTrack = new AudioTrack(attributes, new AudioFormat.Builder()
                        .setSampleRate(sampleRateInHz)
                        .setEncoding(audioFormat)
                        .setChannelMask(channelConfig)
                        .build(), bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                TtsLog.e(TAG, e);
            }
        }
    }

    private void createAudioTrackByStreamType(int streamType) {
        try {
            release();
            mAudioTrack = new AudioTrack(
                    streamType,
                    sampleRateInHz,
                    channelConfig,
                    audioFormat,
                    bufferSize,
                    AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }
    }

    private void initAttributes() {
        if (Build.VERSION.SDK_INT >= 21) {
            mAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
        }
    }

    /**
     * 仅接收当前msgId且未停止、未结束时的数据
     */
    public void addTtsData(@NonNull TtsData data) {
        try {
            // Chunks for another message, or arriving after a stop or finish, are dropped with a
            // warning instead of queued.
            if (data.msgId.equals(msgId) && !isStop && !isFinish) {
                storage.put(data);
            } else {
                TtsLog.w(TAG, "addTtsData 顺序错误. isStop = " + isStop + "; isFinish = " + isFinish + "; (ttsData.msgId : msgId) = " + data.msgId + " : " + msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCompleteText() {
        return completeText;
    }

    public String getMsgId() {
        return msgId;
    }

    public void release() {
        //调用release()释放AudioTrack对象占用的Native资源
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * Prepares for a new message without releasing the track: stops it, zeroes the byte count,
     * clears both flags and discards queued chunks.
     */
    public void reset() {
        mWriteBufferSize = 0;
        if (mAudioTrack != null) {
            mAudioTrack.stop();
        }
        isFirstPackage = true;
        isFinish = false;
        isStop = false;
        storage.clear();
    }

    @Override
    public void run() {
        /**
         * 如果传入的priority不在THREAD_PRIORITY_LOWEST(19) ~ THREAD_PRIORITY_HIGHEST(-20)之间则会抛出异常
         */
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        // A null or uninitialized track means no playback at all: the listener gets the local
        // error code and no begin or completion callback.
        if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            TtsLog.e(TAG, "audioTrack is NOT INITIALIZED.");
            if (ttsListener != null) {
                ttsListener.onError(TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_CODE, TTS_LOCAL_ERROR_AUDIOTRACK_NOT_INITIALIZED_MSG, msgId, getCompleteText());
            }
            return;
        }

        // A failed play() is only logged; the loop still runs, but chunks are then consumed
        // without being written because the play state is not PLAYING.
        try {
            mAudioTrack.play();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            TtsLog.e(TAG, e);
        }

        if (ttsListener != null) ttsListener.onPlayBegin(msgId, completeText);
        TtsLog.i(TAG, "msgId = " + msgId + (isUseAudioAttributes ? "; current Attributes: " + mAttributes.toString() : "; current streamType: " + mStreamType));
        TtsData ttsData;
        while (!isFinish) {
            // Interruption only sets isFinish, so this iteration still polls once before the loop
            // ends.
            if (Thread.currentThread().isInterrupted()) {
                TtsLog.e(TAG, "当前线程被中断.");
                isFinish = true;
            }

            ttsData = null;
            try {
                // The 100 ms timeout lets the loop recheck isFinish even when no data arrives,
                // which is how stopPlay takes effect.
                ttsData = storage.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                TtsLog.e(TAG, e);
            }
            if (ttsData == null) {
                TtsLog.w(TAG, "storage.poll() 超时.");
            }
            if (ttsData != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                byte[] buff = ttsData.mBuff;
                // Full chunk length is counted before writing, so blockUntilCompletion waits for
                // every byte written.
                mWriteBufferSize += buff == null ? 0 : buff.length;
                if (buff != null) mAudioTrack.write(buff, 0, buff.length);
                else TtsLog.w(TAG, "msgId = " + msgId + ", buffer is null!!");
            }
            if (ttsData != null && ttsData.isPartEnd) {
                // Reports characters synthesized so far against the whole text length.
                if (ttsListener != null) ttsListener.onProgressReturn(ttsData.textLen, completeText.length(), msgId, completeText);
            }
            if (ttsData != null && ttsData.isEnd) {
                isFinish = true;
            }
        }
        // On stop, pause and flush discard audio already buffered in the track, and release()
        // leaves mAudioTrack null, so a setter must build a new track before the next run.
        if (isStop) {
            Synthesizer.getInstance().cancel(msgId);

            storage.clear();
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
            release();
        }
        if (ttsListener != null) {
            if (isStop) {
                TtsLog.d(TAG, "onPlayInterrupted");
                ttsListener.onPlayInterrupted(msgId, getCompleteText());
            }

            // Waits for buffered audio to play out; after a stop the track is already null so this
            // returns at once, and the listener still gets onPlayCompleted after
            // onPlayInterrupted.
            blockUntilCompletion();

            TtsLog.d(TAG, "onPlayCompleted");
            ttsListener.onPlayCompleted(msgId, completeText);
        }
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        if (Build.VERSION.SDK_INT >= 21 && attributes != null) {
            // Rebuilds only when there is no track, the attributes differ, or the current track
            // was built from a stream type.
            if (mAudioTrack == null || !attributes.equals(mAttributes) || !isUseAudioAttributes) {
                TtsLog.i(TAG, "setAudioAttributes: attributes不相等");
                mAttributes = attributes;
                isUseAudioAttributes = true;//设置mAudioTrack是通过mAttributes
                createAudioTrackByAudioAttributes(attributes);
            }
        } else {
            // Below API 21 or with null attributes, falls back to a track built from the current
            // stream type.
            setStreamType(mStreamType);
        }
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStreamType(int streamType) {
        // Rebuilds only when there is no track, the type changes, or the current track was built
        // from attributes.
        if (mAudioTrack == null || mStreamType != streamType || isUseAudioAttributes) {
            TtsLog.i(TAG, "setStreamType: mStreamType = " + mStreamType + ";streamType = " + streamType);
            mStreamType = streamType;
            isUseAudioAttributes = false;
            createAudioTrackByStreamType(streamType);
        }
    }

    public void setTtsListener(ITtsListener ttsListener) {
        this.ttsListener = ttsListener;
    }

    /**
     * Repeated calls return early once both flags are set; the teardown itself happens at the end
     * of run().
     */
    public synchronized void stopPlay() {
        TtsLog.d(TAG, "stopPlay. msgId = " + msgId);
        if (isFinish && isStop) {
            return;
        }
        isFinish = true;
        isStop = true;
        mWriteBufferSize = 0;
    }
}
