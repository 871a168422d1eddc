/*
 * Wraps one media engine, either IjkMediaPlayer or AndroidMediaPlayer, chosen when the wrapper is
 * built, and keeps its own playback state code while relaying engine callbacks to a single
 * PlayerListener. The constructor creates the engine, registers the callback fields and applies
 * default options. Callers then set a source, prepare, and start. Engine events move playerState
 * and targetState and are reported to the listener with milliseconds elapsed since construction.
 * Options, effects, fades and spectrum reach the engine only when it is an IjkMediaPlayer; bass
 * boost and virtualizer are created lazily on the engine's audio session.
 */
package app.player7;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.kwplayer.Spectrum;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import java.io.File;
import java.io.IOException;

import org.fenlato.AndroidMediaPlayer;
import org.fenlato.IMediaPlayer;
import org.fenlato.IjkMediaPlayer;
import org.fenlato.KwPlayerState;

/**
 * Implements the cache-download-progress callback itself so attachListeners can register this
 * instance; every other engine callback is held in a field further down.
 */
public class IjkPlayerWrapper implements IMediaPlayer.OnCacheDownloadProgressListener{
    private final String tag = "KwIjkPlayer";
    /**
     * Static and read only in createPlayer, so setStreamType affects only wrappers constructed
     * after the call.
     */
    private static int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Created once in the constructor and set to null by stop(); nothing in this class creates it
     * again afterwards.
     */
    private IMediaPlayer mediaPlayer = null;
    /**
     * Remembered so restartPlayback can attach the same surface to the re-prepared engine.
     */
    private Surface surface = null;
    /**
     * Last path passed to setDataSource or setDataSourceAndRestart; restartPlayback does nothing
     * while this is empty.
     */
    private String dataSource = null;
    private static boolean pauseFailed;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private Context context = null;
    /**
     * Guards only the choice and construction of the engine inside createPlayer.
     */
    private final Object lock = new Object();
    // 状态：0 初始，1 准备中，2 已准备，3 播放中，4 暂停中，5 播放完成/停止，8 缓冲中，-1 错误
    private int playerState = 0;

    /**
     * Set to 3 when preparation completes, 5 on completion and -1 on error; onPrepared tests it
     * right after assigning 3.
     */
    private int targetState = 0;
    /**
     * Static, like streamType, and passed to the engine as an option only when a player is
     * created.
     */
    private static int audioThreadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
    /**
     * Starts at -1 so the first buffering update, even 0 percent, is forwarded; after that only
     * changed percentages reach the listener.
     */
    private int bufferPercent = -1;
    /**
     * True from seekTo until the seek-complete callback; while set, buffering start and end are
     * not reported.
     */
    private boolean seeking = false;
    /**
     * Filled by the size-changed and prepared callbacks; rotation comes from info code 10001.
     */
    private int videoWidth;
    private int videoHeight;
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotation;
    private PlayerListener listener = null;
    /**
     * Taken after the engine and its options are set up; each onPlayerInfo time value is the
     * current time minus this, e.g. a prepared event 850 ms after construction reports 850.
     */
    private long openTimeMillis = 0;
    /**
     * Zero until the first audio-rendering-start info; the buffering-start branch compares against
     * it.
     */
    private long lastAudioRenderTime = 0;
    private int bufferThresholdMs = 1000; //音频开始渲染后此时长(ms)以内的缓冲开始不上报

    /**
     * Returns the code from the state table above; caller methods and engine callbacks both change
     * it, so it can move without any call here.
     */
    public int getState() {
        return playerState;
    }

    public void setAppHomeDir(String appHomeDir) {
        setStringOption(4, "app-home-dir", appHomeDir);
    }

    /**
     * Maps the flag to a long option of 1 or 0; createPlayer turns it on only when the proxy is
     * enabled.
     */
    public void setAudioStuckMonitor(boolean enable) {
        setLongOption(4, "audio-stuck-monitor", enable ? 1 : 0);
    }

