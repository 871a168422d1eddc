/*
 * Plays online text-to-speech through the Synthesizer singleton and turns its callbacks into
 * PlaybackListener events. initialize must run first: it obtains the synthesizer, registers an
 * anonymous listener and applies speech settings. Each play stops current speech and tags the new
 * request with a fresh TrackMessage. Callbacks compare their msg to that tag and to the msg last
 * seen by onError to choose completion, error or retry. pause, resume and stop write the shared
 * status field, which the completion path reads when deciding whether to retry.
 */
package cn.zenrevik.kwmusiccar.libbtts;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.btts.Synthesizer;

public class BTTSPlayer implements TtsPlayer {

    public enum Status {
        NOT_INITIAL,
        INITIALED,
        PLAYING,
        PAUSED,
        STOPPED,
        ERROR,
        COMPLETED
    }

    /**
     * Set by createListener during initialization and handed to the synthesizer.
     */
    Synthesizer.Listener listener;
    private Context context;
    private PlaybackListener playerListener;
    /**
     * Tag object of the request started by the latest play; callbacks carrying any other object
     * are not reported as completion or error.
     */
    private TrackMessage trackMessage;
    /**
     * errorMessage and errorCode hold the msg and code of the most recent onError and are read
     * when status 1002 arrives for the same msg.
     */
    private Object errorMessage;
    private int errorCode;
    private boolean initialized;
    private Synthesizer synthesizer;
    private Status status = Status.NOT_INITIAL;

    private void createListener() {
        this.listener = new Synthesizer.Listener() {
            @Override
            public void onData(byte[] buffer, boolean end, Object msg) {
                Logger2.verbose("BTTSPlayer", "onData: buffer length:" + (buffer != null ? buffer.length : 0) + ",end:" + end + ",msg:" + msg);
            }

            @Override
            public void onError(int error, Object msg) {
                Logger2.verbose("BTTSPlayer", "onError: error:" + error + ",msg:" + msg);
                // The failure is only recorded here; reporting or retrying is decided later, when
                // status 1002 arrives with this msg.
                BTTSPlayer.this.errorMessage = msg;
                BTTSPlayer.this.errorCode = error;
                if (BTTSPlayer.this.playerListener != null) {
                }
            }

            @Override
            public void onSynthProgress(int beginPos, int endPos, Object msg) {
            }

            @Override
            public void onPlayingProgress(int beginPos, int endPos, Object msg) {
                if (BTTSPlayer.this.playerListener != null) {
                    // Passes the synthesizer's begin and end positions through unchanged.
                    BTTSPlayer.this.playerListener.onProgress(beginPos, endPos);
                }
            }

            @Override
            public void onStatusChanged(int status, Object msg) {
                Logger2.verbose("BTTSPlayer", "onStatusChanged: status:" + status + ",msg:" + msg);
                if (status > 3000 || status < 2000) {
                    Logger2.verbose("BTTSPlayer", "onStatusChanged: status:" + status + ",msg:" + msg);
                }

                // Code 2001 gives buffering start, and 3001 gives buffering end followed by play
                // begin. Other codes apart from 1002 are only logged.
                if (status == 2001) {
                    if (BTTSPlayer.this.playerListener != null) {
                        BTTSPlayer.this.playerListener.onBufferingStart();
                    }

                } else if (status == 3001) {
                    if (BTTSPlayer.this.playerListener != null) {
                        BTTSPlayer.this.playerListener.onBufferingEnd();
                        BTTSPlayer.this.playerListener.onPlayBegin();
                    }

                } else if (status == 1002) {
                    if (BTTSPlayer.this.playerListener != null) {
                        // Current track with no recorded error: trackMessage is cleared so a
                        // repeated 1002 for the same msg no longer matches, then completion is
                        // reported with 0.
                        if (isCurrentTrack(msg) && isNotLastError(msg)) {
                            BTTSPlayer.this.trackMessage = null;
                            BTTSPlayer.this.playerListener.onCompletion(0);
                        } else if (isCurrentTrack(msg) && isLastError(msg)) {
                            // Codes -8 and -6 are retry candidates; any other recorded code goes
                            // to onError after mapping, e.g. -5 becomes 15004.
                            if (BTTSPlayer.this.errorCode != -8 && BTTSPlayer.this.errorCode != -6) {
                                int adjustedCode = mapErrorCode(BTTSPlayer.this.errorCode);
                                BTTSPlayer.this.playerListener.onError(adjustedCode, msg);
                            } else if (BTTSPlayer.this.status != Status.STOPPED && BTTSPlayer.this.status != Status.PAUSED) {
                                Logger2.debug("BTTSPlayer", "onRetry error: " + BTTSPlayer.this.errorCode + ", mStatus: " + String.valueOf(BTTSPlayer.this.status));
                                BTTSPlayer.this.playerListener.onRetry(BTTSPlayer.this.errorCode, msg);
                            } else {
                                Logger2.debug("BTTSPlayer", "no need retry because mErrorCode: " + BTTSPlayer.this.errorCode + ", mStatus: " + String.valueOf(BTTSPlayer.this.status));
                                int adjustedCode = mapErrorCode(BTTSPlayer.this.errorCode);
                                BTTSPlayer.this.playerListener.onError(adjustedCode, msg);
                            }
                        }
                    }

                    // Status becomes COMPLETED on every 1002, even for an older track or with no
                    // listener set.
                    BTTSPlayer.this.status = Status.COMPLETED;
                }

            }
        };
    }

    public void resume() {
        // Status changes even when no synthesizer exists, in which case nothing else happens.
        this.status = Status.PLAYING;
        Logger2.verbose("BTTSPlayer", "resume");
        if (this.synthesizer != null) {
            this.synthesizer.resume();
        }
    }

