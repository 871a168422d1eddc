/*
 * Forwards playback commands and queries from this process to a remote player controller. Every
 * operation asks the subclass for the controller anew through getRemoteInterface and calls it.
 * When a call throws, the failure goes to handleRemoteError together with a callback that repeats
 * the call. Setters and getters run on the caller's thread. play, stop, pause, resume, seek,
 * prefetch and cancelPrefetch are instead queued through MessageManager onto the thread behind
 * threadHandler. Player events come back through the shared PlayDelegateStub, which
 * DelegateAdapter turns into PlayDelegate callbacks.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;

import aidl.play.PlayDelegate2;
import aidl.play.PlayDelegateStub;
import app.bus.MessageManager;
import app.bus.ThreadMessageHandler;
import app.caraudio.PeldeFenInfo;
import app.player5.ServiceHub;
import app.log.LogManager;
import app.player7.ResumeCallback;
import app.player6.RemotePlayerController;
import cn.zenrevik.base.util.AudioAttributesUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ContentPlayInfo;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * 播放远程调用代理
 */
public abstract class AbsPlayProxy {

    private static final String TAG = "AbsPlayProxy";

    private long lastReportTime = 0;
    /**
     * Handler whose thread runs the queued calls. If it or its inner handler is null, asyncRun
     * drops queued work instead of running it.
     */
    private ThreadMessageHandler threadHandler;
    /**
     * Time of the last call accepted by the 500 ms throttle in asyncRun. It starts at 0, so the
     * first throttled call is always accepted.
     */
    private long lastRunTime;
    /**
     * Last mode passed to setRaldeRix. It is kept even when the remote call fails.
     */
    private int raldeRixMode = 0;
    /**
     * Stub instance from getInstance; it holds delegates keyed by player id (see setDelegate2), so
     * several proxies can register through it.
     */
    protected PlayDelegateStub delegateImpl = PlayDelegateStub.getInstance();

    /**
     * handler may be null; queued operations then never run (see asyncRun).
     */
    protected AbsPlayProxy(ThreadMessageHandler handler) {
        threadHandler = handler;
    }

    /**
     * Receives the failure and a callback that repeats the call. play passes a null throwable when
     * no controller exists. The retry bodies call getRemoteInterface again, so they use whatever
     * controller is available when they run.
     */
    protected abstract void handleRemoteError(Throwable t, BaseServiceConnection.ConnectCallback retryCallback);

    /**
     * Called again on every operation rather than cached. Where the result is not checked, a null
     * controller causes a NullPointerException, which lands in the same catch block as a remote
     * failure.
     */
    protected abstract RemotePlayerController getRemoteInterface();

    /**
     * Called from play's retry callback when repeating play still throws after an earlier remote
     * failure.
     */
    protected abstract void onPlayFailed();

    /**
     * Called from play's retry callback when there was no controller at first and the retry also
     * throws.
     */
    protected abstract void onPlayFailedNoRemote();

    /**
     * Key under which setDelegate2 registers this proxy's delegate in the shared stub.
     */
    protected abstract int getPlayerId();


