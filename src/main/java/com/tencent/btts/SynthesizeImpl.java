/*
 * Runs a text-to-speech pipeline in which callers queue Utterance objects and a single worker
 * thread, started by initialize(), pops them one at a time. The worker splits each text into
 * sentences and, for each sentence, either replays cached PCM or asks EngineProxy to synthesize
 * it, with audio coming back through voiceOutputCallback(). That callback forwards data to the
 * CallbackHandler, collects engine output for the LRU cache, and plays speak buffers through an
 * AudioTrackWrapper in chunks. Other threads change implState through pause(), resume(), stop(),
 * release() and terminate(), and the worker checks it between chunks and sentences. The lock field
 * keeps the worker's per-utterance processing apart from the cleanup in stop() and release().
 */
package com.tencent.btts;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.tencent.btts.engine.EngineProxy;
import com.tencent.btts.engine.SynthParam;
import com.tencent.btts.engine.VoiceOutputCallback;
import com.tencent.btts.util.AudioTrackWrapper;
import com.tencent.btts.util.Common;
import com.tencent.btts.util.LRUCache;
import com.tencent.btts.util.Logger;
import com.tencent.btts.util.SynchLinkedList;
import com.tencent.btts.util.SynchMap;
import com.tencent.btts.util.WaitMonitor;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class SynthesizeImpl implements  VoiceOutputCallback, WaitMonitor.WaitChecking, Runnable {
    private static final String TAG = "TTS_SynthesizeImpl";
    /**
     * Values of implState: pause() sets it paused, stop(), release() and terminate() set it
     * stopped, and only the constructor and resume() set it running.
     */
    private static final int IMPL_STATE_RUNNING = 1;
    private static final int IMPL_STATE_PAUSED = 2;
    private static final int IMPL_STATE_STOPPED = 3;
    private static final long MAX_WAIT_TIME_MS = 2500L;
    /**
     * Held by run() for the whole processing of one utterance and by stop() and release(), so
     * currentProcessingUtterance, engine and callback are changed there only between utterances.
     */
    private final Object lock = new Object();
    private final WaitMonitor monitor = new WaitMonitor();
    private CallbackHandler callback;
    /**
     * Set by release() and terminate(); the worker loop in run() exits once it is true.
     */
    private AtomicBoolean terminated;
    private AtomicInteger implState;
    private AtomicBoolean useLruCache;
    /**
     * Last playback status sent to the callback (3001, 3002 or 3003), kept so each status is sent
     * once per change instead of once per written chunk.
     */
    private AtomicInteger playState;
    private AtomicBoolean playWithDataOutputting;
    private SynchLinkedList<Utterance> textQueue;
    private EngineProxy engine;
    private Thread process;
    /**
     * Utterance the worker popped and is working on, or null; stop() takes it under lock and
     * returns it with the unplayed queue.
     */
    private Utterance currentProcessingUtterance;
    private int streamType;
    private Object attributes;
    private AudioTrackWrapper track;
    /**
     * Start at -100 as an unset marker; run() applies them to a new track only when they are zero
     * or more, and both are part of every cache key.
     */
    private float currentSpeed;
    private float currentVolume;
    /**
     * Maps an md5-of-text/speed/volume key to the concatenated PCM of one sentence.
     */
    private LRUCache<String, byte[]> voiceCache;
    /**
     * Phrases whose audio is cached even when useLruCache is off.
     */
    private SynchMap<String, Boolean> specialText;
    /**
     * Engine buffers of the sentence being synthesized, gathered by voiceOutputCallback() and
     * merged into voiceCache by collect().
     */
    private Vector<VoiceBuffer> voiceCollect;
    /**
     * When true, the end of an utterance waits a fixed delayStopMilliseconds instead of tracking
     * the playback head in blockUntilCompletion().
     */
    private boolean useDelayStop = false;
    private long delayStopMilliseconds = 200L;
    private boolean dumpAudio = false;
    private FileOutputStream fileOutputStream = null;
    private String waveFile = null;


    /**
     * Waits until the track has played every written frame, or until the state turns stopped,
     * playback stalls for more than 2500 ms, or the monitor wait returns false.
     */
    private void blockUntilCompletion() {
        if (track == null || !track.isInitialized()) {
            return;
        }

        long currentPosition = -1L;
        long blockedTimeMS = 0L;
        // 3: the audio track is playing
        while (track.getPlayState() == 3 &&
                implState.get() != IMPL_STATE_STOPPED) {
            // Remembering the previous head position lets the loop tell a stalled track from one
            // that is still advancing.
            long previousPosition = currentPosition;
            currentPosition = track.getPlaybackHeadPosition();
            long totalWrittenFrames = track.getWrittenFrames();
            Logger.d(TAG, "blockUntilCompletion: currentPosition " + currentPosition + ",totalWrittenFrames:" + totalWrittenFrames);
            if (currentPosition >= totalWrittenFrames) {
                return;
            }
            // Remaining audio in ms: for example, if the sample rate were 16000 Hz, 8000 unplayed
            // frames give 8000 * 1000 / 16000 = 500 ms.
            long estimatedTimeMS = (totalWrittenFrames - currentPosition) * 1000L / AudioTrackWrapper.getSampleRateInHz();
            // The sleep is kept between one buffer duration and 2500 ms, so the loop neither spins
            // on tiny remainders nor sleeps past the stall limit.
            long sleepTimeMS = clip(estimatedTimeMS, track.getBufferDuration(), 2500L);
            // An unchanged head position adds the sleep to the stall total; any movement resets
            // that total to zero.
            if (currentPosition == previousPosition) {
                blockedTimeMS += sleepTimeMS;
                if (blockedTimeMS > 2500L) {
                    Logger.e(TAG, "blockUntilCompletion: wait for " + blockedTimeMS + " for AudioTrack to make progress, Aborting");
                    return;
                }
            } else {
                blockedTimeMS = 0L;
            }
            Logger.d(TAG, "blockUntilCompletion: for wait " + sleepTimeMS + " for processing ....");
            // Passing this as the checker ties the wait to waitable(), so a stop ends the drain.
            if (!monitor.waitEx(sleepTimeMS, this)) {
                Logger.d(TAG, "blockUntilCompletion: monitor wait notified, break");
                return;
            }
        }
    }

    /**
     * Returns min when value is below it, max when value is at or above it, and value otherwise;
     * for example, clip(30, 100, 2500) is 100 and clip(4000, 100, 2500) is 2500.
     */
    private static long clip(long value, long min, long max) {
        return value >= min ? (value < max ? value : max) : min;
    }

    /**
     * Fills specialText with built-in phrases, then with every line of the given file; duplicate
     * phrases just overwrite the same key, and a null or empty result from loadText adds nothing.
     */
    private void loadSpecialText(String filename) {
        String[] texts = {"好的", "左转", "右转", "网络不给力", "网络遇到问题", "没问题",
                "网络连接不畅", "请稍后重试", "找到多个结果", "好嘞", "很抱歉",
                "抱歉", "马上为您打开音乐", "马上为您关闭音乐", "收到", "马上为您关闭导航",
                "马上为您打开导航", "马上为您切到下一首"};
        for (int i = 0; i < texts.length; ++i) {
            specialText.put(texts[i], true);
        }
        String[] lines = Common.loadText(filename);
        if (lines != null && lines.length > 0) {
            for (int i = 0; i < lines.length; ++i) {
                specialText.put(lines[i], true);
            }
        }
    }

    /**
     * The cleaned text (symbols removed by clearSymbol) is what is matched, so a special phrase
     * with punctuation still qualifies; any other text is cached only when useLruCache is set.
     */
    private boolean needLookupCache(String text) {
        String cleanedText = Common.clearSymbol(text);
        if (text != null && specialText.containsKey(cleanedText)) {
            Logger.d(TAG, "needLookupCache: " + text + " in special cache text, cleaned text " + cleanedText);
            return true;
        }
        return useLruCache.get();
    }

    /**
     * On a hit, the cached bytes are replayed through voiceOutputCallback() exactly as engine
     * output would be, with the sentence's begin/end flags and progress values, and true tells
     * run() to skip synthesis.
     */
    private boolean search(Utterance utterance, SynthParam param) {
        // Speed and volume are part of the key, so changing either makes earlier entries miss
        // rather than replay audio at the wrong settings.
        String mkey = Common.md5str(utterance.getText()) + "_" + currentSpeed + "_" + currentVolume;
        Logger.d(TAG, "collect: mkey " + mkey);
        if (needLookupCache(utterance.getText()) && voiceCache.containsKey(mkey)) {
            byte[] bytes = voiceCache.get(mkey);
            Logger.d(TAG, "hit cache:" + utterance.getId() + ",len:" + bytes.length + ",text:" + utterance.getText());
            VoiceBuffer voiceBuffer = new VoiceBuffer(utterance.getId(), utterance.isSpeak(), param.isBegin(), param.isEnd());
            voiceBuffer.setMsg(utterance.getMsg());
            voiceBuffer.setSpeak(utterance.isSpeak());
            voiceBuffer.setProgressTextIndex(param.getTextProgressIdx());
            voiceBuffer.setProgressTextLength(param.getTextProgressLen());
            voiceBuffer.setProgressUpdate(true);
            voiceBuffer.setData(bytes);
            // The fromCache flag stops voiceOutputCallback() from adding these bytes to
            // voiceCollect again.
            voiceBuffer.setFromCache(true);
            voiceOutputCallback(voiceBuffer);
            return true;
        } else {
            Logger.d(TAG, "search: not hit cache:" + utterance.getText());
            return false;
        }
    }

    /**
     * Concatenates every buffer gathered while the sentence was synthesized into one array and
     * stores it under the same key search() builds; buffers with null data are skipped.
     */
    private void collect(Utterance utterance) {
        String mkey = Common.md5str(utterance.getText()) + "_" + currentSpeed + "_" + currentVolume;
        Logger.d(TAG, "collect: mkey " + mkey);
        if (voiceCollect.size() > 0 && needLookupCache(utterance.getText())) {
            // 50 * 4096 = 204800 bytes is only the starting capacity; the stream grows for longer
            // audio.
            ByteArrayOutputStream out = new ByteArrayOutputStream(50 * 4096);
            boolean successful = true;
            for (int i = 0; i < voiceCollect.size(); ++i) {
                VoiceBuffer buf = voiceCollect.elementAt(i);
                if (buf.getData() != null) {
                    try {
                        out.write(buf.getData());
                    } catch (IOException e) {
                        successful = false;
                        Logger.e(TAG, "buffer:concat error");
                    }
                }
            }
            byte[] bytes = out.toByteArray();
            // A failed concatenation or empty result is not cached, so a partial clip is never
            // replayed.
            if (successful && bytes != null && bytes.length > 0) {
                voiceCache.set(mkey, bytes);
                Logger.d(TAG, "set cache:" + utterance.getId() + ",len:" + bytes.length + ",text:" + utterance.getText());
            }
            // Clearing here, and before each sentence in run(), keeps one sentence's audio from
            // leaking into the next key.
            voiceCollect.clear();
        }
    }

    /**
     * Rechecked once per utterance in run(), so creating or deleting the marker file turns dumping
     * on or off from the next utterance.
     */
    private void checkDumpAudio() {
        dumpAudio = false;
        String checkFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/btts_dump_playing_audio";
        if (Common.fileIsExists(checkFile)) {
            dumpAudio = true;
        }
        Logger.i(TAG, "checkNeedDumpAudio: " + dumpAudio + ",checkFile:" + checkFile);
    }

    /**
     * A begin buffer closes any open file and starts a new timestamped .pcm file; an end buffer
     * closes it, so each utterance becomes one raw PCM file.
     */
    private void dump(byte[] data, boolean isBegin, boolean isEnd) {
        if (!dumpAudio) {
            return;
        }

        try {
            if (isBegin) {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                    fileOutputStream = null;
                }

                waveFile = Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/btts_" + System.currentTimeMillis() + ".pcm";
                fileOutputStream = new FileOutputStream(waveFile);
                Logger.d(TAG, "dumpAudio: new file:" + waveFile);
            }
            // Data arriving with no open file, such as after an error, is dropped.
            if (data != null && data.length > 0 && fileOutputStream != null) {
                Logger.d(TAG, "dumpAudio: dump length:" + data.length + ",waveFile:" + waveFile);
                fileOutputStream.write(data);
            }
            if (isEnd) {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                fileOutputStream = null;
                Logger.d(TAG, "dumpAudio: close file,waveFile:" + waveFile);
            }
        } catch (Exception e) {
            // After an error the stream is dropped but dumpAudio stays set, so the next begin
            // buffer opens a fresh file.
            fileOutputStream = null;
            e.printStackTrace();
            Logger.e(TAG, "dumpAudio: error" + e.toString());
        }
    }

    /**
     * Writes one buffer to the track in chunks of at most the track's buffer size; between chunks
     * it loops while paused, and on stop it tears down the track and stops writing. For example,
     * with a 4096-byte buffer, 10000 bytes go out as 4096, 4096 and 1808.
     */
    private void speaking(VoiceBuffer buffer) {
        Logger.d(TAG, "speaking: voice buffer process begin");
        dump(buffer.getData(), buffer.isBegin(), buffer.isEnd());
        int bufferIndex = 0;
        // Dumping is done on the original data before this copy is taken, and writing uses the
        // copy.
        byte[] data = buffer.cloneData();

        // Empty buffers, such as a bare end marker, and the case of no usable track are only
        // logged; the end handling in voiceOutputCallback() still runs.
        if (data == null || data.length <= 0 || track == null || !track.isInitialized()) {
            int length = 0;
            if (data != null) {
                length = data.length;
            }
            Logger.i(TAG, "speaking: bytes:" + length + ", begin:" + buffer.isBegin() + ",end:" + buffer.isEnd() +
                    ",id:" + buffer.getId() + ",msg:" + (buffer.getMsg() == null ? "null" : buffer.getMsg()));
            return;
        }

        track.showInfo();
        final int audioBufferLength = track.getBufferSize();
        while (bufferIndex < data.length) {
            Logger.d(TAG, "speaking: paused checking, implState:" + implState.get());
            // Pausing the track and sending 3002 happen once; afterwards the loop polls every 500
            // ms, and resume() can wake it sooner through notifyAllEx().
            while (implState.get() == IMPL_STATE_PAUSED) {
                // 2: the audio track is paused
                if (track != null && track.getPlayState() != 2) {
                    track.pause();
                }
                if (playState.get() != 3002) {
                    playState.set(3002);
                    callback.sendStatusChangedMessage(3002, buffer.getMsg());
                }
                monitor.waitEx(500L, null);
            }

            Logger.d(TAG, "speaking: stopped checking, implState:" + implState.get());
            if (implState.get() == IMPL_STATE_STOPPED) {
                if (track != null && track.getPlayState() == 3) {
                    track.pause();
                    // Pausing and sleeping one minimum buffer duration plus 10 ms before
                    // stopImmediately() lets the track fade out (per the log, to avoid a glitch or
                    // pop) instead of cutting off mid-sample.
                    int sleepTime = track.getMinBufferDuration() + 10;
                    Logger.d(TAG, "speaking: waiting " + sleepTime + " for bugs of audio glitch or pop");
                    SystemClock.sleep(sleepTime);
                }
                Logger.d(TAG, "SynthesizeImpl state set to stop immediately");
                if (track != null) {
                    track.stopImmediately();
                    track.release();
                }
                Logger.d(TAG, "SynthesizeImpl stopped");
                break;
            }

            //check status
            Logger.d(TAG, "speaking: play checking, , implState:" + implState.get());
            // Status 3001 is sent once on entering or returning to running, and the track is
            // started if it was paused or stopped before data is written.
            if (implState.get() == IMPL_STATE_RUNNING) {
                if (playState.get() != 3001) {
                    playState.set(3001);
                    callback.sendStatusChangedMessage(3001, buffer.getMsg());
                }
                if (track.getPlayState() != 3) {
                    Logger.i(TAG, "speaking: set audio track play");
                    track.play();
                }
                int min = Math.min(audioBufferLength, (data.length - bufferIndex));
                int bytesToWrite = Math.min(audioBufferLength, min);
                int bytesWrite = track.write(data, bufferIndex, bytesToWrite);
                // A negative return from write is an error, and the rest of this buffer is
                // abandoned.
                if (bytesWrite < 0) {
                    Logger.e(TAG, "speaking: audio track write error:" + bytesWrite);
                    return;
                }
                // A short write means the track's buffer is full, so it waits half a buffer
                // duration for room; bufferIndex still advances only by what was written, so the
                // rest is retried.
                if (bytesWrite < min) {
                    int bufferDuration = track.getBufferDuration();
                    int sleepTime = bufferDuration / 2;
                    Logger.d(TAG, "speaking: write full wait " + sleepTime + "ms");
                    monitor.waitEx(sleepTime, this);
                }
                Logger.d(TAG, "speaking: total length:" + data.length + ",offset:" + bufferIndex +
                        ",current write length:" + bytesWrite + ",left length:" + (data.length - bufferIndex - bytesWrite));
                bufferIndex += bytesWrite;
            }
        }

        Logger.d(TAG, "speaking: voice buffer process end");
    }

    /**
     * The worker thread is only created here; initialize() starts it once the engine reports
     * success.
     */
    SynthesizeImpl(CallbackHandler handler, int streamType, Object attributes) {
        callback = handler;
        terminated = new AtomicBoolean(false);
        implState = new AtomicInteger(IMPL_STATE_RUNNING);
        useLruCache = new AtomicBoolean(false);
        playState = new AtomicInteger(3003);
        playWithDataOutputting = new AtomicBoolean(false);
        textQueue = new SynchLinkedList<Utterance>();
        engine = new EngineProxy();
        currentProcessingUtterance = null;

        this.streamType = streamType;
        this.attributes = attributes;
        track = null;
        // A size of 50 and a load factor of 0.75 are passed to the cache.
        voiceCache = new LRUCache<String, byte[]>(50, 0.75f);
        specialText = new SynchMap<String, Boolean>();
        voiceCollect = new Vector<VoiceBuffer>(100);
        process = new Thread(this, "SynthesizeThread");
        currentSpeed = -100.0F;
        currentVolume = -100.0F;
    }

    /**
     * Thread.start() throws IllegalThreadStateException on a second call, so only one initialize()
     * may succeed on an instance.
     */
    int initialize(Context ctx) {
        int ret = engine.initialize(ctx);
        if (ret == 0) {
            process.start();
        }
        return ret;
    }

    int initialize(Context ctx, String denFile, String asrResFile) {
        // The special phrase list is read from the resource directory before the engine starts,
        // whether or not the engine then succeeds.
        loadSpecialText(denFile + "/special.wds");
        int ret = engine.initialize(ctx, denFile, asrResFile);
        if (ret == 0)
            process.start();
        return ret;
    }

    String[] offlineAvailableSpeakers() {
        Logger.d(TAG, "offlineAvailableSpeakers: invoke ");
        String[] r = new String[0];
        // A local copy is read so a concurrent release(), which nulls engine, cannot turn the
        // check and the call into a NullPointerException; a released instance returns an empty
        // array.
        EngineProxy engine = this.engine;
        if (engine != null) {
            r = engine.availableSpeakers(0);
        }
        return r;
    }

    int appendOfflineSpeakers(String resFile) {
        Logger.d(TAG, "appendOfflineSpeakers: invoke " + resFile);
        // -2 is returned when the engine has already been released.
        int ret = -2;
        EngineProxy engine = this.engine;
        if (engine != null) {
            ret = engine.appendOfflineSpeaker(resFile);
        }
        return ret;
    }

    int setOnlineSpeaker(String speakersInfo) {
        Logger.d(TAG, "setOnlineSpeaker: invoke " + speakersInfo);
        int ret = -2;
        EngineProxy engine = this.engine;
        if (engine != null) {
            ret = engine.setOnlineSpeaker(speakersInfo);
        }
        return ret;
    }

    void addUtterance(Utterance utterance) {
        Logger.d(TAG, "addUtterance: invoke " + utterance.getId() + ",text:" + utterance.getText());
        // 1001 is sent before the push, so it reaches the handler before the worker can send 2001
        // for the same utterance.
        callback.sendStatusChangedMessage(1001, utterance.getMsg());
        textQueue.push(utterance);
    }

    void setPlayDelayStop(boolean delay, long ms) {
        Logger.d(TAG, "setPlayDelayStop: invoke " + delay + ",milliseconds:" + ms);
        useDelayStop = delay;
        delayStopMilliseconds = ms;
    }

    /**
     * When set, speak buffers are also forwarded as data messages; non-speak buffers always are.
     */
    void setPlayWithDataOutputting(boolean withDataOutputting) {
        playWithDataOutputting.set(withDataOutputting);
    }

    /**
     * The speed is also stored for tracks created later and for cache keys, since the track may
     * not exist yet.
     */
    void setPlaySpeed(float speed) {
        currentSpeed = speed;
        Logger.d(TAG, "setPlaySpeed: speed " + currentSpeed);
        AudioTrackWrapper track = this.track;
        if (track != null) {
            track.setSpeed(speed);
        }
    }

    void setPlayVolume(float volume) {
        Logger.d(TAG, "setPlayVolume max volume:" + AudioTrackWrapper.getMaxVolume() + ",volume:" + volume);
        currentVolume = volume;
        AudioTrackWrapper track = this.track;
        if (track != null) {
            track.setVolume(volume);
        }
    }

    void setUseLruCache(boolean use) {
        Logger.d(TAG, "setUseLruCache: invoke " + use);
        useLruCache.set(use);
    }

    /**
     * Id 0 also empties the voice cache before the value reaches the engine; -2 means the engine
     * is released.
     */
    int set(int id, int value) {
        Logger.d(TAG, "set invoke key:" + id + ",value:" + value);
        if (id == 0) {
            voiceCache.clear();
        }
        int r = -2;
        EngineProxy engine = this.engine;
        if (engine != null) {
            r = engine.set(id, value);
        }
        return r;
    }

    int set(int id, String value) {
        Logger.d(TAG, "set invoke key:" + id + ",value:" + value);
        // Id 10 empties the voice cache in this overload, while set(int, int) does it for id 0.
        if (id == 10) {
            voiceCache.clear();
        }
        int r = -2;
        EngineProxy engine = this.engine;
        if (engine != null) {
            r = engine.setEx(id, value);
        }
        return r;
    }

    void resume() {
        Logger.d(TAG, "resume: invoke");
        implState.set(IMPL_STATE_RUNNING);
        // Wakes the 500 ms pause poll in speaking() so playback restarts without waiting out the
        // poll.
        monitor.notifyAllEx();
        Logger.d(TAG, "resume: invoke end, implState:" + implState.get());
    }

    /**
     * Only flips the state; speaking() notices it before the next chunk, so up to one chunk is
     * written after the call.
     */
    void pause() {
        Logger.d(TAG, "pause: invoke");
        implState.set(IMPL_STATE_PAUSED);
        Logger.d(TAG, "pause: invoke end, implState:" + implState.get());
    }

    /**
     * Returns every utterance that will not play, the drained queue plus the one in progress if
     * stop() claims it first. The state stays stopped until resume() sets it running, and until
     * then run() skips every sentence of later utterances.
     */
    LinkedList<Utterance> stop() {
        Logger.d(TAG, "stop: invoke");
        // The queue is drained before the state changes, so the worker cannot pop another
        // utterance in between and start it.
        LinkedList<Utterance> lefts = textQueue.removeAll();
        implState.set(IMPL_STATE_STOPPED);
        monitor.notifyAllEx();
        Logger.i(TAG, "send kernel engine stop signal");
        engine.stop();
        Logger.i(TAG, "stop: kernel engine stopped,implState:" + implState.get() + ",utterance:" + lefts.size());
        // If the worker has popped an utterance but not yet taken the lock, this claims it; run()
        // then sees currentProcessingUtterance no longer matches and skips it, so it is returned
        // rather than synthesized.
        synchronized (lock) {
            if (currentProcessingUtterance != null) {
                Logger.i(TAG, "stop: currentProcessing Utterance is stopped,id:" + currentProcessingUtterance.getId() + ",text:" + currentProcessingUtterance.getText());
                lefts.add(currentProcessingUtterance);
                currentProcessingUtterance = null;
            }
            Logger.i(TAG, "stop: all utterance stopped");
        }
        Logger.d(TAG, "stop: invoke end utterance size:" + lefts.size());
        return lefts;
    }

    /**
     * Waiting on lock lets the worker finish its current utterance, which ends quickly because the
     * state is already stopped, before the engine is released and nulled.
     */
    void release() {
        Logger.i(TAG, "release: invoke");
        terminated.set(true);
        implState.set(IMPL_STATE_STOPPED);
        monitor.notifyAllEx();
        engine.stop();
        synchronized (lock) {
            engine.release();
            engine = null;
            callback = null;
        }
        AudioTrackWrapper track = this.track;
        if (track != null) {
            track.release();
            this.track = null;
        }
        Logger.i(TAG, "release end");
    }

    /**
     * Unlike release(), this leaves engine, callback and track in place and only flags the worker
     * to end and signals the queue and the monitor.
     */
    void terminate() {
        Logger.i(TAG, "terminate: invoke");
        implState.set(IMPL_STATE_STOPPED);
        terminated.set(true);
        textQueue.notifyA();
        monitor.notifyAllEx();
        Logger.i(TAG, "terminate end");
    }

    @Override
    public void voiceOutputCallback(VoiceBuffer buffer) {
        if (!buffer.isFromCache()) {
            voiceCollect.add(buffer);
        }

        if (!buffer.isSpeak() || playWithDataOutputting.get()) {
            callback.sendDataMessage(buffer.getData(), buffer.isEnd(), buffer.getMsg());
        }

        if (buffer.isSpeak()) {
            if (buffer.isBegin()) {
                // Resetting to 3003 at the start of an utterance makes speaking() send 3001 again
                // for its first chunk.
                playState.set(3003);
            }
            if (buffer.isProgressUpdate() && track != null) {
                Logger.d(TAG, "voiceOutputCallback: id:" + buffer.getId() +
                        ",index:" + buffer.getProgressTextIndex() + ",length:" + buffer.getProgressTextLength());
                callback.sendPlayingProgressMessage(buffer.getProgressTextIndex(), buffer.getProgressTextLength(), buffer.getMsg());
            }

            speaking(buffer);

            // At the end of an utterance the track is drained by a fixed delay or by
            // blockUntilCompletion(), then stopped, and 3003 and 3004 are sent even when there was
            // no track.
            if (buffer.isEnd()) {
                if (track != null) {
                    Logger.d(TAG, "voiceOutputCallback: normalize stop begin,use delay stop:" +
                            useDelayStop + ",delayStopMilliseconds:" + delayStopMilliseconds);
                    if (useDelayStop) {
                        Logger.d(TAG, "voiceOutputCallback:wait for play all voice buffer");
                        monitor.waitEx(delayStopMilliseconds, this);
                        Logger.d(TAG, "voiceOutputCallback: wait end...");
                    } else {
                        blockUntilCompletion();
                    }
                    // Reads track into a local because release() may null the field from another
                    // thread.
                    AudioTrackWrapper track = this.track;
                    if (track != null) {
                        track.stop();
                    }
                    Logger.d(TAG, "voiceOutputCallback: normalize stop end");
                }
                callback.sendStatusChangedMessage(3003, buffer.getMsg());
                callback.sendStatusChangedMessage(3004, buffer.getMsg());
                playState.set(3003);
            }
        }
    }

    @Override
    public boolean waitable() {
        return implState.get() != IMPL_STATE_STOPPED;
    }

    @Override
    public void run() {
        try {
            // Raises the worker to the platform's urgent-audio priority; failure is only logged
            // and the loop still runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logger.d(TAG, "run: set synthesize thread Standard priority of the most important audio threads");
        } catch (Exception e) {
            Logger.e(TAG, "run: android.os.Process.setThreadPriority Exception:" + e.toString());
        }

        while (terminated.get() == false) {
            // Whether pop(true) blocks or returns null when there is nothing to pop is decided by
            // SynchLinkedList; a null result is filtered out under the lock below.
            currentProcessingUtterance = textQueue.pop(true);
            Utterance utterance = currentProcessingUtterance;
            synchronized (lock) {
                // Rechecked under the lock because release() or terminate() may have run while the
                // worker waited on the queue.
                if (terminated.get() == true) {
                    currentProcessingUtterance = null;
                    break;
                }
                if (utterance == null || currentProcessingUtterance == null ||
                        currentProcessingUtterance.getId() != utterance.getId()) {
                    currentProcessingUtterance = null;
                    Logger.i(TAG, "run: utterance and currentProcessingUtterance not matched");
                    if (currentProcessingUtterance != null) {
                        Logger.d(TAG, "run currentProcessingUtteranceId:" + currentProcessingUtterance.getId() +
                                ",text:" + currentProcessingUtterance.getText() + ", type:" + currentProcessingUtterance.getType());
                    }
                    if (utterance != null) {
                        Logger.d(TAG, "run utteranceId:" + utterance.getId() + ",text:" + utterance.getText() + ", type:" + utterance.getType());
                    }
                    continue;
                }

                checkDumpAudio();
                Logger.d(TAG, "run utteranceId:" + utterance.getId() + ",text:" + utterance.getText() +
                        ", type:" + utterance.getType() + ",implState:" + implState.get());

                // The cache flag is passed to the splitter, so sentence boundaries can differ with
                // caching on.
                Vector<String> sentences = Common.split(utterance.getText(), utterance.getPrimaryLanguage(), useLruCache.get());
                callback.sendStatusChangedMessage(2001, utterance.getMsg());

                // The track is created on first use or after an earlier failure released it, and
                // it gets any speed and volume set before it existed.
                if (track == null || !track.isInitialized()) {
                    track = new AudioTrackWrapper(streamType, attributes);
                    if (currentVolume >= 0) {
                        track.setVolume(currentVolume);
                    }
                    if (currentSpeed >= 0) {
                        track.setSpeed(currentSpeed);
                    }

                    if (!track.isInitialized()) {
                        Logger.e(TAG, "run: AudioTrackWrapper initialized:" + track.isInitialized() + ",state:" + track.getState());
                    }
                }
                Logger.i(TAG, "run: AudioTrackWrapper:" + track.isInitialized() + ",state:" + track.getState());

                boolean normallyExit = true;
                // The offset advances before the validity check, so a dropped sentence still moves
                // later offsets; for example, sentences "ab" and "cde" give index 0 length 2, then
                // index 2 length 3.
                int currentProgressIndex = 0;
                for (int i = 0; i < sentences.size() && implState.get() != IMPL_STATE_STOPPED; ++i) {
                    String text = sentences.elementAt(i);
                    Logger.d(TAG, "run: synthesize current text:" + text);
                    if (text.length() <= 0) {
                        continue;
                    }

                    Utterance subUtterance = new Utterance(utterance);
                    subUtterance.setText(text);

                    int ret = 0;
                    SynthParam param = new SynthParam();
                    // Begin and end come from the sentence's position in the split list, and they
                    // drive dump files and the status handling in voiceOutputCallback().
                    param.setBegin((i == 0));
                    param.setEnd((i == sentences.size() - 1));
                    param.setTextProgressIdx(currentProgressIndex);
                    param.setTextProgressLen(text.length());
                    currentProgressIndex += text.length();
                    if (!Common.isValidSentence(text)) {
                        Logger.e(TAG, "run: text " + text + " invalid, dropping and continue");
                        continue;
                    }
                    // Each sentence starts with an empty collection, so collect() caches only this
                    // sentence's audio.
                    voiceCollect.clear();
                    callback.sendSynthProgressMessage(param.getTextProgressIdx(), param.getTextProgressLen(), utterance.getMsg());

                    // Only utterances of type 0 are looked up in the cache.
                    if (utterance.getType() == 0 && search(subUtterance, param)) {
                        Logger.i(TAG, "run: text " + text + " hit cache");
                        continue;
                    }

                    if (implState.get() != IMPL_STATE_STOPPED) {
                        Logger.i(TAG, "run: synthesize id:" + subUtterance.getId() + ",text:" + subUtterance.getText() +
                                ",type:" + subUtterance.getType());
                        ret = engine.synthesize(subUtterance, param, this);
                        Logger.i(TAG, "run synthesize end");
                    } else {
                        Logger.i(TAG, "run: synthesize stopped now, skip synthesize");
                        // -5 marks a stop that came between the loop check and synthesis, and it
                        // goes through the same error path as an engine failure.
                        ret = -5;
                    }

                    if (ret != 0) {
                        Logger.e(TAG, "run: utteranceId:" + utterance.getId() + ",ret:" + ret + ",text:" + text);
                        callback.sendErrorMessage(ret, utterance.getMsg());
                        // A failure ends the whole utterance: the collection is discarded, and
                        // after the loop the track is released so the next utterance builds a new
                        // one.
                        normallyExit = false;
                        voiceCollect.clear();
                        break;
                    }

                    collect(subUtterance);
                }

                Logger.i(TAG, "run synthesize loop end,normally exit:" + normallyExit + ",size:" + sentences.size());
                if (track != null && !normallyExit) {
                    Logger.d(TAG, "run: track release for no normally exit");
                    track.release();
                    track = null;
                }
                // The closing statuses 2002 and 1002 are sent whether the loop finished, failed or
                // was stopped, with 4001 added when splitting produced no sentences.
                callback.sendStatusChangedMessage(2002, utterance.getMsg());

                if (sentences.size() == 0) {
                    Logger.d(TAG, "run: split sub utterance is none");
                    callback.sendStatusChangedMessage(4001, utterance.getMsg());
                }

                callback.sendStatusChangedMessage(1002, utterance.getMsg());
                // Cleared while still holding the lock, so stop() sees null and does not return an
                // utterance that has already been handled.
                currentProcessingUtterance = null;
            }
        }
    }
}