    public void setDumpPcmPath(String path) {
        setStringOption(4, "dump-pcm-path", path);
    }

    /**
     * Applies only to players created after this call, since the value is read once in
     * createPlayer.
     */
    public static void setStreamType(int type) {
        streamType = type;
    }

    /**
     * 播放器类型 0: IjkMediaPlayer，其他: AndroidMediaPlayer
     */
    private int playerType = 0;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the initial playerType of 0, so the default engine is IjkMediaPlayer.
     */
    public IjkPlayerWrapper() {
        createPlayer(playerType);

        openTimeMillis = System.currentTimeMillis();
    }

    /**
     * Type 0 selects IjkMediaPlayer and any other value selects AndroidMediaPlayer.
     */
    public IjkPlayerWrapper(int type) {
        createPlayer(type);

        openTimeMillis = System.currentTimeMillis();
    }

    /**
     * Binds the effect with priority 0 to the engine's current audio session; both Exception and
     * Error are caught so a failed creation leaves the field null, which setBassBoostStrength
     * treats as no effect available.
     */
    private void initBassBoost() {
        try {
            bassBoost = new BassBoost(0, getAudioSessionId());
        } catch (Exception e) {
            e.printStackTrace();
            bassBoost = null;
        } catch (Error error) {
            error.printStackTrace();
            bassBoost = null;
        }
    }

    /**
     * Same pattern as initBassBoost: any failure leaves the field null and setVirtualizerStrength
     * then returns without applying anything.
     */
    private void initVirtualizer() {
        try {
            virtualizer = new Virtualizer(0, getAudioSessionId());
        } catch (Exception e) {
            e.printStackTrace();
            virtualizer = null;
        } catch (Error e) {
            e.printStackTrace();
            virtualizer = null;
        }
    }

    /**
     * release and set to null
     */
    private void releaseAndClear() {
        // Releases effects and engine first, then drops the engine reference so the null-checked
        // methods turn into no-ops.
        releasePlayer();
        mediaPlayer = null;
    }

