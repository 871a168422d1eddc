/*
 * Plays an audio file by choosing a decoder from the given format or the path's extension, loading
 * the file, and streaming 16-bit PCM from the decoder into a streaming AudioTrack on a background
 * DecodeThread. play() first resets any earlier session, then sets up the decoder and then the
 * track, starts the track, sets state 2 and starts the thread. reset() joins the thread before it
 * releases the decoder and the track. The decoder is shared between caller methods and the thread
 * under decoderLock, and the track under audioTrackLock. Play states used here are 0 after reset,
 * 1 on pause, 2 while playing and 3 on completion.
 */
package cn.zenrevik.service.kwplayer.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.service.kwplayer.codec.DecoderManager;
import cn.zenrevik.service.kwplayer.codec.IDecoder;

public final class KwAudioPlayer extends BaseAudioPlayer {

    private static final String TAG = "KwAudioPlayer";
    /**
     * Unit, in samples, that the sample buffer length is rounded up to; it must stay a power of
     * two because the rounding uses a bit mask.
     */
    private static final int MIN_BUFFER_LEN = 4096 * 2;
    private AudioTrack audioTrack;
    private final Object audioTrackLock = new Object();
    private IDecoder decoder;
    private final Object decoderLock = new Object();
    /**
     * Filled by the decode thread and written to the track from there; kept across plays when its
     * length still fits.
     */
    private short[] buffer;
    private DecodeThread decodeThread;

    /**
     * Needs a loaded decoder. The track uses the decoder's sample rate, mono for a channel count
     * of 1 or less and stereo otherwise, and twice the platform minimum buffer in bytes. On any
     * failure it sets the error and returns false, and play() then calls reset().
     */
    private boolean initAudioTrack() {
        int nChannel = decoder.getChannelNum();
        int nSamplerate = decoder.getSamplerate();
        final int cc = nChannel <= 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(nSamplerate, cc, AudioFormat.ENCODING_PCM_16BIT) * 2;
        // getMinBufferSize returns a negative error code for unsupported settings, and doubling
        // keeps it negative, so this check catches it.
        if (bufferSize <= 0) {
            setError("bufferSize error:" + bufferSize + " channelNum:" + nChannel + " samplerate:" + nSamplerate
                    + " channelConfig:" + cc);
            return false;
        }
        try {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSamplerate, cc, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            LogMgr.e(TAG, e);
            setError("AudioTrack error:" + StringUtils.throwable2String(e));
            return false;
        }
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            setError("AudioTrack state error");
            return false;
        }