    public void stop() {
        try {
            // STOPPED is written before stopping, so an error completion arriving afterwards for
            // this track goes to onError rather than onRetry.
            this.status = Status.STOPPED;
            Logger2.verbose("BTTSPlayer", "stop");
            if (synthesizer != null) {
                // Measures the stop call with the elapsed-realtime clock and logs the milliseconds
                // it took.
                long start = SystemClock.elapsedRealtime();
                synthesizer.stop();
                Logger2.debug("BTTSPlayer", "stop time: " + (SystemClock.elapsedRealtime() - start));
            }
        } catch (Exception e) {
            // Exceptions from stop are logged and swallowed, so callers never see them.
            Logger2.info("BTTSPlayer", " stop e " + e.getMessage());
        }
    }

    public void initialize(Context context, InitCallback initCallback, String ttsResourceDirectory, int type) {
        this.context = context;
        // Setup runs until one attempt succeeds; a failed attempt leaves initialized false, so the
        // next call tries again, while later calls only replace context.
        if (!this.initialized) {
            createListener();
            try {
                Logger2.debug("BTTSPlayer", "ttsDir=" + ttsResourceDirectory + "; context=" + context
                        + "; stream type = " + type);
                synthesizer = Synthesizer.getInstance();
                // A return of 0 counts as success; any other value reports -2 with an empty
                // message to the callback.
                int ret = synthesizer.initialize(this.context, this.listener);
                if (ret == 0) {
                    this.initialized = true;
                    initCallback.onSuccess();
                    Logger2.info("BTTSPlayer", "TTS init success ret: " + ret);
                } else {
                    this.initialized = false;
                    initCallback.onError(-2, "");
                    Logger2.info("BTTSPlayer", "TTS init failed ret: " + ret);
                }

                // These settings are applied after the init result whatever it was; the
                // speed-control memory limit is 2 * 1024 * 1024 = 2097152.
                synthesizer.setSpeedControl(true);
                synthesizer.setSpeedControlMemoryLimit(2 * 1024 * 1024);
                synthesizer.setGuid(BtTtsBridge.getGuid());
                synthesizer.setQua(BtTtsBridge.getQua());
                synthesizer.setArgs(4, 0);
                synthesizer.setOnlineSpeaker("WGVYL");
            } catch (Throwable e) {
                Logger2.info("BTTSPlayer", "TTS init failed" + e);
                this.initialized = false;
                e.printStackTrace();
                initCallback.onError(-2, "");
            }
        }
        // Set on every call, including repeat calls and failed initialization.
        this.status = Status.INITIALED;
    }

    private boolean isNotLastError(Object msg) {
        // Identity comparison, not equals: only the very object passed to onError counts as the
        // last error.
        return msg != this.errorMessage;
    }

    private boolean isCurrentTrack(Object msg) {
        return msg == this.trackMessage;
    }

    public boolean play(String tts, PlaybackListener listener) {
        // Null or empty text is rejected without touching the synthesizer, the listener or the
        // status.
        if (TextUtils.isEmpty(tts)) {
            Logger2.debug("BTTSPlayer", "play empty text");
            return false;
        } else {
            // Long text is logged as its length plus its first 50 characters; e.g. 120 characters
            // log as "120 words: " followed by 50 characters.
            Logger2.debug("BTTSPlayer", "play text: " + (tts.length() > 50 ? tts.length() + " words: " + tts.substring(0, 50) : tts));
            Logger2.debug("BTTSPlayer", "QUA: " + BtTtsBridge.getQua() + ", GUID: " + BtTtsBridge.getGuid());
            // The listener is replaced before the synthesizer check, so even a not-initialized
            // failure goes to the new listener.
            this.playerListener = listener;
            if (synthesizer != null) {
                // Stops any earlier request before the new tag exists, so its late callbacks fail
                // the isCurrentTrack check.
                synthesizer.stop();
                this.trackMessage = new TrackMessage();
                int ret = synthesizer.onlineSpeak(tts, 0,
                        BtTtsBridge.speechSpeed, BtTtsBridge.speechVolume, this.trackMessage);
                Logger2.verbose("BTTSPlayer", "tts play 2 ret = " + ret + ", mTrackMessage: " + this.trackMessage);
                // A nonzero return goes to onError unmapped, unlike completion errors, which pass
                // through mapErrorCode.
                if (ret != 0) {
                    if (this.playerListener != null) {
                        this.playerListener.onError(ret, "cannot play");
                    }

                    this.status = Status.ERROR;
                    return false;
                } else {
                    this.status = Status.PLAYING;
                    return true;
                }
            } else {
                if (this.playerListener != null) {
                    this.playerListener.onError(-1, "not initial");
                }

                this.status = Status.NOT_INITIAL;
                return false;
            }
        }
    }

    public void pause() {
        // PAUSED is recorded first, so a retry-candidate error completing while paused goes to
        // onError instead of onRetry.
        this.status = Status.PAUSED;
        Logger2.verbose("BTTSPlayer", "pause");
        if (this.synthesizer != null) {
            this.synthesizer.pause();
        }
    }

    private boolean isLastError(Object msg) {
        return !this.isNotLastError(msg);
    }

    /**
     * Converts synthesizer codes to listener codes: -8 gives 15005, -6 gives 15001 and -5 gives
     * 15004. Any other code, including 0, gives 15003.
     */
    public static int mapErrorCode(int errorCode) {
        switch(errorCode) {
            case -8:
                return 15005;
            case -6:
                return 15001;
            case -5:
                return 15004;
            default:
                return 15003;
        }
    }
}
