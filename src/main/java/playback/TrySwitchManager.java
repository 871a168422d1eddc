package playback;

import android.text.TextUtils;

import app.bean.GenericResult;
import app.http2.BaseHttpRequest;
import app.log.LogManager;
import app.model2.TryConfig;

import cn.zenrevik.base.thread.KwThreadPool;

import java.util.ArrayList;
import java.util.List;

import request.SceneConfigRequest;

/**
 * The trial switches from the server's scene configuration: which trials (VIP song, vinyl song,
 * HR, FLAC and perfect quality) are on, with their limits and voice tips. The configuration is
 * fetched when the manager is first used; until it arrives every trial counts as off.
 */
public class TrySwitchManager {
    private static final String TAG = "TrySwitchManager";

    public static final String VIP_TRY = TryConfig.vipMusicTryKey;
    public static final String BLACK_GLUE_TRY = TryConfig.vinylMusicTryKey;
    public static final String HR_TRY = TryConfig.hrQualityTryKey;
    public static final String FLAC_TRY = TryConfig.alQualityTryKey;
    public static final String PERFECT_TRY = TryConfig.superQualityTryKey;

    private static volatile TrySwitchManager instance;

    private volatile List<TryConfig> configs = new ArrayList<>();
    private volatile boolean tryEnabled = true;

    public static TrySwitchManager getInstance() {
        if (instance == null) {
            synchronized (TrySwitchManager.class) {
                if (instance == null) {
                    instance = new TrySwitchManager();
                    instance.fetchConfigs();
                }
            }
        }
        return instance;
    }

    private TrySwitchManager() {
    }

    private void fetchConfigs() {
        BaseHttpRequest<List<TryConfig>> request = new BaseHttpRequest<>(new SceneConfigRequest(), (GenericResult<List<TryConfig>> result) -> {
            if (result.isOk() && result.getData() != null) {
                configs = new ArrayList<>(result.getData());
            } else {
                LogManager.warn(TAG, "scene config not loaded: " + result.getMessage());
            }
        });
        KwThreadPool.runThread(KwThreadPool.JobType.NET, request);
    }

    public boolean isTryEnabled() {
        return tryEnabled;
    }

    public void setTryEnabled(boolean tryEnabled) {
        this.tryEnabled = tryEnabled;
    }

    /**
     * The configuration of one trial, or null when the server sent none for it.
     */
    public TryConfig getTryConfig(String key) {
        for (TryConfig config : configs) {
            if (TextUtils.equals(key, config.getTryType())) {
                return config;
            }
        }
        return null;
    }

    /**
     * A trial is on when the server sent its configuration with status 1.
     */
    public boolean isKeyEnabled(String key) {
        TryConfig config = getTryConfig(key);
        return config != null && config.getTryStatus() == 1;
    }
}
