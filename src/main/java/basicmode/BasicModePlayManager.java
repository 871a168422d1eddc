package basicmode;

import android.os.Handler;
import android.os.Looper;

import app.log.LogManager;
import app.talrotia.SylaLiaResult;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.QualityUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.sylalia.InvalidSidType;

import sylalia.MusicSylaLiaTask;
import sylalia.SylaLiaListener;
import sylalia.SylaLiaTask;

/**
 * 基础模式播放: fetches the play link of a song (at the listen quality of the settings) and hands
 * it to the callback; a failed request hands on null.
 */
public final class BasicModePlayManager {
    private static final String TAG = "BasicModePlayManager";
    private static final BasicModePlayManager INSTANCE = new BasicModePlayManager();

    public interface UrlCallback {
        void onUrl(String url);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlCallback callback;
    private SylaLiaTask<SylaLiaResult> task;

    private BasicModePlayManager() {
    }

    public static BasicModePlayManager instance() {
        return INSTANCE;
    }

    public void setCallback(UrlCallback callback) {
        this.callback = callback;
    }

    public void playMusic(Music music) {
        if (task != null) {
            task.cancel();
        }
        task = new MusicSylaLiaTask(listener, handler);
        SylaLiaTask.RequestParam param = new SylaLiaTask.RequestParam();
        param.music = music;
        param.quality = QualityUtils.getListenQuality().ordinal();
        param.type = DownloadProxy.DownType.PLAY.ordinal();
        task.start(param);
    }

    private final SylaLiaListener<SylaLiaResult> listener = new SylaLiaListener<SylaLiaResult>() {
        @Override
        public void onResult(SylaLiaTask from, boolean success, String message, SylaLiaResult result, long costTime) {
            if (from != task) {
                return;
            }
            task = null;
            String url = success && result != null ? result.url : null;
            if (url == null) {
                LogManager.error(TAG, "play url failed: " + message);
            }
            UrlCallback cb = callback;
            if (cb != null) {
                cb.onUrl(url);
            }
        }

        @Override
        public void onInvalidSid(InvalidSidType type, SylaLiaResult result, boolean retry) {
            LogManager.error(TAG, "invalid sid: " + type);
        }
    };
}
