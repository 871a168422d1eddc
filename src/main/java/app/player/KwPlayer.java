/*
 * Adapts an IjkPlayerWrapper to the PlayerEngine and EffectController interfaces. startPlayback
 * discards any previous wrapper, builds and configures a new one, and starts preparing it; most
 * other methods forward to the current wrapper and do nothing when there is none. Pitch, audio
 * attributes and maximum buffer size can arrive before a wrapper exists, so they are kept in
 * fields and applied again during the next startPlayback. Wrapper events go to the inner
 * PlayerCallback, which records buffering progress, relays events to the PlayerEventListener given
 * at construction, and turns error codes into PlayInfo reports that share one ErrorExtraInfo.
 * release clears the effect type, hands the native release to a pool thread and drops the
 * reference at once.
 */
package app.player;

import android.media.AudioAttributes;
import android.util.Log;

import app.apk.CustomizerProvider;
import app.caraudio.AiEffectMgrHolder;
import app.peldefen.PeldeFenRepository;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.player7.EffectController;
import app.player7.IjkPlayerWrapper;
import app.player7.PlayInfo;
import app.player7.PlayerListener;
import app.player7.PlayerListenerHelper;
import app.player8.PlayerEngine;
import app.player8.PlayerEventListener;
import app.plugin.PluginProvider;
import app.resource2.RaldeRixUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.ErrorType;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.AIEffectBean;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.service.effect.ralderix.RaldeRixEffectBean;
import cn.zenrevik.service.effect.vipersound.ViperSoundEffectBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.service.remote.kwplayer.Spectrum;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;

import org.fenlato.IjkMediaPlayer;

public class KwPlayer implements PlayerEngine, EffectController {
    /**
     * Last value from onBufferingUpdate, truncated to int; getBufferPos scales the duration by it.
     * startPlayback does not reset it, so it keeps the previous track's value until the first
     * buffering update.
     */
    private int bufferPercent;
    /**
     * Created lazily by onError and then reused for every later report, so each branch that calls
     * setNativeMpError overwrites the text left by the one before.
     */
    private ErrorExtraInfo errorInfo;

    /**
     * Current wrapper: null before the first startPlayback and after release, which is why nearly
     * every method null-checks the getPlayer() result.
     */
    private IjkPlayerWrapper player;

    /**
     * A single PlayerCallback, attached to each new wrapper in startPlayback and also called
     * directly by startPlayback's catch blocks.
     */
    private final PlayerListener listener;
    private PlayerEventListener callback;
    /**
     * Stored by setAudioMode and applied only at the next startPlayback, and only when positive;
     * at the default 0, setMaxBufferSize is never called.
     */
    private int maxBufferSize;
    /**
     * A value of -1 means nothing is pending. setPitch writes it only while there is no wrapper,
     * and every later startPlayback applies it again while it is >= 0.
     */
    private float pitch = -1f;
    private AudioAttributes audioAttributes;
    /**
     * True only when the last setAudioAttributes call reached a wrapper; startPlayback reads it to
     * decide whether to apply the stored attributes again.
     */
    private boolean audioAttributesSet = false;

    /**
     * Installs the plugin through a static call on IjkMediaPlayer when feature 6 is enabled. No
     * wrapper is created here; the first one is built by startPlayback.
     */
    public KwPlayer(PlayerEventListener callback, int playerType) {
        if (FeatureUtils.isEnabled(6)) {
            IjkMediaPlayer.setPlugin(PluginProvider.getPlugin());
        }
        this.callback = callback;
        this.listener = new PlayerCallback();
    }

