/*
 * Decides whether a login prompt with an audio clip should be played, and prepares that clip.
 * Config from a RewardTask arrives through applyConfig and is stored under the stronglogin
 * preferences; the constructor reloads it, so state survives restarts. refreshState sets
 * playConfig's enabled flag and type code from login status and the remaining count, and
 * getPlayConfig reads that state through resolveConfig. The audio is downloaded into a .dat file
 * beside its final path and moved in only after its MD5 matches. Playback looks the finished file
 * up on a background fetch and starts it through SysMediaPlayHelper.
 */
package cn.zenrevik.mod.stronglogin;

import android.media.AudioManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bean.RewardTask;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.event.EmptyKaraokeListener;
import app.event.EmptyLoginListener;
import app.http3.HttpCallback;
import app.http3.CallbackHelper;
import app.http3.HttpSessionWrapper;
import app.http4.Cancellable;
import app.log.LogManager;
import app.config2.PreferenceStore;
import app.track.TrackInfo;
import app.userinfo.UserInfoHelper;
import app.util.UnitValue;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import app.playback3.SettingsPreferences;
import cn.zenrevik.base.util.CancelableActionJavaHelper;
import cn.zenrevik.base.util.DirectoryUtils;
import cn.zenrevik.base.util.FileUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwSysMediaPlayerAudioFocusManager;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.SysMediaPlayHelper;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;

import net.jalvovia.Call;
import net.jalvovia.HttpResponse;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

class StrongLoginManager implements StrongLoginCallback {

    private static final String TAG = "PlayStrongLogin";
    /**
     * Receives cancel or error reports from playAudio and is handed to the player; every use
     * checks it for null.
     */
    private SysMediaPlayHelper.PlayListener playCallback;
    /**
     * Holds the resolved state. Enabled means a login prompt is due. The type code is 0 when the
     * prompt is due, 1 with no stored config, 2 with a config that is not due now, and 3 when
     * logged in or logging in. Its timestamp field carries the config id.
     */
    private final TrackInfo playConfig = new TrackInfo();
    /**
     * updateTime of the last applied config; 0 means none was stored and selects type 1 rather
     * than 2 at construction.
     */
    private long confTimestamp;
    private int confFrequency;
    private int confScope;
    /**
     * Count left before refreshState enables the prompt; reset to the config's num whenever a new
     * config is applied.
     */
    private int remaining;
    private String confAudioUrl;
    private String confAudioMd5;
    private String confUiDesc;
    private String confUiUrl;
    /**
     * fetchTask runs getAudioFilePath off the main path. pendingCancel is the handle to its
     * result, kept so a newer start or a stop can cancel it before playAudio runs.
     */
    private CancelableActionJavaHelper<String> fetchTask = null;
    private CancelableActionJavaHelper.ResultAction<String> pendingCancel = null;
    /**
     * False blocks downloads and keeps the prompt disabled in both refreshState and resolveConfig.
     */
    private boolean fromServer;
    /**
     * Null unless recommendation is enabled at construction; it is passed to the player as it is.
     */
    private AudioFocusStrategy focusStrategy = null;

    public StrongLoginManager() {
        if (SettingsPreferences.isRecommendEnabled()) {
            focusStrategy = new AudioFocusStrategy();
        }
        long id = PreferenceStore.getLong("stronglogin", "sl_conf_play_id", 0L);
        confTimestamp = PreferenceStore.getLong("stronglogin", "sl_conf_play_timestamp", 0L);
        confFrequency = PreferenceStore.getInt("stronglogin", "sl_conf_play_frequency", 0);
        confScope = PreferenceStore.getInt("stronglogin", "sl_conf_play_scope", 0);
        remaining = PreferenceStore.getInt("stronglogin", "sl_play_remaining", 0);
        confAudioUrl = PreferenceStore.getString("stronglogin", "sl_conf_play_audio_url", "");
        confAudioMd5 = PreferenceStore.getString("stronglogin", "sl_conf_play_audio_md5", "");
        confUiDesc = PreferenceStore.getString("stronglogin", "sl_conf_play_ui_desc", "");
        confUiUrl = PreferenceStore.getString("stronglogin", "sl_conf_play_ui_url", "");
        fromServer = PreferenceStore.getBoolean("stronglogin", "sl_conf_is_from_server", false);
        // No stored timestamp means no config was ever applied, giving type 1; the stored id
        // becomes playConfig's timestamp.
        if (0 == confTimestamp) {
            playConfig.setType(1);
        } else {
            playConfig.setType(2);
        }
        playConfig.setTimestamp(id);
        // refreshState runs only after every field is loaded, because it reads fromServer and
        // remaining.
        refreshState();
        registerListeners();
    }

