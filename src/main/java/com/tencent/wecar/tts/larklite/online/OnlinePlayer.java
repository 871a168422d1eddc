/*
 * Plays one streamed utterance. Producers push TtsOnlineData packages into a lock-free queue with
 * addTtsData, and a single PlayerThread drains that queue into a 16 kHz mono 16-bit AudioTrack.
 * play starts the thread, which fires onPlayBegin, writes each package in order, and after the
 * package flagged isEnd fires onPlayCompleted and releases the track. stopPlay halts and releases
 * the track from another thread. play, stopPlay and the thread's final release share the
 * OnlinePlayer monitor. The stream type is read when the thread starts, so set it before play.
 */
package com.tencent.wecar.tts.larklite.online;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 连续片段的播放
 * 下层会多次调用addTtsData()添加数据，需要时候调用play(), 停止播放使用stopPlay()
 */
public class OnlinePlayer {
    private static final String TAG = "Tts---OnlinePlayer";

    private String completeText;
    private String msgId;
    /**
     * Created along with the instance and started by play. A Thread can start only once, so each
     * OnlinePlayer plays a single utterance.
     */
    private PlayerThread playerThead = new PlayerThread();
    private IOnlineTtsListener onlineTtsListener = null;
    public boolean isFirstPackage = false;
    public  int textIndex = 0;


    /**
     * ConcurrentLinkedQueue lets producer threads offer while PlayerThread polls, without locking,
     * and packages come out in FIFO order.
     */
    private Queue<TtsOnlineData> storage = new ConcurrentLinkedQueue<>();

    private int mStreamType = AudioManager.STREAM_MUSIC;


    public void addTtsData(TtsOnlineData data) {
        storage.offer(data);
    }

    public synchronized void play() {
        playerThead.start();
    }

    public synchronized void stopPlay() {
        playerThead.stopPlay();
    }

    public String getCompleteText() {
        return completeText;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public void setOnlineTtsListener(IOnlineTtsListener l) {
        onlineTtsListener = l;
    }

    public class PlayerThread extends Thread {
        /**
         * 16000 samples per second of 16-bit mono PCM is 32000 bytes per second, so a 3200-byte
         * package holds 100 ms of audio.
         */
        private static final int sampleRateInHz = 16000;
        private static final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        AudioTrack mAudioTrack = null;
        boolean isFinish = false;

        @Override
        public void run() {
            // This is the smallest buffer the device accepts for this format, and it is used as-is
            // as the streaming track's buffer size.
            int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat);
            Log.i(TAG, "run: bufferSize = " + bufferSize);
            mAudioTrack = new AudioTrack(mStreamType, sampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            Log.i(TAG, "streamType = " + mStreamType); // 3 = STREAM_MUSIC
            mAudioTrack.play();
            TtsOnlineData data;

            // Fires right after the track starts, before any package has been written.
            if (onlineTtsListener != null) {
                Log.i(TAG, "run: onPlayBegin");
                onlineTtsListener.onPlayBegin();
            }

            byte[] bytes_pkg;
            while (true) {
                data = storage.poll();
                // An empty queue does not end playback. The loop polls again until a package
                // arrives, and only a package with isEnd lets it exit.
                if (data == null) continue;
                Log.i(TAG, "run: play state = " + mAudioTrack.getPlayState());
                // Once stopPlay has stopped the track, packages are still dequeued but not
                // written, so the loop keeps draining until the end package.
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    bytes_pkg = data.mBuff;
                    int len = bytes_pkg == null ? 0 : bytes_pkg.length;
                    mAudioTrack.write(data.mBuff, 0, len);
                }
                // The end package's own audio has already been written above before the loop
                // breaks.
                if (data.isEnd) isFinish = true;
                if (isFinish) break;
            }

            // Reached only after the end package, whether or not stopPlay cut playback short.
            if (onlineTtsListener != null) {
                Log.i(TAG, "run: onPlayCompleted");
                onlineTtsListener.onPlayCompleted();
            }

            // Uses the same monitor as play and stopPlay, so this final stop and release can't run
            // at the same time as OnlinePlayer.stopPlay.
            synchronized (OnlinePlayer.this) {
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.stop();
                }
                mAudioTrack.release();
            }
        }

        public void stopPlay() {
            // mAudioTrack stays null until run creates it, so a stop before that point does
            // nothing.
            if (mAudioTrack != null) {
                if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    mAudioTrack.stop();
                }
                if (mAudioTrack != null) {
                    // flush discards audio that was written but not yet played, before the track
                    // is released.
                    mAudioTrack.flush();
                    mAudioTrack.release();
                }
            }
        }
    }
}