    /**
     * Passes the mode to setEffectType2. setPlaybackMode calls it with 10 and reset calls it with
     * 11.
     */
    public void setMode(int mode) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setEffectType2(mode);
        }
    }

    @Override
    public void setEffect(IEffectBean effectBean) {
        LogManager.info("KwPlayer", "setEffect: " + effectBean);
        CarEffxParams params;
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null && player.getState() >= 2) {
            if (effectBean == null) {
                LogManager.info("KwPlayer", "取消音效");
                player.setEffectType2(0);
                return;
            }

            if (effectBean instanceof RaldeRixEffectBean) {
                RaldeRixEffectBean bean = (RaldeRixEffectBean) effectBean;
                player.setRaldeRix2(bean.getEffectType(), bean.getEffectId());
            } else if (effectBean instanceof ViperSoundEffectBean) {
                ViperSoundEffectBean bean = (ViperSoundEffectBean) effectBean;
                player.setEffectType2(bean.getEffectId());
            } else {
                // AI and car beans both resolve to CarEffxParams, but from different sources: the
                // AI manager or the user manager cast to PeldeFenRepository.
                if (effectBean instanceof AIEffectBean) {
                    AIEffectBean bean = (AIEffectBean) effectBean;
                    params = AiEffectMgrHolder.getInstance().getCarEffxParams(bean.getArtist());
                } else {
                    // An unsupported bean returns here, before either setEffectType2 call, so the
                    // effect that is already active stays on.
                    if (!(effectBean instanceof PeldeFenBean)) {
                        LogManager.error("KwPlayer", "effectBean: " + effectBean + "is unsupported");
                        return;
                    }
                    PeldeFenBean bean = (PeldeFenBean) effectBean;
                    PeldeFenRepository peldeFenRepository = (PeldeFenRepository) ServiceHub.getUserMgr();
                    params = peldeFenRepository.getParam(bean.getCarId());
                }

                // Type 6 is selected before its parameters are pushed. When no parameters are
                // found, the effect is switched off (type 0) instead.
                if (params != null) {
                    player.setEffectType2(6);
                    player.setPeldeFenParam(
                            params.nEQBandsGain,
                            params.nSpeakerCount,
                            params.nLFreqSpkCompMode,
                            params.nHFreqSpkCompMode,
                            params.nBassGain,
                            params.nClarity,
                            params.n360Surround,
                            params.nImageEnhance);
                } else {
                    player.setEffectType2(0);
                    LogManager.error("KwPlayer", "params is null");
                }

            }
        } else {
            LogManager.info("KwPlayer", "音效设置失败，播放器未初始化完成！");
        }
    }

    @Override
    public void setLoop(long startTime, long endTime, int loop) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setAudioFadeOutInDisabled(startTime, endTime, loop);
        }
    }

    @Override
    public int getState() {
        PlayProxy.Status status = PlayProxy.Status.INIT;
        IjkPlayerWrapper player = getPlayer();
        if (player != null) {
            switch (player.getState()) {
                case -1:
                    status = PlayProxy.Status.STOP;
                    break;
                case 3:
                    status = PlayProxy.Status.PLAYING;
                    break;
                case 4:
                    status = PlayProxy.Status.PAUSE;
                    break;
                case 5:
                    status = PlayProxy.Status.STOP;
                    break;
                case 8:
                    status = PlayProxy.Status.BUFFERING;
                    break;
            }
        }
        return status.ordinal();
    }

    @Override
    public void setEqualizerEnabled(boolean muted) {
        IjkPlayerWrapper player = getPlayer();
        if (player != null) {
            player.set3DSoundEnabled(muted);
        }
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void setStreamType(int streamType) {
        IjkPlayerWrapper.setStreamType(streamType);
    }

    @Override
    public boolean setChannelEnabled(int channelId, boolean enabled) {
        if (10001 == channelId) {
            enabled = true;
        }
        return enabled;
    }

    @Override
    public void setPlaybackMode(int hrsMode) {
        long instance = RaldeRixUtils.INSTANCE.createHrsInstance(hrsMode, IjkMediaPlayer.mSampleRate, IjkMediaPlayer.mChannelMask, 1);
        this.setMode(10);
        LogManager.info("KwPlayer", "setHiresInstance instance:" + instance);
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setHiresInstance2(instance);
        }
    }

    @Override
    public void openUltimateSound() {
    }

    @Override
    public void closeUltimateSound() {
    }

    @Override
    public int getAudioSessionId() {
        IjkPlayerWrapper player = this.getPlayer();
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public int getCurrentPosition() {
        IjkPlayerWrapper player = this.getPlayer();
        return player != null ? (int)player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        IjkPlayerWrapper player = this.getPlayer();
        return player != null ? (int)player.getDuration() : 0;
    }

    @Override
    public float getSpeed() {
        IjkPlayerWrapper player = this.getPlayer();
        return player != null ? player.getPlaybackRate() : 0.0F;
    }

    @Override
    public void setAudioMode(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    /**
     * This multiplies the percent by the duration and divides by 100; for example 50 percent
     * of a 200000 duration gives 100000.
     */
    @Override
    public int getBufferPos() {
        // Widening to long before multiplying keeps percent times duration from overflowing int:
        // 100 × 30000000 = 3000000000 is past int's maximum, but dividing by 100 brings the result
        // back into range.
        return (int) ((long) this.getPreparingPercent() * this.getDuration() / 100);
    }

    @Override
    public int getPreparingPercent() {
        return this.bufferPercent;
    }

    @Override
    public int startPlayback(String url, int startPosition, int rate, String kwtrack, Music music) {
        try {
            // Releases the old wrapper first, so only one wrapper is ever held by this engine.
            if (player != null) {
                this.release();
                player = null;
            }

            // DB-quality bitrates build the wrapper with constructor argument 1; every other rate
            // uses the no-argument constructor.
            if (MusicQuality.ofBitrate(rate) == MusicQuality.DB) {
                this.player = new IjkPlayerWrapper(1);
                LogManager.info("KwPlayer",  "playProcess -> play -> db use mediaPlayer");
            } else {
                this.player = new IjkPlayerWrapper();
            }

            if (music != null && ServiceHub.getAdMgr().isDumpPcmEnabled()) {
                // Replaces characters that file names cannot hold with underscores, so "A/B:C"
                // becomes "A_B_C" in the dump path.
                String songName = music.name.replaceAll("[\\\\/:*?\"<>|]", "_");
                String f = DirectoryUtils.getDirectory(38) + songName + "-" + music.artist + ".wav";
                LogManager.info("KwPlayer", "playProcess -> dumpPcm" + url + ",path:" + f);

                this.player.setDumpPcmPath(f);
            }

            // The key is applied to the new wrapper before setDataSource is called further down.
            this.applyDataSource(kwtrack);

            // Only the three rates accepted by isUltimateRate turn on MediaCodec here.
            if (this.isUltimateRate(rate)) {
                this.player.enableMediaCodecForAllVideos();
            }

            // The stored attributes are applied again when the customizer asks for it, or when the
            // last setAudioAttributes call found no wrapper. Going through setAudioAttributes also
            // sets audioAttributesSet to true.
            if (CustomizerProvider.instance.getCustomizer().shouldApplyAudioAttributes() || !audioAttributesSet) {
                AudioAttributes audioAttributes = this.audioAttributes;
                if (audioAttributes != null) {
                    this.setAudioAttributes(audioAttributes);
                }
            }

            // The listener is attached before preparation starts, and PlayerCallback then handles
            // the wrapper's events.
            this.player.setListener(this.listener);
            this.player.setDataSource(url);
            if (this.maxBufferSize > 0) {
                Log.e("KwPlayer", "playProcess -> play -> setMaxBufferSize:" + this.maxBufferSize);
                this.player.setMaxBufferSize(this.maxBufferSize);
            }

            // A positive start position prepares directly at that offset; 0 or a negative value
            // uses plain prepareAsync.
            if (startPosition > 0) {
                this.player.prepareAtPosition(startPosition);
            } else {
                this.player.prepareAsync();
            }
            // The pending pitch is applied after preparation is started, because setPitch stores
            // it only while no wrapper exists.
            if (this.pitch >= 0f) {
                this.player.setDownloadProgress2(this.pitch);
            }
        } catch (SecurityException e) {
            LogManager.error("KwPlayer", "securityException: " + e.getMessage());
            this.listener.onError(5000, 5000, "SecurityException:" + url);
        } catch (UndeclaredThrowableException e) {
            LogManager.error("KwPlayer", "securityException: " + e.getMessage());
            this.listener.onError(5000, 5000, "UndeclaredThrowableException:" + url);
        } catch (IllegalStateException e) {
            LogManager.error("KwPlayer", "securityException: " + e.getMessage());
            this.listener.onError(5000, 5000, "IllegalStateException:" + url);
        } catch (UnsupportedEncodingException e) {
            this.listener.onError(-1010, -1010, "unsupportedEncodingException:" + url);
        } catch (Throwable e) {
            LogManager.error("KwPlayer", "securityException: " + e.getMessage());
            this.listener.onError(5001, 5001, e.getClass().getName() + ":" + url);
        }
        return 0;
    }


    @Override
    public void setBassBoostStrength(short bassLevel) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setBassBoostStrength(bassLevel);
        }
    }

    @Override
    public void setSourceInfo(String uri, long currentPosition, String kwtrack) {
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "playProcess -> playRestart : " + player);
        if (player != null) {
            try {
                player.setKweKey(kwtrack);
                player.setDataSourceAndRestart(uri, currentPosition);
            } catch (Exception e) {
                LogManager.error("KwPlayer", "playProcess -> playRestart -> :" + e.getMessage());
            }
        }
    }

    @Override
    public void setPitch(float pitch) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setDownloadProgress2(pitch);
        } else {
            this.pitch = pitch;
        }
    }

    @Override
    public void setVirtualizerStrength(short virtualizerLevel) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setVirtualizerStrength(virtualizerLevel);
        }
    }

    @Override
    public void setPresetIndex(int loudness) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.set3DSoundPauseChannels(loudness);
        }
    }

    @Override
    public void setSpectrumEnabled(boolean enabled, Spectrum spectrum) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setSpectrumEnabled(enabled, spectrum);
        }
    }

    @Override
    public void setReverbPreset(int pitchMode) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.set3DSoundPlayChannels(pitchMode);
        }
    }

    @Override
    public void reset() {
        long sqInstance = RaldeRixUtils.INSTANCE.createDefaultHrsInstance();
        this.setMode(11);
        LogManager.info("KwPlayer", "setSqInstance instance:" + sqInstance);
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setHiresInstance2(sqInstance);
        }

    }

    @Override
    public boolean pause() {
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "pause: " + player);
        if (player != null) {
            int curStatus = getState();
            PlayProxy.Status status = PlayProxy.Status.values()[curStatus];
            switch (status) {
                case INIT:
                case BUFFERING:
                case STOP:
                    LogManager.debug("KwPlayer", "暂停失败:" + curStatus);
                    break;
                case PAUSE:
                    return true;
                case PLAYING:
                    player.pause();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void setEqualizer(EqualizerItem item) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.applyEqualizer(item);
        }
    }

    @Override
    public void release() {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setEffectType2(0);

            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
                @Override
                public void run() {
                    player.releasePlayer();
                }
            });
        }

        this.player = null;
    }

    @Override
    public void seekTo(int position) {
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "seekTo: " + player);
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public void setAppStatus(int appStatus) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setAppStatus(appStatus);
        }
    }

    @Override
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "setAudioAttributes: " + player);
        if (player != null) {
            player.setAudioAttributes2(audioAttributes);
            audioAttributesSet = true;
        } else {
            audioAttributesSet = false;
        }

    }

    @Override
    public void setRubberBandPitch(float pitch) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setRubberBandPitch(pitch);
        }
    }

    @Override
    public void setSpeed(float speed) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setPlaybackRate(speed);
        }
    }

    @Override
    public void setVocalAccompMixWeight(float vocalWeight, float accompWeight) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setVocalAccompMixWeight(vocalWeight, accompWeight);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }

    }

    @Override
    public void start() {
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "start: " + player);
        if (player != null) {
            player.startPlayback();
        }
    }

    @Override
    public void stop() {
        IjkPlayerWrapper player = this.getPlayer();
        LogManager.info("KwPlayer", "stop: " + player);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Every relay checks callback for null first. Some events reach the engine listener under
     * other names: buffering updates become onSpeedChanged, seek completion becomes onBuffering
     * with the current position, and player info becomes onError.
     */
    private class PlayerCallback implements PlayerListener {

        @Override
        public void onBufferingUpdate(float percent) {
            bufferPercent = (int) percent;
            if (callback != null) {
                callback.onSpeedChanged(percent);
            }
        }

        /**
         * The track has ended: the engine listener's stop. Buffering start and end are its start
         * and completion.
         */
        @Override
        public void onCompletion() {
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onBufferingStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onBufferingEnd() {
            if (callback != null) {
                callback.onCompletion();
            }
        }

        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            // Video size changes go to PlayerListenerHelper instead of the engine listener.
            PlayerListenerHelper.onVideoSizeChanged(this, width, height);
        }

        @Override
        public void onPrepared() {
            if (callback != null) {
                callback.onPrepared();
            }
        }

        @Override
        public void onSeekComplete() {
            if (callback != null) {
                callback.onBuffering(getCurrentPosition());
            }
        }

        @Override
        public void onStartPlaying() {
            if (callback != null) {
                callback.onProgress(PlayDelegate.Status.PLAYING.ordinal(), 0L);
            }
        }

        @Override
        public void onPlayerInfo(int what, int extra) {
            if (callback != null) {
                callback.onError(what, extra);
            }
        }

        @Override
        public void onError(int what, int extra, String message) {
            if (callback == null) {
                return;
            }

            if (what == -10001) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("IMediaPlayer.MEDIA_ERROR_KPK 播放器拦截 破解版"));
            } else if (extra == 301) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.AUDIOTRACK_OUTPUT_UNSUPPORTED.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("MEDIA_ERROR_AUDIOTRACK_OUTPUT_UNSUPPORTED AudioTrack输出不支持"));
            } else if (extra == 858797304) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NO_LICENCE.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("IMediaPlayer.MEDIA_ERROR_HTTP_FORBIDDEN 403 破解版"));
            } else if (extra == 22) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.PORT_ERROR.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("IMediaPlayer.MEDIA_ERROR_PORT_MISSING 代理地址端口号错误"));
            } else if (extra == 110) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NETWORK_ERROR_OOT_START.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("IMediaPlayer.MEDIA_ERROR_TIMED_OUT -110 网络超时"));
            } else if (extra == 2) {
                // This branch and the 100/101, 5 and 111 branches do not create or update
                // errorInfo. They pass the text from the previous error, or null if no earlier
                // branch has created it.
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("ijkplayer error \"No such file or directory\"!!!"));
            } else if (extra == 100 || extra == 101) {
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NO_NETWORK.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("ijkplayer network error!"));
            } else if (extra == 5) {
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.IO_ERROR.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("ijkplayer io error!"));
            } else if (extra == 111) {
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NO_NETWORK.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("ijkplayer network error!"));
            } else if (extra == -1010) {
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.NO_DECODER.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("MEDIA_ERROR_UNSUPPORTED"));
            } else if (extra == 5001) {
                // reported by startPlayback for an unexpected throwable
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                // A null message here keeps the text already stored in errorInfo.
                if (message != null) {
                    errorInfo.setNativeMpError(message);
                }
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.ERROR_EXCEPTION.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("播放抛出"));
            } else if (extra == 5000) {
                // reported by startPlayback for security and state exceptions
                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.ERROR_SECURITY.ordinal()).setErrorType(ErrorType.PLAYER).setErrorInfo(errorInfo).setMessage("安全类播放错误"));
            } else {
                // The fallback message names the wrapper's data source, or a placeholder when no
                // wrapper is set.
                String errorMessage;
                if (player != null) {
                    errorMessage = StringUtils.format("ijkplayer play 《%s》error : %s", player.getDataSource(), extra);
                } else {
                    errorMessage = StringUtils.format("ijkplayer play 《%s》error : %s", "mIjkPlayer == null", extra);
                }

                if (errorInfo == null) {
                    errorInfo = new ErrorExtraInfo();
                }
                errorInfo.setNativeMpError(message);
                callback.onSourceChanged(new PlayInfo(1).setErrorCode(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal()).setErrorType(ErrorType.PLAYER).setWhat(what).setExtra(extra).setErrorInfo(errorInfo).setMessage(errorMessage));
            }
        }
    }

    /**
     * Sets only the key on the current wrapper; does nothing when there is none. startPlayback
     * calls it after creating the new wrapper.
     */
    public void applyDataSource(String kweKey) {
        IjkPlayerWrapper player = this.getPlayer();
        if (player != null) {
            player.setKweKey(kweKey);
        }
    }

    /**
     * Matches only these three exact rates: 11600 is true, while 11650 is false.
     */
    private boolean isUltimateRate(int rate) {
        return rate == 11700 || rate == 11600 || rate == 11500;
    }

    @Override
    public String toString() {
        // Includes the status ordinal from getState, which is INIT's when there is no wrapper.
        return "KwPlayer{status:" + this.getState() + "}@" + this.hashCode();
    }

    /**
     * Returns the live field with no copy, and null when no wrapper is held.
     */
    public IjkPlayerWrapper getPlayer() {
        return this.player;
    }
}