    /**
     * Synchronous call on the caller's thread. It catches Throwable, so Errors also go to
     * handleRemoteError. A failed retry is only logged.
     */
    public void setAppId(final String appId, final String src, final String playerType) {
        try {
            getRemoteInterface().setAppId(appId, src, playerType);
        } catch (Throwable t) {
            LogManager.warn(TAG, "setAppId error " + t.getMessage());
            // The retry resends the same appId, src and playerType captured as final parameters.
            handleRemoteError(t, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setAppId(appId, src, playerType);
                        LogManager.warn(TAG, "retry setAppId success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setAppId error " + e.getMessage());
                    }
                }
            });
        }
    }

    public void setAudioAttributes(final AudioAttributes attributes) {
        // Stored locally before the remote call, so the local copy is updated even when the remote
        // call fails.
        AudioAttributesUtils.setAttributes(attributes);
        try {
            getRemoteInterface().setAudioAttributes(attributes);
        } catch (Throwable t) {
            LogManager.warn(TAG, "setAudioAttributes error " + t.getMessage());
            handleRemoteError(t, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setAudioAttributes(attributes);
                        LogManager.warn(TAG, "retry setAudioAttributes success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setAudioAttributes error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Registers the delegate in the stub first, then hands the stub to the remote play-content
     * interface. A failure of that second step is logged only; no retry is queued.
     */
    public void setDelegate2(PlayDelegate delegate) {
        // A null delegate stores null for this player id; otherwise the delegate is wrapped in a
        // DelegateAdapter.
        delegateImpl.setDelegate(getPlayerId(), delegate == null ? null : new DelegateAdapter(delegate));
        try {
            LogManager.info(TAG, "AbsPlayProxy setDelegate delegate:" + delegate + ",imp:" + delegateImpl);
            RemoteServiceConnection.getInstance().getPlayContentInterface().setDelegate(delegateImpl);
        } catch (Exception e) {
            LogManager.error(TAG, "AbsPlayProxy setDelegate e:" + e.getMessage());
        }
    }

    /**
     * Same as setDelegate2.
     */
    public void setDelegate(PlayDelegate delegate) {
        setDelegate2(delegate);
    }

    /**
     * Turns the stub's calls for this player back into the PlayDelegate callbacks that the play
     * service sent (see ContentPlayDelegate).
     */
    private static final class DelegateAdapter implements PlayDelegate2 {
        /**
         * Target of every forwarded callback. The constructor does no null check; setDelegate2
         * never builds an adapter around null.
         */
        private final PlayDelegate delegate;

        DelegateAdapter(PlayDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void SylaLia_InvalidSid(int sidType, int errorCode) {
            delegate.PlayDelegate_SylaLia_InvalidSid(sidType, errorCode);
        }

        /**
         * The mapping follows what each method forwards, not its name: here stop() delivers
         * PlayDelegate_Continue.
         */
        @Override
        public void stop() {
            delegate.PlayDelegate_Continue();
        }

        /**
         * removeTrack() delivers PlayDelegate_WaitForBuffering.
         */
        @Override
        public void removeTrack() {
            delegate.PlayDelegate_WaitForBuffering();
        }

        @Override
        public void playNext() {
            // playNext() delivers PlayDelegate_PrefetchFinish.
            delegate.PlayDelegate_PrefetchFinish();
        }

        @Override
        public void setAutoPlay(boolean isFirst) {
            delegate.PlayDelegate_PreStart(isFirst);
        }

        /**
         * The int argument is passed on as the seek position to PlayDelegate_Seek.
         */
        @Override
        public void setSpeed(int position) {
            delegate.PlayDelegate_Seek(position);
        }

        @Override
        public void setEqualizerGains(double[] left, double[] right) {
            // Both arrays go on unchanged as the FFT data for the two channels.
            delegate.PlayDelegate_onFFTDataReceive(left, right);
        }

        /**
         * setTrackInfo delivers PlayDelegate_Stop with the same flag and path.
         */
        @Override
        public void setTrackInfo(boolean isNormal, String savePath) {
            delegate.PlayDelegate_Stop(isNormal, savePath);
        }

        @Override
        public void setRepeatMode() {
            delegate.PlayDelegate_onSecondBufferStart();
        }

        @Override
        public void setWindow(int duration, int position, int bufferPosition) {
            // All three values are passed on in the same order: duration, position, buffer
            // position.
            delegate.PlayDelegate_PlayProgress(duration, position, bufferPosition);
        }

        /**
         * The stub routes both the restart and the end of buffering here.
         */
        @Override
        public void pause() {
            delegate.PlayDelegate_WaitForBufferingFinish();
        }

        @Override
        public void setTimeRange(int what, int extra) {
            // The pair is passed on to PlayDelegate_onInfo unchanged.
            delegate.PlayDelegate_onInfo(what, extra);
        }

        @Override
        public void setDataSource(String savePath) {
            delegate.PlayDelegate_DownloadFinished(savePath);
        }

        @Override
        public void notifyError(int errorCode, ErrorExtraInfo extraInfo) {
            // Errors reach the delegate with their extra info; the adapter does not filter them.
            delegate.PlayDelegate_Failed(errorCode, extraInfo);
        }

        @Override
        public void start() {
            // start() delivers PlayDelegate_Pause.
            delegate.PlayDelegate_Pause();
        }

        @Override
        public void setPlayMode() {
            delegate.PlayDelegate_onSecondBufferEnd();
        }

        @Override
        public void seekTo(long time) {
            // The long argument is passed on as the start time to PlayDelegate_RealStart.
            delegate.PlayDelegate_RealStart(time);
        }
    }

    /**
     * The pitch is passed unchanged to setRubberBandPitch. It runs synchronously and, on failure,
     * retries with the same value.
     */
    public void setPitch(final int pitch) {
        try {
            getRemoteInterface().setRubberBandPitch(pitch);
        } catch (Exception e) {
            LogManager.warn(TAG, "setRubberBandPitch error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setRubberBandPitch(pitch);
                        LogManager.warn(TAG, "retry setRubberBandPitch success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setRubberBandPitch error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Both weights go to the remote side as given; no range check is done here.
     */
    public void setVocalAccompMixWeight(final float vocalWeight, final float accompWeight) {
        try {
            getRemoteInterface().setVocalAccompMixWeight(vocalWeight, accompWeight);
        } catch (Exception e) {
            LogManager.warn(TAG, "setVocalAccompMixWeight error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        getRemoteInterface().setVocalAccompMixWeight(vocalWeight, accompWeight);
                        LogManager.warn(TAG, "retry setVocalAccompMixWeight success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setVocalAccompMixWeight error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Synchronous; the same speed is captured for the retry.
     */
    public void setSpeed(final float speed) {
        try {
            getRemoteInterface().setSpeed(speed);
        } catch (Exception e) {
            LogManager.warn(TAG, "setSpeed error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setSpeed(speed);
                        LogManager.warn(TAG, "retry setSpeed success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setSpeed error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * mode is recorded before the call, so raldeRixMode reflects the request, not what the
     * remote side accepted.
     */
    public void setRaldeRix(final int mode, final int startId) {
        raldeRixMode = mode;
        try {
            getRemoteInterface().setRaldeRixEffect(mode, startId);
        } catch (Exception e) {
            LogManager.warn(TAG, "setRaldeRix error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setRaldeRixEffect(mode, startId);
                        LogManager.warn(TAG, "retry setRaldeRix success ");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setRaldeRix error " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Two separate remote calls. If setSpeed succeeds and the pitch call throws, the retry sends
     * both again. The float pitch is cast to int, which truncates toward zero: 2.7f becomes 2 and
     * -1.5f becomes -1.
     */
    public void setSpeedAndPitch(final float speed, final float pitch) {
        try {
            getRemoteInterface().setSpeed(speed);
            getRemoteInterface().setRubberBandPitch((int) pitch);
        } catch (Exception e) {
            LogManager.warn(TAG, "setSpeed setRubberBandPitch " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setSpeed(speed);
                        controller.setRubberBandPitch((int) pitch);
                        LogManager.warn(TAG, "retry setRubberBandPitch success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setRubberBandPitch error " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Ordinal of getDelegateStatus. An in-range remote status n comes back as n; a failure gives
     * INIT's ordinal.
     */
    public int getStatusCode() {
        return getDelegateStatus().ordinal();
    }

    /**
     * Returns asyncCall's result. That is true as soon as the call is handed on, before the remote
     * stop has run, and true even when no handler exists.
     */
    public boolean stop() {
        LogManager.info(TAG, "playProcess -> proxy stop");
        return asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    getRemoteInterface().stop();
                } catch (Exception e) {
                    LogManager.warn(TAG, "playProcess ->  proxy stop error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                RemotePlayerController controller = getRemoteInterface();
                                controller.stop();
                                LogManager.warn(TAG, "retry stop success");
                            } catch (Exception e) {
                                LogManager.warn(TAG, "retry stop error " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Queued like stop, but the boolean result is discarded.
     */
    public void cancelPrefetch() {
        LogManager.info(TAG, "playProcess -> cancelPrefetch ->asyncRun");
        asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    getRemoteInterface().cancelPrefetch();
                } catch (Exception e) {
                    LogManager.warn(TAG, "cancelPrefetch error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                RemotePlayerController controller = getRemoteInterface();
                                controller.cancelPrefetch();
                                LogManager.warn(TAG, "retry cancelPrefetch success");
                            } catch (Exception e) {
                                LogManager.warn(TAG, "retry cancelPrefetch error " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Synchronous on the caller's thread, unlike stop and pause.
     */
    public void closeUltimateSound() {
        try {
            getRemoteInterface().closeUltimateSound();
        } catch (Exception e) {
            LogManager.warn(TAG, "closeUltimateSound error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.closeUltimateSound();
                        LogManager.warn(TAG, "retry closeUltimateSound success ");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry closeUltimateSound error " + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * Returns 0 when the call fails. The retry callback only logs, so the value is not fetched
     * again.
     */
    public int getBufferPos() {
        int bufferPos = 0;
        try {
            bufferPos = getRemoteInterface().getBufferPos();
        } catch (Exception e) {
            LogManager.warn(TAG, "getBufferPos error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getBufferPos success");
                }
            });
        }
        return bufferPos;
    }

    /**
     * Same pattern as getBufferPos: 0 on failure, and the callback only logs.
     */
    public int getCurrentPos() {
        int pos = 0;
        try {
            pos = getRemoteInterface().getCurrentPos();
        } catch (Exception e) {
            LogManager.warn(TAG, "getCurrentPos error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getCurrentPos success");
                }
            });
        }
        return pos;
    }

    /**
     * 获取代理的播放器状态
     */
    public PlayDelegate.Status getDelegateStatus() {
        // The default STOP is replaced on both paths: by the remote value on success, and by INIT
        // on failure.
        PlayDelegate.Status status = PlayDelegate.Status.STOP;
        try {
            // The remote int is used as an index into Status.values(). An out-of-range index
            // throws ArrayIndexOutOfBoundsException, which is caught and gives INIT.
            status = PlayDelegate.Status.values()[getRemoteInterface().getStatus()];
        } catch (Exception e) {
            LogManager.warn(TAG, "getDelegateStatus error " + e.getMessage());
            status = PlayDelegate.Status.INIT;
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getDelegateStatus success");
                }
            });
        }
        return status;
    }


    /**
     * 0 on failure; the callback only logs.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = getRemoteInterface().getDuration();
        } catch (Exception e) {
            LogManager.warn(TAG, "getDuration error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getDuration success");
                }
            });
        }
        return duration;
    }

    /**
     * Same as getPlayLogInfo.
     */
    public ContentPlayInfo getContentPlayInfo() {
        return getPlayLogInfo();
    }

    /**
     * Returns null when the remote call fails, so callers must handle null.
     */
    public ContentPlayInfo getPlayLogInfo() {
        ContentPlayInfo playInfo = null;
        try {
            playInfo = getRemoteInterface().getPlayLogInfo();
        } catch (Exception e) {
            LogManager.warn(TAG, "getPlayLogInfo error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getPlayLogInfo success");
                }
            });
        }
        return playInfo;
    }

    /**
     * Unlike the other getters, this one checks for a null controller (returning 0f) and has no
     * try block, so an exception from the remote call reaches the caller.
     */
    public float getPlayTraffic() {
        RemotePlayerController remoteInterface = getRemoteInterface();
        if (remoteInterface == null) {
            LogManager.warn(TAG, "[getPlayTraffic] remoteInterface is null");
            return 0f;
        }
        return remoteInterface.getPlayTraffic();
    }

    /**
     * Reads getTryBegainTime from the remote side; 0 on failure.
     */
    public int getStartTime() {
        int time = 0;
        try {
            time = getRemoteInterface().getTryBegainTime();
        } catch (Exception e) {
            LogManager.warn(TAG, "getStartTime error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getStartTime success ");
                }
            });
        }
        return time;
    }

    /**
     * Reads getTryEndTime from the remote side; 0 on failure. getEndTime delegates here.
     */
    public int getStopTime() {
        int time = 0;
        try {
            time = getRemoteInterface().getTryEndTime();
        } catch (Exception e) {
            LogManager.warn(TAG, "getStopTime error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "retry getStopTime success ");
                }
            });
        }
        return time;
    }


    /**
     * Both arguments go on unchanged and are captured for the retry.
     */
    public void initSpatialAudio(final String spatialData, final int subMixingVol) {
        try {
            getRemoteInterface().initSpatialAudio(spatialData, subMixingVol);
        } catch (Exception e) {
            LogManager.warn(TAG, "initSpatialAudio error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.initSpatialAudio(spatialData, subMixingVol);
                        LogManager.warn(TAG, "retry initSpatialAudio success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry initSpatialAudio error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns the value from the remote side, or false when the call fails.
     */
    public boolean isMute() {
        boolean mute = false;
        try {
            mute = getRemoteInterface().isMute();
        } catch (Exception e) {
            LogManager.warn(TAG, "isMute error " + e.getMessage());
            // The callback only logs; the false already returned stays the result.
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    LogManager.warn(TAG, "isMute setMute success");
                }
            });
        }
        return mute;
    }


    /**
     * Synchronous; this is the counterpart of closeUltimateSound.
     */
    public void openUltimateSound() {
        try {
            getRemoteInterface().openUltimateSound();
        } catch (Exception e) {
            LogManager.warn(TAG, "openUltimateSound error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.openUltimateSound();
                        LogManager.warn(TAG, "retry openUltimateSound success ");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry openUltimateSound error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Queued on the handler thread. The true result only means the call was handed on.
     */
    public boolean pause() {
        LogManager.info(TAG, "pause");
        return asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    LogManager.info(TAG, "pause 2");
                    getRemoteInterface().pause();
                } catch (Exception e) {
                    LogManager.warn(TAG, "pause error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                getRemoteInterface().pause();
                                LogManager.warn(TAG, "retry pause success");
                            } catch (Exception e) {
                                LogManager.warn(TAG, "retry pause error " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Queued; the content reference is captured and sent again unchanged by the retry.
     */
    public void prefetch(final PlayContent content) {
        LogManager.info(TAG, "prefetch ->asyncRun");
        asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    getRemoteInterface().prefetch(content);
                } catch (Exception e) {
                    LogManager.warn(TAG, "prefetch error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                getRemoteInterface().prefetch(content);
                                LogManager.warn(TAG, "retry prefetch success");
                            } catch (Exception e) {
                                LogManager.warn(TAG, "retry prefetch error " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true once queued. The callback is used only on the retry path.
     */
    public boolean resume(final ResumeCallback callback) {
        LogManager.info(TAG, "resume");
        return asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    getRemoteInterface().resume();
                } catch (Exception e) {
                    LogManager.warn(TAG, "resume error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                // Before resuming again, the retry reads the current status. It
                                // resumes only from PAUSE; any other status, including INIT when
                                // the status read fails, calls callback.onResume instead.
                                PlayDelegate.Status status = getDelegateStatus();
                                LogManager.warn(TAG, "retry resume success Status = " + status);
                                if (status == PlayDelegate.Status.PAUSE) {
                                    getRemoteInterface().resume();
                                } else if (callback != null) {
                                    callback.onResume();
                                }
                            } catch (Exception retryE) {
                                LogManager.warn(TAG, "retry resume error " + retryE.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls asyncRun with false directly, which is the same as asyncCall: no throttle.
     */
    public boolean seek(final int position) {
        LogManager.info(TAG, "seek:" + position);
        return asyncRun(false, new MessageManager.Subscriber() {

            @Override
            public void call() {
                try {
                    LogManager.info(TAG, "before seek:" + position);
                    getRemoteInterface().seek(position);
                } catch (Exception e) {
                    LogManager.warn(TAG, "seek error " + e.getMessage());
                    handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                getRemoteInterface().seek(position);
                                LogManager.warn(TAG, "retry seek success");
                            } catch (Exception e) {
                                LogManager.warn(TAG, "retry seek error " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步执行远程调用
     *
     * @param autoReexecute 为 true 时，两次调用间隔小于0.5秒则不执行
     * @param subscriber    拟需要异步执行的方法申明
     */
    private boolean asyncRun(boolean autoReexecute, MessageManager.Subscriber subscriber) {
        // Throttle example: calls at 1000 ms and 1300 ms give a 300 ms gap, so the second returns
        // false; a call at 1600 ms gives 600 ms and is accepted. Every caller shown passes false,
        // so this branch is not reached from this class.
        if (autoReexecute) {
            long time = System.currentTimeMillis() - lastRunTime;
            if (time < 500) {
                return false;
            }
            lastRunTime = System.currentTimeMillis();
        }
        // With no handler, the subscriber is removed and not run. The method still returns true.
        if (threadHandler == null || threadHandler.getHandler() == null) {
            LogManager.error(TAG, StringUtils.format(" asyncRun threadHandler:%s handler:%s ", threadHandler, threadHandler == null ? null : threadHandler.getHandler()));
            MessageManager.getInstance().removeSubscriber(subscriber);
            return true;
        }
        // The subscriber's call() runs later on the handler's thread, so the queued bodies never
        // run on the caller's thread.
        MessageManager.getInstance().addSubscriberOnHandler(threadHandler.getHandler(), subscriber);
        return true;
    }


    /**
     * 播放音乐
     */
    public boolean play(final PlayContent content) {
        // The whole sequence runs on the handler thread. The result only means it was queued.
        return asyncCall(new MessageManager.Subscriber() {

            @Override
            public void call() {
                // A missing controller takes the else branch, so it goes to handleRemoteError with
                // a null throwable instead of throwing.
                if (getRemoteInterface() != null) {
                    try {
                        // The user's current effect is pushed before play, or 0 when there is
                        // none. setPeldeFen catches its own failures, so play still runs if that
                        // call fails.
                        PeldeFenInfo peldeFen = ServiceHub.getUserMgr().getCurrentEffect();
                        if (peldeFen != null) {
                            setPeldeFen(peldeFen.getId());
                        } else {
                            setPeldeFen(0);
                        }

                        LogManager.info(TAG, "playProcess -> play -> getRemoteInterface  play");
                        getRemoteInterface().play(content);
                    } catch (Exception e) {
                        LogManager.error(TAG, "playProcess -> play -> e:" + e.getMessage());
                        // A retry that also fails reports through onPlayFailed.
                        handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                            @Override
                            public void run() {
                                try {
                                    getRemoteInterface().play(content);
                                    LogManager.warn(TAG, "retry play success");
                                } catch (Exception e) {
                                    onPlayFailed();
                                    LogManager.warn(TAG, "retry prefetch error " + e.getMessage());
                                }
                            }
                        });
                    }
                } else {
                    // No exception exists here, so null is passed. If the retry fails (including
                    // when the controller is still null), onPlayFailedNoRemote is called.
                    handleRemoteError(null, new BaseServiceConnection.RetryCallback() {
                        @Override
                        public void run() {
                            try {
                                RemotePlayerController controller = getRemoteInterface();
                                controller.play(content);
                                LogManager.warn(TAG, "retry play success");
                            } catch (Exception e) {
                                onPlayFailedNoRemote();
                                LogManager.warn(TAG, "retry prefetch error " + e.getMessage());
                            }
                        }
                    });
                    LogManager.error(TAG, "playProcess -> play ->getRemoteInterface = null ");
                }
            }
        });
    }

    /**
     * Synchronous; also called from play on the handler thread before each play.
     */
    public void setPeldeFen(final int effect) {
        try {
            getRemoteInterface().setPeldeFen(effect);
        } catch (Exception e) {
            LogManager.warn(TAG, "setPeldeFen error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        getRemoteInterface().setPeldeFen(effect);
                        LogManager.warn(TAG, "retry setPeldeFen success ");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setPeldeFen error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Queues without the 500 ms throttle; used by stop, cancelPrefetch, pause, prefetch, resume
     * and play.
     */
    private boolean asyncCall(MessageManager.Subscriber subscriber) {
        return asyncRun(false, subscriber);
    }


    /**
     * Returns the remote result, or -99 when the call fails. The retry's result is discarded, so a
     * caller that got -99 is not told if the retry succeeds.
     */
    public int setEffect(final IEffectBean effectBean) {
        try {
            return getRemoteInterface().setEffect(effectBean);
        } catch (Exception e) {
            LogManager.warn(TAG, "setEffect error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        getRemoteInterface().setEffect(effectBean);
                        LogManager.warn(TAG, "retry setEffect success ");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setEffect error" + e.getMessage());
                    }
                }
            });
        }

        return -99;
    }

    /**
     * Synchronous; the same flag is captured for the retry.
     */
    public void setFFTDataEnable(final boolean enable) {
        try {
            getRemoteInterface().setFFTDataEnable(enable);
        } catch (Exception e) {
            LogManager.warn(TAG, "setFFTDataEnable error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setFFTDataEnable(enable);
                        LogManager.warn(TAG, "retry setFFTDataEnable success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setFFTDataEnable error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Synchronous; isMute reads the value back from the remote side.
     */
    public void setMute(final boolean mute) {

        try {
            getRemoteInterface().setMute(mute);
        } catch (Exception e) {
            LogManager.warn(TAG, "setMute error " + e.getMessage());
            handleRemoteError(e, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setMute(mute);
                        LogManager.warn(TAG, "retry setMute success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setMute error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Catches Throwable, like setAppId and setPlayerVolumeRate.
     */
    public void setPauseFailed(final boolean pauseFailed) {
        try {
            getRemoteInterface().setPauseFailed(pauseFailed);
        } catch (Throwable t) {
            LogManager.warn(TAG, "getStartTime error " + t.getMessage());
            handleRemoteError(t, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setPauseFailed(pauseFailed);
                        LogManager.warn(TAG, "retry setPauseFailed success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setPauseFailed error " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Clears (false) or sets a pause that must be applied once the player is ready.
     */
    public void setPausedByUser(boolean paused) {
        setPauseFailed(paused);
    }

    /**
     * Same as getStopTime.
     */
    public int getEndTime() {
        return getStopTime();
    }

    /**
     * The rate is passed on unchanged; no range check is done here.
     */
    public void setPlayerVolumeRate(final float rate) {
        try {
            getRemoteInterface().setPlayerVolumeRate(rate);
        } catch (Throwable t) {
            LogManager.warn(TAG, "setPlayerVolumeRate error " + t.getMessage());
            handleRemoteError(t, new BaseServiceConnection.RetryCallback() {
                @Override
                public void run() {
                    try {
                        RemotePlayerController controller = getRemoteInterface();
                        controller.setPlayerVolumeRate(rate);
                        LogManager.warn(TAG, "retry setPlayerVolumeRate success");
                    } catch (Exception e) {
                        LogManager.warn(TAG, "retry setPlayerVolumeRate error " + e.getMessage());
                    }
                }
            });
        }
    }
}