    @Override
    public void reset() {

    }

    @Override
    public int getType() {
        return 1;
    }

    private void downloadAudio(String url, final String md5) {
        if (!fromServer) return;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            return;
        }
        final String dst = buildAudioPath(url);
        File file = new File(dst);
        // If the final file already matches md5, nothing is fetched.
        if (FileUtils.verifyFileDigest(file, md5)) {
            return;
        }
        // Downloads go to dst plus .dat, e.g. .../a.mp3 is written as .../a.mp3.dat, so a partial
        // file never carries the name that findLocalAudioPath looks for.
        final String tmpPath = dst + ".dat";
        final File nextCheckFile = new File(tmpPath);
        int bitrate = 0;
        File info = DownCacheMgr.findInfoFile(tmpPath);
        if (info != null) {
            bitrate = DownCacheMgr.readInfoBitrate(info);
            // An info file whose positive bitrate matches the one read back for the temp path is
            // taken as a finished download. The file is moved in if its digest matches, and no new
            // request is made in either case.
            if (bitrate > 0 && bitrate == DownCacheMgr.getBitrateFromInfoFile(tmpPath)) {
                if (FileUtils.verifyFileDigest(nextCheckFile, md5)) {
                    DownCacheMgr.moveFile(tmpPath, dst);
                }
                return;
            }
        }