        // 样本数按MIN_BUFFER_LEN向上对齐
        int minSamples = (bufferSize >> 1) + MIN_BUFFER_LEN - 1;
        // Bytes become 16-bit samples through the shift, then the mask clears the low bits; for a
        // 14000-byte buffer: 7000 + 8191 = 15191, which masks down to 8192 samples.
        minSamples = minSamples & ~(MIN_BUFFER_LEN - 1);
        // A buffer of the same length from an earlier play is reused instead of reallocated.
        if (buffer == null || buffer.length != minSamples) {
            try {
                buffer = new short[minSamples];
            } catch (OutOfMemoryError e) {
                buffer = null;
                LogMgr.e(TAG, e);
                setError("alloc buffer error:" + StringUtils.throwable2String(e));
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up a decoder by format first, then by the path's extension; the second lookup matters
     * when a non-empty format has no decoder.
     */
    private boolean initDecoder(String path, String format) {
        decoder = DecoderManager.getDecoder(format);
        if (decoder == null) {
            String ext = KwFileUtils.getFileExtension(path);
            if (!TextUtils.isEmpty(ext)) {
                decoder = DecoderManager.getDecoder(ext);
            }
            if (decoder == null) {
                setError("initDecoder error:" + path);
                return false;
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive match against the decoder formats; a null format throws on equals.
     */
    public static boolean isSupportFormat(String format) {
        String[] supportFormats = DecoderManager.getSupportFormats();
        for (String item : supportFormats) {
            if (format.equals(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCurrentPosition() {
        // Uses the thread's estimate; returns 0 when nothing is loaded or no thread exists.
        if (decoder != null && decodeThread != null) {
            return decodeThread.getCurrentPos();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        if (decoder != null) {
            synchronized (decoderLock) {
                if (decoder != null) {
                    // Scaled by 1000, so a decoder value of 245 gives 245000.
                    duration = decoder.getDuration() * 1000;
                }
            }
        }
        return duration;
    }

    /**
     * Wall-clock time in milliseconds of the last successful play(); reset() leaves it unchanged.
     */
    private long realStartTime;

    @Override
    public long getRealStartTime() {
        return realStartTime;
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            setPlayState(1);// 这句代码不能放在audioTrack.pause()后面，否则读取解码线程调用isPaused()返回false
            synchronized (audioTrackLock) {
                try {
					audioTrack.pause();
				} catch (IllegalStateException e) {
					// If the track is in a bad state the error is only printed, and the play state
					// stays 1.
					e.printStackTrace();
				}
            }
        }
    }

    @Override
    public boolean play(String path, String format) {
        setError(null);
        // Stops any running thread and frees the previous decoder and track before the fields are
        // reused.
        reset();
        // 初始化解码器
        String fmt = TextUtils.isEmpty(format) ? KwFileUtils.getFileExtension(path) : format;
        if (!initDecoder(path, fmt)) {
            return false;
        }
        int nRet = decoder.load(path);
        // Only a negative load result counts as failure.
        if (nRet < 0) {
            setError("decode error:" + path + " exist:" + KwFileUtils.isExist(path) + " size:"
                    + KwFileUtils.getFileSize(path) + " load ret:" + nRet);
            reset();
            return false;
        }
        if (!initAudioTrack()) {
            reset();
            return false;
        }

        try {
            audioTrack.play();
        } catch (Exception e) {
            LogMgr.e(TAG, e);
            setError("AudioTrack play error:" + StringUtils.throwable2String(e) + path);
            reset();
            return false;
        }
        // Set before the thread starts, so the thread's first isStopped() check sees state 2 and
        // not the 0 left by reset().
        setPlayState(2);
        decodeThread = new DecodeThread();
        decodeThread.start();

        realStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void release() {
        // 终止播放
        reset();
        // After release(), a later play() allocates the buffer again in initAudioTrack().
        buffer = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnStateChangedListener = null;
    }

    @Override
    public void reset() {
        // The thread is joined first, so it no longer reads the decoder or the track when they are
        // released and set to null.
        if (decodeThread != null) {
            decodeThread.release();
            decodeThread = null;
        }
        setPlayState(0);
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }

        // 释放AudioTrack
        if (audioTrack != null) {
            // Only an initialized track is paused, flushed, stopped and released; an uninitialized
            // one is just dropped.
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.pause();
                audioTrack.flush();
                audioTrack.stop();
                audioTrack.release();
            }
            audioTrack = null;
        }

    }

    @Override
    public void resume() {
        if (isPaused()) {
            synchronized (audioTrackLock) {
                try {
					audioTrack.play();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return;
				}
            }
            // State 2 is set only after the track restarts, so the decode thread leaves its sleep
            // loop only once audio can play; on failure the state stays paused.
            setPlayState(2);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Taking the lock keeps a seek from landing in the middle of readSamples on the decode
        // thread.
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.seekTo(msec);
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        synchronized (audioTrackLock) {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.setStereoVolume(leftVolume, rightVolume);
            }
        }
    }

    class DecodeThread extends Thread {
        public volatile boolean needStop;
        /**
         * Decoder position and wall time of the last successful read, used by getCurrentPos to
         * estimate progress between reads.
         */
        public volatile int decodePos;
        private volatile long decodeTime;

        /**
         * Returns the sample count rounded down to an even number, for example 1023 becomes 1022,
         * or -1 once the decoder is finished or a read returns nothing after it finished. A read
         * of 0 before the end returns 0, and run() just loops again.
         */
        private int decodingSamples() {
            synchronized (decoderLock) {
                if (!decoder.isFinished()) {
                    int got = decoder.readSamples(buffer);
                    got = (got >> 1) << 1;
                    if (got == 0 && decoder.isFinished()) {
                        return -1;
                    }
                    decodePos = decoder.getCurrentPosition();
                    decodeTime = System.currentTimeMillis();
                    return got;
                }
            }
            return -1;
        }

        /**
         * Runs on the decode thread: stops the track, sets state 3, then calls the completion
         * listener.
         */
        private void notifyFinish() {
            synchronized (audioTrackLock) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException e) {
                }
            }
            setPlayState(3);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(KwAudioPlayer.this);
            }
        }

        private void release() {
            if (this.isAlive()) {
                // The interrupt wakes the pause sleep so the join does not wait for the full
                // sleep.
                needStop = true;
                interrupt();
                try {
                    join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        private void writePCMAudioData(int size) {
            int written;
            synchronized (audioTrackLock) {
                // In stream mode write blocks until the data is queued, and the lock is held
                // meanwhile, so pause(), resume() and setVolume() wait for it.
                written = audioTrack.write(buffer, 0, size);
            }
            // Only these two error codes reach the error listener; other return values are not
            // reported.
            if (written == AudioTrack.ERROR_INVALID_OPERATION || written == AudioTrack.ERROR_BAD_VALUE) {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(KwAudioPlayer.this, written, "write error in AudioPlayer.writePCMData");
                }
            }
        }

        public int getCurrentPos() {
            int pos = 0;
            // If decodePos is 30000 and the last read was 250 ms ago, this returns 30250; while
            // paused decodeTime is 0 and the decoder's own position is read instead.
            if (decodeTime > 0) {
                // 按上次解码的位置加上经过的时间推算当前进度
                pos = decodePos + (int) (System.currentTimeMillis() - decodeTime);
            } else {
                synchronized (decoderLock) {
                    if (decoder == null) {
                        pos = 0;
                    } else {
                        pos = decoder.getCurrentPosition();
                    }
                }
            }
            return pos;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // The loop ends on needStop from release(), when isStopped() is true, or at end of
            // stream.
            while (!needStop && !isStopped()) {
                int got = decodingSamples();
                if (got == -1) {
                    notifyFinish();
                    break;
                }
                if (got > 0) {
                    writePCMAudioData(got);
                }
                // 暂停状态下不读取解码线程，直接sleep
                while (isPaused()) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                        // An interrupt from release() ends the sleep, and the outer loop then sees
                        // needStop.
                        break;
                    }
                    // Zeroed while paused so getCurrentPos stops adding wall time that passes
                    // during the pause.
                    decodeTime = 0;
                }
            }
        }
    };

}
