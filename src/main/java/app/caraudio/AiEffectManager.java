/*
 * Supplies car sound-effect parameters per artist from a JSON config that is cached locally and
 * fetched over HTTP when needed. applyDefaults fills the shared default parameter set and starts a
 * background load. loadConfig reads the cached config, or fetches and caches it, and parseConfig
 * turns it into a map from artist name to parameters. getCarEffxParams looks an artist up, falls
 * back to the defaults, and asks for a forced reload whenever the map is empty. initAsync skips
 * starting a load while the updating flag is set.
 */
package app.caraudio;

import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.HashMap;
import java.util.Map;

public class AiEffectManager implements AiEffectMgr {
    /**
     * Set before a load is queued and cleared after loadConfig returns, so initAsync calls made in
     * between are ignored.
     */
    private boolean updating = false;
    /**
     * Replaced wholesale rather than mutated, and empty until a load parses a non-empty config.
     */
    private Map<String, CarEffxParams> carParams = new HashMap<>();
    /**
     * Returned for unknown artists; holds whatever the CarEffxParams constructor sets until
     * applyDefaults writes its values.
     */
    private CarEffxParams defaultParams = new CarEffxParams();

    private CarEffxParams getDefaultParams() {
        LogManager.info("AIEffectMgrImp", "getCarEffxParam getDefaultParam()");
        return defaultParams;
    }

    private void loadConfig(boolean force) {
        // Clearing first means a failed load leaves an empty map, so the next lookup requests
        // another reload.
        carParams = new HashMap<>();
        String url = NativeRequestBuilder.getAiEffectUrl();
        String content = CacheMgr.getInstance().getString(CacheCategoryNames.CATEGORY_CONFIG_TYPE.getCacheName(), url);
        // force discards the cached copy so the remote config is fetched even when a cached one
        // exists; a successful fetch then overwrites the cache.
        if (force) {
            content = null;
        }
        if (TextUtils.isEmpty(content)) {
            HttpSessionWrapper sessionWrapper = new HttpSessionWrapper();
            sessionWrapper.setTimeout(15000L);
            HttpResult httpResult = sessionWrapper.getSync(url);
            if (httpResult == null) {
                LogManager.error("AIEffectMgrImp", "initConfig error result null url:" + url);
                return;
            }
            // On a failed response content stays empty, and the check below logs it and returns.
            if (!httpResult.isOk() || httpResult.getContent() == null) {
                LogManager.error("AIEffectMgrImp", "initConfig error 获取音效配置失败 code: " + httpResult.code + ",msg:" + httpResult.message + ",url:" + url);
            } else {
                content = httpResult.getContent();
                CacheMgr.getInstance().putStringByCategory(CacheCategoryNames.CATEGORY_CONFIG_TYPE, url, content);
            }
        }
        if (TextUtils.isEmpty(content)) {
            LogManager.error("AIEffectMgrImp", "initConfig error 获取音效配置为空 url:" + url);
            return;
        }
        carParams = parseConfig(content);

    }

    private void initAsync(final boolean force) {
        LogManager.info("AIEffectMgrImp", "initWithSubThread force: " + force + " updating: " + updating);
        if (updating) {
            return;
        }
        updating = true;
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                loadConfig(force);
                updating = false;
            }
        });
    }

    @Override
    public void applyDefaults() {
        // Writes into the shared default object in place, so references already handed out by
        // getCarEffxParams see the new values.
        CarEffxParams carEffxParams = defaultParams;
        carEffxParams.nEQBandsGain[0] = 81;
        carEffxParams.nEQBandsGain[1] = 368;
        carEffxParams.nEQBandsGain[2] = 699;
        carEffxParams.nEQBandsGain[3] = 803;
        carEffxParams.nEQBandsGain[4] = 607;
        carEffxParams.nEQBandsGain[5] = 438;
        carEffxParams.nEQBandsGain[6] = 165;
        carEffxParams.nEQBandsGain[7] = -45;
        carEffxParams.nEQBandsGain[8] = -451;
        carEffxParams.nEQBandsGain[9] = -639;
        carEffxParams.nSpeakerCount = 51;
        carEffxParams.nLFreqSpkCompMode = 0;
        carEffxParams.nHFreqSpkCompMode = 0;
        carEffxParams.nBassGain = 182;
        carEffxParams.nClarity = 94;
        carEffxParams.n360Surround = 146;
        carEffxParams.nImageEnhance = 168;
        // A non-forced load uses the cached config if one exists.
        initAsync(false);
    }

    @Override
    public CarEffxParams getCarEffxParams(String artist) {
        LogManager.info("AIEffectMgrImp", "getCarEffxParam artist: " + artist);
        // The artist string is matched exactly; an unknown artist falls through to the defaults.
        CarEffxParams carParam = carParams.get(artist);
        // An empty map, for example while a load is running or after one failed, triggers a forced
        // reload, which initAsync ignores if a load is already in progress.
        if (carParams == null || carParams.isEmpty()) {
            reloadConfig();
        }
        if (carParam == null) {
            carParam = getDefaultParams();
        }
        return carParam;
    }

    private Map<String, CarEffxParams> parseConfig(String content) {
        return AiEffectParser.parseEffects(content);
    }

    public void reloadConfig() {
        initAsync(true);
    }

}