        // Without a usable info file the request starts with bitrate 0; otherwise it uses the
        // stored bitrate.
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(10000L);
        session.requestWithType(url, bitrate, tmpPath, new HttpCallback() {
                    @Override
                    public void onStart(Cancellable cancellable, HttpResult httpResult) {
                        CallbackHelper.notifyStart(this, cancellable);
                    }

                    @Override
                    public void onData(Cancellable cancellable, int i, int i1, byte[] bytes, int i2) {

                    }

                    @Override
                    public void onProgress(Cancellable cancellable, long l, long l1) {
                        CallbackHelper.notifyProgress(this, cancellable, l, l1);
                    }

                    @Override
                    public void onFinish(Cancellable cancellable, HttpResult httpResult) {
                        // The .dat file becomes the final file only when its digest matches; a
                        // mismatch leaves it where it is.
                        if (FileUtils.verifyFileDigest(nextCheckFile, md5)) {
                            DownCacheMgr.moveFile(tmpPath, dst);
                        }
                    }

                    @Override
                    public void onComplete(Cancellable cancellable, HttpResult httpResult) {

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        CallbackHelper.notifyFailure(this, call, e);
                    }

                    @Override
                    public void onResponseError(Call call, HttpResponse httpResponse) {
                        CallbackHelper.notifyResponseError(this, call, httpResponse);
                    }

                    @Override
                    public void onCancel(Cancellable cancellable) {
                    }

                    @Override
                    public void onRetry(Cancellable cancellable, int i, HttpResult httpResult) {

                    }

                    @Override
                    public boolean isCancelled() {
                        return CallbackHelper.isRetryable(this);
                    }
                });
    }


    private @Nullable String findLocalAudioPath() {
        String path = DirectoryUtils.getDirectory(34);
        File dir = new File(path);
        if (!dir.exists()) {
            LogManager.info(TAG, "sl dir not exist");
            return null;
        }
        File[] finishedFile = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only finished files count: temp .dat files, info files and default_audio.mp3 are
                // left out.
                return !name.endsWith(".dat") && !name.endsWith("info") && !name.equals("default_audio.mp3");
            }
        });
        if (finishedFile == null || finishedFile.length == 0) {
            LogManager.info(TAG, "sl dir not exist-1");
            return null;
        }
        // The expected name comes from the current confAudioUrl, so a clip from an older config no
        // longer matches.
        String fileName = FileUtils.getNameFromPath(confAudioUrl);
        if (TextUtils.isEmpty(fileName)) {
            LogManager.info(TAG, "sl dir no config audio url");
            return null;
        }
        File targetFile = new File(dir, fileName);
        if (!targetFile.exists()) {
            LogManager.info(TAG, "sl dir audio url not download finish");
            return null;
        }
        // 清空其他文件
        for (File file : finishedFile) {
            if (!file.getName().equals(fileName)) {
                file.delete();
            }
        }
        LogManager.info(TAG, "sl dir audio url local OK");
        return targetFile.getPath();
    }

    /**
     * Joins the directory string and the file name from the url directly, adding no separator;
     * downloadAudio and findLocalAudioPath both depend on this same name.
     */
    public static String buildAudioPath(String url) {
        String fileName = FileUtils.getNameFromPath(url);
        return DirectoryUtils.getDirectory(34) + fileName;
    }

    /**
     * Works on what playConfig.copy() returns and applies the checks in order: not from server,
     * type 1, local session, login in progress. The first match returns a disabled result;
     * otherwise the state set by refreshState is returned unchanged.
     */
    private TrackInfo resolveConfig() {
        TrackInfo config = playConfig.copy();
        if (!fromServer) {
            config.setEnabled(false);
            return config;
        }

        // 首次缓存（不用播放）
        if (config.getType() == 1) {
            config.setEnabled(false);
            return config;
        }

        // 已经登陆，不管有无次数都不播放
        // 正在登陆中
        if (UserInfoHelper.hasLocalSession() == true) {
            LogManager.debug(TAG, "logined or isDoing");
            config.setEnabled(false);
            config.setType(3);
            return config;
        }
        if (StrongLoginManager2.isLoggingIn()) {
            LogManager.debug(TAG, "logined or isDoing");
            config.setEnabled(false);
            config.setType(3);
            return config;
        }

        return config;
    }


    @NonNull
    public String getAudioFilePath() {
        String path;
        boolean useConfOnly = true;

        LogManager.info(TAG, "sl getAudioFilePath-useConfOnly:" + useConfOnly);
        path = findLocalAudioPath();
        // A null lookup becomes an empty string so the @NonNull result holds; playAudio treats
        // empty as an error.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path;
    }

    /**
     * aBoolean is the cancel flag from the fetch. When it is true, onCancel is reported and
     * playback is skipped; an empty path reports onError. Returns whether playback was started.
     */
    private Boolean playAudio(String path, Boolean aBoolean) {
        if (aBoolean) {
            if (playCallback != null) {
                playCallback.onCancel();
            }
            LogManager.error(TAG, "sl audio is cancel");
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            if (playCallback != null) {
                playCallback.onError();
            }
            LogManager.error(TAG, "sl audio is null");
            return false;
        }

        LogManager.error(TAG, "sl audio play url:" + path);
        SysMediaPlayHelper.INSTANCE.playAudio(path, App.getApplication(), playCallback, focusStrategy);
        return true;
    }

    private UnitValue startPlayback() {
        // A clip that is already playing is not restarted.
        if (SysMediaPlayHelper.INSTANCE.isPlaying()) {
            LogManager.debug(TAG, "sl audio is playing");
            return null;
        }
        // Cancelling the previous handle keeps an older fetch from starting playback after this
        // one.
        if (pendingCancel != null) pendingCancel.cancel();

        // 获取本地音频路径后播放
        fetchTask = new CancelableActionJavaHelper<>();
        // getAudioFilePath runs as the task's action, and playAudio receives its path together
        // with the cancel flag.
        pendingCancel = fetchTask.doAction(this::getAudioFilePath);
        pendingCancel.setOptCallback(this::playAudio);
        return null;
    }

    private UnitValue stopPlayback() {
        LogManager.debug(TAG, "sl stopMedia");
        SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();
        // Cancelling after the stop keeps a fetch still in flight from starting the audio again.
        if (pendingCancel != null) pendingCancel.cancel();
        return null;
    }


    /**
     * Order matters. Not from server disables the prompt; then a local session or a login in
     * progress gives type 3; then a remaining count gives type 2. Only after those checks is the
     * prompt enabled with type 0.
     */
    private void refreshState() {
        if (!fromServer) {
            playConfig.setEnabled(false);
            return;
        }
        if (UserInfoHelper.hasLocalSession() == true || StrongLoginManager2.isLoggingIn()) {
            playConfig.setEnabled(false);
            playConfig.setType(3);
            return;
        }
        // 剩余次数大于0时暂不需要登陆，次数减一
        if (remaining > 0) {
            // Only the stored count is lowered, and the field keeps its value, so the next
            // construction reads the lower number. For example a stored 2 becomes 1, then 0, and
            // on the construction after that the prompt is enabled.
            PreferenceStore.putInt("stronglogin", "sl_play_remaining", remaining - 1, false);
            playConfig.setEnabled(false);
            playConfig.setType(2);
            return;
        }
        playConfig.setEnabled(true);
        playConfig.setType(0);
    }

    private void registerListeners() {
        // Music removal on typeSlot3 stops the clip; share progress or detail events on typeSlot8
        // rerun refreshState.
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot3, new EmptyKaraokeListener() {
            @Override
            public void onMusicRemoved(Music music) {
                stopPlaybackAsync();
            }
        });
        MessageManager.getInstance().addMessageListener(MessageId.typeSlot8, new EmptyLoginListener() {
            @Override
            public void onShareProgress(boolean b, String s, int i) {
                refreshState();
            }

            @Override
            public void onShareDetail(boolean b, String s, String s1) {
                refreshState();
            }
        });
    }

    public void startPlaybackAsync() {
        // Both entry points post to the main thread, so starts and stops run in the order they
        // were posted.
        MainThreadUtils.post(this::startPlayback);
    }

    public void stopPlaybackAsync() {
        MainThreadUtils.post(this::stopPlayback);
    }

    @Override
    public void applyConfig(RewardTask config) {
        // Any positive updateTime marks the config as present with type 2, before it is decided
        // whether the config is new.
        if (config.updateTime > 0) {
            playConfig.setType(2);
        }
        // A config with the stored updateTime counts as already applied, and only the download is
        // retried. For example, stored 100 and incoming 100 change no field and no count.
        if (config.updateTime == confTimestamp) {
            downloadAudio(confAudioUrl, confAudioMd5);
            return;
        }
        playConfig.setTimestamp(config.id);
        PreferenceStore.putLong("stronglogin", "sl_conf_play_id", config.id, false);
        confFrequency = config.num;
        // A new config restarts the count at its num.
        remaining = confFrequency;
        PreferenceStore.putInt("stronglogin", "sl_conf_play_frequency", confFrequency, false);
        PreferenceStore.putInt("stronglogin", "sl_play_remaining", remaining, false);
        confTimestamp = config.updateTime;
        PreferenceStore.putLong("stronglogin", "sl_conf_play_timestamp", config.updateTime, false);
        confScope = config.scope;
        PreferenceStore.putInt("stronglogin", "sl_conf_play_scope", confScope, false);
        confAudioUrl = config.audioUrl;
        PreferenceStore.putString("stronglogin", "sl_conf_play_audio_url", confAudioUrl, false);
        confAudioMd5 = config.audioMd5;
        PreferenceStore.putString("stronglogin", "sl_conf_play_audio_md5", confAudioMd5, false);
        confUiDesc = config.content;
        PreferenceStore.putString("stronglogin", "sl_conf_play_ui_desc", TextUtils.isEmpty(confUiDesc) ? "" : confUiDesc, false);
        confUiUrl = config.skipUrl;
        PreferenceStore.putString("stronglogin", "sl_conf_play_ui_url", TextUtils.isEmpty(confUiUrl) ? "" : confUiUrl, false);
        // fromServer is stored before refreshState and downloadAudio because both return early
        // when it is false.
        fromServer = config.fromServer;
        PreferenceStore.putBoolean("stronglogin", "sl_conf_is_from_server", fromServer, false);
        refreshState();
        downloadAudio(confAudioUrl, confAudioMd5);
    }

    /**
     * A disabled result and a scope 1 result are returned unchanged, the scope 1 one without UI
     * text. Otherwise autoDowngrade turns the prompt off with type 2, and in both cases title and
     * artist are filled with the stored description and url. For example, enabled with scope 0 and
     * autoDowngrade false returns an enabled config carrying that text.
     */
    public TrackInfo getPlayConfig(boolean autoDowngrade) {
        TrackInfo config = resolveConfig();
        if (!config.isEnabled()) return config;
        if (confScope == 1) return config;
        if (autoDowngrade) {
            config.setEnabled(false);
            config.setType(2);
        }
        // 修正UI展示文案
        config.setTitle(confUiDesc);
        config.setArtist(confUiUrl);
        return config;
    }


    @Override
    public String toString() {
        if (0 == confTimestamp) {
            return "播放配置：无配置";
        }
        return "播放配置：{mConfTimestamp=" + confTimestamp + ", mConfFrequency=" + confFrequency + ", mConfAudioUrl='"
                + confAudioUrl + "', mConfScope=" + confScope + ", mConfAudioMd5='" + confAudioMd5 + "', mRemaining=" + remaining
                + ", mNeedLogin=" + playConfig.isEnabled() + ", mConfigDesc=" + playConfig.getTitle()
                + ", mConfigDescUrl=" + playConfig.getArtist() + ", isFromServer=" + fromServer
                + "}友好日期-" + new KwDate(confTimestamp).toDateString();
    }

    /**
     * Any loss of audio focus, including transient and duckable loss, stops and releases the clip;
     * regaining focus does not resume it.
     */
    static class AudioFocusStrategy implements KwSysMediaPlayerAudioFocusManager.FocusStrategy {

        @Override
        public void onAudioFocusChange(int focusStatus) {
            LogManager.debug(TAG, "StrongLoginAudioFocusStrategy.onAudioFocusChange: " + focusStatus);
            switch (focusStatus) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    SysMediaPlayHelper.INSTANCE.stopPlayAndRelease();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
            }
        }
    }

}