    /**
     * attach listener
     */
    private void attachListeners() {
        // Must run after the engine exists; with no engine no callback is registered.
        if (mediaPlayer == null) {
            return;
        }

        mediaPlayer.setOnPreparedListener(mPreparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(mVideoSizeListener);
        mediaPlayer.setOnCompletionListener(mCompletionListener);
        mediaPlayer.setOnErrorListener(mErrorListener);
        mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mediaPlayer.setOnInfoListener(mInfoListener);
        mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        mediaPlayer.setOnCacheDownloadProgressListener(this);

        // The native-invoke callback exists only on IjkMediaPlayer, so AndroidMediaPlayer never
        // produces the connection-phase events.
        if (mediaPlayer instanceof  IjkMediaPlayer) {
            getIjkPlayer().setOnNativeInvokeListener(mNativeInvokeListener);
        }
    }

    /**
     * Builds a directory path from DirectoryUtils plus "native", sets the native log level,
     * creates the directory if missing and hands it to the engine as app-home-dir; any exception
     * is swallowed so player creation goes on.
     */
    private void initNativeDirs() {
        try {
            String basePath = DirectoryUtils.getDirectory(29) + "native";
            IjkMediaPlayer.native_setLogLevel(3);
            File nativeDir = new File(basePath);
            if (!FileUtils.safeExists(nativeDir)) {
                nativeDir.mkdirs();
            }
            this.setAppHomeDir(basePath);
        } catch (Exception e) {

        }
    }
    /**
     * create new player
     */
    private void createPlayer(int type) {
        // Only acts when no engine exists, so a live engine keeps its type.
        if (mediaPlayer == null) {
            synchronized (lock) {
                playerType = type;
                if (playerType == 0) {
                    mediaPlayer = new IjkMediaPlayer();
                } else {
                    mediaPlayer = new AndroidMediaPlayer();
                }
            }

            // Runs after construction because these setters look at the engine type; on
            // AndroidMediaPlayer every option call below only logs a warning.
            initNativeDirs();
            attachListeners();


            setLongOption(4, "last-high-water-mark-ms", 10000);

            setLongOption(4, "stream-type", streamType);
            setLongOption(4, "vn", 1);
            setLongOption(4, "audio-thread-priority", audioThreadPriority);
            setLongOption(1, "dns_cache_clear", 1);
            setLongOption(1, "reconnect", 1);
            setLongOption(1, "reconnect_delay_max", 10);
            setLongOption(4, "soundtouch", 1);
            // Resets the effect type to 0 on each new engine before the caller applies its own
            // effects.
            setEffectType2(0);
            if (AppConfig.isProxyEnabled()){
                setAudioStuckMonitor(true);
            }
        }
    }

    public float getPlaybackRate() {
        float rate = 0f;
        // Returns 0 when there is no engine instead of asking one.
        if (mediaPlayer != null) {
            rate = mediaPlayer.getPlaybackRate();
        }
        return rate;
    }

    public void pause() {
        // State 4 is set before the engine call; restartPlayback refuses to restart while it is 4.
        playerState = 4;
        mediaPlayer.pause();
    }

    /**
     * The path is stored first; when restartPlayback declines (paused, pause failed or empty path)
     * it returns false and the path is only remembered, not loaded.
     */
    public boolean setDataSourceAndRestart(String path, long currentPosition) throws IOException {
        dataSource = path;
        return restartPlayback(currentPosition);
    }

    public void prepareAsync() throws IllegalStateException {
        // State becomes 1 only after the engine accepts the call, so an exception leaves the
        // previous state in place.
        mediaPlayer.prepareAsync();
        playerState = 1;
        if (listener != null) {
            listener.onPlayerInfo(KwPlayerState.STATE_PREPARING.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
        }
    }

    public void prepareAtPosition(long position) {
        // Positions of 0 or less start from the beginning; a positive one becomes a pending seek
        // on AndroidMediaPlayer or the seek-at-start option on IjkMediaPlayer, applied before
        // preparation begins.
        if (position > 0) {
            if (mediaPlayer instanceof AndroidMediaPlayer) {
                AndroidMediaPlayer aplayer = (AndroidMediaPlayer)mediaPlayer;
                aplayer.setPendingSeekPosition(position);
            } else {
                setLongOption(4, "seek-at-start", position);
            }
        }
        prepareAsync();
    }

    /**
     * Releases the effects and the engine but keeps the references; only releaseAndClear also
     * drops the engine reference.
     */
    public void releasePlayer() {
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public void resetPlayer() {
        if (mediaPlayer != null) {
            // Returns the engine to idle so a new data source can be set; restartPlayback relies
            // on this before setDataSource.
            mediaPlayer.reset();
        }
    }

    /**
     * 设置dataSource，并根据pause状态来自动restart
     */
    public boolean restartPlayback(long currentPosition) throws IOException {
        // Returns false without touching the engine when dataSource is empty, the static
        // pauseFailed flag is set, or the state is 4. Otherwise it resets, reloads dataSource,
        // prepares from currentPosition and reattaches any surface. Example: state 3, position
        // 42000 gives reset, setDataSource, seek-at-start 42000, prepareAsync, and a return of
        // true. The audio-autostopped info branch also calls it.
        boolean restart = false;
        boolean pauseFailedLocal = pauseFailed;
        int state = getState();
        LogManager.info(tag, "restartAuto pauseFailed:" + pauseFailedLocal + " state: " + state);
        if (TextUtils.isEmpty(dataSource)) return restart;
        if (pauseFailedLocal || state == 4) {
            LogManager.info(tag, "do not restartAuto");
            return restart;
        }

        LogManager.info(tag, "restartAuto do it");
        restart = true;
        resetPlayer();
        setDataSource(dataSource);
        prepareAtPosition(currentPosition);

        // Attaches the surface only if one was set earlier, and keeps the screen on while playing.
        Surface s = surface;
        if (s != null) {
            setSurface(surface);
            setScreenOnWhilePlaying(true);
        }
        return restart;
    }

    public void seekTo(long pos) {
        // Marks the seek so buffering events it causes are not reported, then sets a fade over a
        // 1000 ms window around the position read right after issuing the seek; e.g. 60000 gives
        // 59500 to 60500, with volume argument 100. The fade only applies on IjkMediaPlayer.
        mediaPlayer.seekTo(pos);
        seeking = true;
        setAudioFadeOutInEnabled(getCurrentPosition()-500, getCurrentPosition()+500,100);
    }

    public void set3DSoundEnabled(boolean enable) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().set3DSound_enable(enable);
        }
    }

    /**
     * Returns 0 on both engines; unlike set3DSoundPlayChannels, the engine's result is not passed
     * on.
     */
    public int set3DSoundPauseChannels(int channels) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().set3DSound_pauseChannels(channels);
        }
        return 0;
    }

    public int set3DSoundPlayChannels(int channels) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            return getIjkPlayer().set3DSound_playChannels(channels);
        }
        return 0;
    }

    public void setAppStatus(int isOnPause) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setAppStatus(isOnPause);
        }
    }

    public void setAudioAttributes2(AudioAttributes audioAttributes) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setAudioAttributes(audioAttributes);
        }
    }

    /**
     * 设置淡入淡出参数，开关为1
     * @param startTime
     * @param stopTime
     * @param volume
     */
    public void setAudioFadeOutInEnabled(long startTime, long stopTime, int volume) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setAudioFadeOutIn(startTime,stopTime,volume,1);
        }
    }

    /**
     * 设置淡入淡出参数，开关为0
     * @param startTime
     * @param stopTime
     * @param volume
     */
    public void setAudioFadeOutInDisabled(long startTime, long stopTime, int volume) {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setAudioFadeOutIn(startTime,stopTime,volume,0);
        }
    }

    public void setBassBoostStrength(short strength) {
        // Creates the effect on first use; if creation fails or strength setting is unsupported,
        // the call does nothing.
        if (bassBoost == null)  {
            initBassBoost();
            if (bassBoost == null) {
                return;
            }
        }
        if (!bassBoost.getStrengthSupported()) {
            return;
        }

        try {
            // strength is between [0..1000]
            if (strength <= 0 || strength > 1000) {
                bassBoost.setEnabled(false);
                bassBoost.setStrength((short)0);
            } else {
                bassBoost.setEnabled(true);
                bassBoost.setStrength(strength);
            }
        } catch (Exception e) {
            bassBoost = null;
        }
    }

    public boolean setPeldeFenParam(int[] hzArr, int morelowHzGain, int lowHzGain, int midHzGain, int highHzGain, int morehighHzGain, int fDryWetProportion, int effectGain) {
        // Returns the engine's result on IjkMediaPlayer and false on any other engine.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            return getIjkPlayer().setCarEffxParam(hzArr, morelowHzGain,lowHzGain,midHzGain,highHzGain,morehighHzGain,fDryWetProportion,effectGain);
        }
        return false;
    }

    public void setDataSource(String source) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // If the engine throws, dataSource keeps its previous value. A source matching
        // DownCacheMgr.isDatFile raises the buffering threshold to 2000 ms and sends it as
        // first-high-water-mark-ms; other sources leave the threshold as it was, so once raised it
        // stays 2000 for this wrapper.
        mediaPlayer.setDataSource(source);
        if (DownCacheMgr.isDatFile(source)) {
            bufferThresholdMs = 2000;
            setLongOption(4, "first-high-water-mark-ms", bufferThresholdMs);
        }
        dataSource = source;
    }

    /**
     * 设置下载进度
     */
    public void setDownloadProgress2(float progress) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setDownloadProgress(progress);
        }
    }

    public void setKweKey(String kweKey) {
        // A null or empty key sets no option at all.
        if (kweKey == null || kweKey.isEmpty()) {
            return;
        }
        setStringOption(1, "kwekey", kweKey);
    }

    /**
     * 设置音效
     */
    public void setEffectType2(int effectType) {
        // Also resets setRaldeRix to 0L after changing the type; createPlayer calls this with 0
        // for each new engine.
        if (mediaPlayer == null) {
            LogUtil.logWarn(tag, "setEffectType mKwPlayer is null");
            return;
        }

        if (mediaPlayer instanceof IjkMediaPlayer) {
            LogManager.info(tag,"setEffectType:" + effectType);
            getIjkPlayer().setEffectType(effectType);
            getIjkPlayer().setRaldeRix(0L);
        }
    }

    /**
     * 设置均衡器参数
     */
    public void applyEqualizer(EqualizerItem eqItem) {
        if (eqItem == null || mediaPlayer == null) {
            LogManager.warn(tag, "setEqParam eqItem is null or player is null");
            return;
        }
        // Copies each band's level in band order, e.g. levels 100, -200, 0 become [100, -200, 0].
        // The first argument to updateEqParam is true for every item type except 2.
        int[] gainParam = new int[eqItem.bands.size()];
        for (int i = 0; i < eqItem.bands.size(); i++) {
            gainParam[i] = eqItem.bands.get(i).level;
        }

        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().updateEqParam(eqItem.type != 2, 0, gainParam);
        }
    }

    /**
     * 设置高解码实例
     */
    public void setHiresInstance2(long instance) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setHiresInstance(instance);
        } else {
            LogUtil.logWarn(tag, "setHiresInstance player is null or not KwIjkPlayer");
        }
    }

    public void setMaxBufferSize(int size) {
        // 上限15M
        int maxSize = 15 * 1024 * 1024;
        setLongOption(4, "max-buffer-size", Math.min(size, maxSize));
    }

    public void setLongOption(int category, String name, long value) {
        // Only IjkMediaPlayer takes options; on AndroidMediaPlayer or after stop the option is
        // dropped with a warning, so every option-based setter in this class is a no-op there.
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setOption(category, name, value);
        } else {
            LogUtil.logWarn(tag, "AndroidMediaPlayer setOption not support!! ");
        }
    }

    public void setStringOption(int category, String name, String value) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setOption(category, name, value);
        } else {
            LogUtil.logWarn(tag, "AndroidMediaPlayer setOption not support!! ");
        }
    }

    public void setRubberBandPitch(float f) {
        if (mediaPlayer != null) {
            mediaPlayer.setRubberBandPitch(f);
        }
    }

    /**
     * 设置是否开启频谱
     */
    public void setSpectrumEnabled(boolean isEnable, Spectrum spec) {
        if (mediaPlayer != null && mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setSpectrum(isEnable, spec);
        } else {
            LogUtil.logWarn(tag, "setSpectrum mKwPlayer is null");
        }
    }

    public void setPlaybackRate(float speed) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackRate(speed);
        }
    }

    public void setScreenOnWhilePlaying(boolean value) {
        mediaPlayer.setScreenOnWhilePlaying(value);
    }

    public void enableMediaCodecForAllVideos() {
        setLongOption(4, "mediacodec_all_videos", 1);
    }

    public int getAudioSessionId() {
        // The effects bind to the session returned here at the moment they are first created.
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // State 3 is set after the engine call, so a failed start leaves the previous state.
        mediaPlayer.start();
        playerState = 3;
    }

    /**
     * stop
     */
    public void stop() {
        // Sets state 5 and releases engine and effects; afterwards only the methods that check
        // mediaPlayer for null behave as no-ops.
        playerState = 5;
        releaseAndClear();
    }

    public void setSurface(Surface s) {
        mediaPlayer.setSurface(s);
        // Stored so restartPlayback can attach it to the re-prepared engine.
        surface = s;
    }

    public void setVirtualizerStrength(int strength) {
        if (virtualizer == null) {
            initVirtualizer();
            if (virtualizer == null) {
                return;
            }
        }
        if (!virtualizer.getStrengthSupported()) {
            return;
        }
        try {
            // strength is between [0..1000]
            if (strength <= 0 || strength > 1000) {
                virtualizer.setEnabled(false);
                virtualizer.setStrength((short)0);
            } else {
                virtualizer.setEnabled(true);
                virtualizer.setStrength((short)strength);
            }
        } catch (Exception e) {
            virtualizer = null;
        }
    }

    public void setVocalAccompMixWeight(float vocalMixWeight, float accompMixWeight) {
        if (mediaPlayer != null) {
            LogManager.info(tag,"setVocalAccompMixWeight mKwPlayer:" + mediaPlayer + ",vocalWeight;" + vocalMixWeight + ",accWeight:" + accompMixWeight);
            mediaPlayer.setVocalAccompMixWeight(vocalMixWeight,accompMixWeight);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Divides by 100, so callers pass a 0..100 scale: 50 becomes 0.5f for that channel.
        mediaPlayer.setVolume(leftVolume / 100, rightVolume / 100);
    }

    public String getDataSource() {
        // Reads the path from the engine, not from the dataSource field.
        return mediaPlayer.getDataSource();
    }

    public long getCurrentPosition() {
        // An IllegalStateException from the engine is logged and reported as position 0.
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            LogManager.logKuwoException(e);
        }

        return 0;
    }

    public long getDuration() {
        // Same fallback as getCurrentPosition: 0 when the engine refuses; the autostopped branch
        // uses both values.
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            LogManager.logKuwoException(e);
        }

        return 0;
    }

    public IjkMediaPlayer getIjkPlayer() {
        // Unchecked cast; every caller here checks for IjkMediaPlayer first.
        return (IjkMediaPlayer)mediaPlayer;
    }

    /**
     * 播放对应大小
     */
    IMediaPlayer.OnVideoSizeChangedListener mVideoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                // Stores the sizes from the engine getters instead of the width and height
                // arguments, plus the aspect-ratio numerator and denominator.
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                               int sar_num, int sar_den) {
                    LogManager.info(tag,
                            "onVideoSizeChanged: (%d" + width + "x%d)" + height);
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();
                    videoSarNum = sar_num;
                    videoSarDen = sar_den;
                }
            };

    /**
     * 准备完成监听
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Moves to prepared (2) with target playing (3) and reports STATE_PREPARED. Because
        // targetState was just set to 3, only the engine type decides the branch below:
        // AndroidMediaPlayer starts at once and reports playing, while for IjkMediaPlayer playing
        // is reported later by the audio-rendering-start info.
        public void onPrepared(IMediaPlayer mp) {
            LogManager.info(tag, "onPrepared");
            playerState = 2;
            targetState = 3;

            listener.onPrepared();
            if (dataSource != null) {
                LogManager.error("kuwolog", "测试播放 mPreparedListenermDataSource" + dataSource);
            }
            if (listener != null) {
                listener.onPlayerInfo(KwPlayerState.STATE_PREPARED.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (targetState == 3 && (mediaPlayer instanceof AndroidMediaPlayer)) {
                startPlayback();
                if (listener != null) {
                    listener.onStartPlaying();
                    listener.onPlayerInfo(KwPlayerState.STATE_PLAYING.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                }
            }
        }
    };

    /**
     * 设置播放完成监听事件
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
        // Completion puts both state and target at 5 before notifying the listener.
        public void onCompletion(IMediaPlayer mp) {
            LogManager.info(tag, "onCompletion");
            playerState = 5;
            targetState = 5;
            listener.onCompletion();
        }
    };

    /**
     * 错误事件
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                // Puts both states at -1 and passes the two codes with a text noting whether an
                // engine object came with the error; returning true marks the error as handled.
                public boolean onError(IMediaPlayer mp, int frameworkError, int implError) throws IOException {
                    LogManager.info(tag, "Error: %d" + frameworkError
                            + ", %d!" + implError);

                    playerState = -1;
                    targetState = -1;
                    if (dataSource != null)
                        LogManager.error(tag, "测试播放 onEncounteredError : " + implError + ", mDataSource : " +  dataSource);
                    String extra = (mp == null ? "no mp" : "has mp") + ",frameErr:" + frameworkError + ",implErr:" + implError;
                    listener.onError(frameworkError,implError,extra);
                    return true;
                }
    };

    /**
     * 缓冲进度监听
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Forwards only when the percentage changes, e.g. 40, 40, 55 reaches the listener as
            // 40 then 55.
            if (bufferPercent != percent) {
                bufferPercent = percent;
                listener.onBufferingUpdate(percent);
            }
        }
    };

    /**
     * 播放器信息监听
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
        // Dispatches engine info codes; returning true for every code marks each one as handled.
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) throws IOException {

            LogManager.info(tag,"onInfo: (%d" + arg1 + ", %d)" + arg2);
            switch (arg1) {
                case 10001:
                    videoRotation = arg2;
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + arg2 + ")");
                    break;
                case 10002:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_AUDIO_RENDERING_START):" +  (int)(System.currentTimeMillis() - openTimeMillis));
                    // First audio output switches to state 3 and records the time for the
                    // buffering threshold; on IjkMediaPlayer the cached byte count and TCP speed
                    // are reported along with the playing state.
                    playerState = 3;
                    lastAudioRenderTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onPlayerInfo(KwPlayerState.STATE_PLAYING.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                        if (mediaPlayer instanceof IjkMediaPlayer) {
                            listener.onPlayerInfo(KwPlayerState.INFO_CACHE_BYTES.ordinal(),(int)getIjkPlayer().getAudioCachedBytes());
                            listener.onPlayerInfo(KwPlayerState.INFO_HTTP_SPEED.ordinal(), (int)getIjkPlayer().getTcpSpeed());
                        }
                        listener.onStartPlaying();
                    }
                    break;
                case 3:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_VIDEO_RENDERING_START)");
                    break;
                case 703:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_NETWORK_BANDWIDTH: "+arg2+")");
                    break;
                case 700:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_VIDEO_TRACK_LAGGING)");
                    break;
                case 701:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_BUFFERING_START)");
                    // Buffering that starts within bufferThresholdMs of audio rendering is
                    // ignored: with 1000 ms, rendering at t and buffering at t+600 is dropped,
                    // while t+1500 continues. Only a playing, non-seeking player then moves to
                    // state 8 and reports buffering.
                    if (lastAudioRenderTime > 0 && (System.currentTimeMillis() - lastAudioRenderTime) < bufferThresholdMs) {
                        LogManager.info(tag, "播放时间小于缓冲时间，此处不应该上报buffer！");
                        break;
                    }
                    if (playerState == 3
                            && !seeking) {
                        playerState = 8;
                        listener.onBufferingStart();
                    }

                    break;
                case 702:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_BUFFERING_END)");
                    // Only a player in state 8 reacts. Without a network the end of buffering
                    // becomes error 101 with state -1; otherwise the listener hears buffering end
                    // unless a seek is running, and the state returns to 3.
                    if (playerState == 8) {
                        if (!NetworkUtils.isNetworkConnected()) {
                            LogManager.warn(tag, "onInfo: MEDIA_INFO_BUFFERING_END but NO NETWORK, callback error");
                            playerState = -1;
                            targetState = -1;
                            listener.onError(101, 101,
                                    "BUFFERING_END but no network");
                            break;
                        }
                        if (!seeking) {
                            listener.onBufferingEnd();
                        }
                        playerState = 3;
                    }
                    break;
                case 10010:
                    LogManager.warn(tag, "onInfo: audioTrack.write 阻塞"+arg2+"秒");
                    break;
                case 704:
                    LogManager.warn(tag, "onInfo: (MEDIA_INFO_AUTOSTOPPED):");
                    // Duration 240000 with position 200000 leaves 40000 ms, so playback restarts
                    // at 200000; at position 238000 only 2000 ms remain and completion is reported
                    // instead. restartPlayback may still decline, e.g. while paused.
                    if (getDuration() - getCurrentPosition() > 3000) { //剩余时长超过3秒则从当前位置重新播放
                        LogManager.warn(tag, "onInfo: 文件长度不对但是需要重新播放");
                        restartPlayback(getCurrentPosition());
                    } else {
                        //不算异常，只是通知播放结束
                        LogManager.warn(tag, "onInfo: 文件长度不对但是不需要重新播放");
                        playerState = 5;
                        targetState = 5;
                        listener.onCompletion();

                    }
                    break;
                case 902:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_SUBTITLE_TIMED_OUT)");
                    break;
                case 800:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_BAD_INTERLEAVING)");
                    break;
                case 801:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_NOT_SEEKABLE)");
                    break;
                case 802:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_METADATA_UPDATE)");
                    break;
                case 901:
                    LogManager.info(tag, "onInfo: (MEDIA_INFO_UNSUPPORTED_SUBTITLE)");
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * IjkPlayer nativeInvok 事件
     */
    private final IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int what, Bundle bundle) {
            // The four handled connection events are reported only while playerState is below 3
            // (initial, preparing, prepared or error), so reconnects during playback are not
            // reported; unhandled codes return false.
            switch (what) {
                case 1:
                    LogUtil.logInfoMessage(tag, "onNativeInvoke(EVENT_WILL_HTTP_OPEN)");
                    if (listener != null && playerState < 3)
                        listener.onPlayerInfo(KwPlayerState.STATE_WILL_HTTP_OPEN.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                    return true;
                case 2:
                    if (listener != null && playerState < 3) {
                        listener.onPlayerInfo(KwPlayerState.STATE_DID_HTTP_OPEN.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                    }
                    LogUtil.logInfoMessage(tag, "onNativeInvoke(EVENT_DID_HTTP_OPEN)");
                    return true;
                case 131074:
                    if (listener != null && playerState < 3) {
                        listener.onPlayerInfo(KwPlayerState.STATE_WILL_TCP_OPEN.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                    }
                    LogUtil.logInfoMessage(tag, "onNativeInvoke(CTRL_DID_TCP_OPEN)");
                    return true;
                case 131073:
                    if (listener != null && playerState < 3) {
                        listener.onPlayerInfo(KwPlayerState.STATE_DID_TCP_OPEN.ordinal(), (int)(System.currentTimeMillis() - openTimeMillis));
                    }
                    LogUtil.logInfoMessage(tag, "onNativeInvoke(CTRL_WILL_TCP_OPEN)");
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * 播放器seek操作监听事件
     */
    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                // The listener is notified before seeking is cleared, so buffering events arriving
                // in between are still treated as part of the seek.
                public void onSeekComplete(IMediaPlayer mp) {
                    LogManager.info(tag, "onSeekComplete");
                    listener.onSeekComplete();
                    seeking = false;
                }
            };

    @Override
    public void onCacheDownloadProgress(IMediaPlayer mp, int totalSize, int downloadSize) {
        // Forwarded only when a listener is set.
        LogManager.info(tag, "onCacheDownloadProgress totalSize="+ totalSize+", downloadSize="+downloadSize);
        if (listener != null) {
            listener.onCacheDownloadProgress(totalSize, downloadSize);
        }
    }

    /**
     * 设置音效
     */
    public void setRaldeRix2(int effectParam, int effectLevel) {
        // Passes both values to the engine, then picks effect type 9 when effectLevel is above 0
        // and 0 otherwise, e.g. level 3 gives type 9 and level 0 gives type 0.
        if (mediaPlayer == null) {
            LogUtil.logWarn(tag, "setSupperSound mKwPlayer is null");
            return;
        }
        if (mediaPlayer instanceof IjkMediaPlayer) {
            getIjkPlayer().setRaldeRix(effectParam, effectLevel);
            if (effectLevel > 0) {
                getIjkPlayer().setEffectType(9);
            } else {
                getIjkPlayer().setEffectType(0);
            }
        }
    }
}
