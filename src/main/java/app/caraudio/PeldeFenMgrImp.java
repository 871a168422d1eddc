/*
 * Imports the car effect list from an asset file into PeldeFenDb and tracks which effect is
 * selected. init runs once on a pool thread: on first run it imports the decoded asset JSON, then
 * records the data version in multi-process preferences and loads the list that getEffectList
 * returns. setPeldeFen persists a choice through the lifecycle manager's effect store and forwards
 * it to the play proxy, and clearPeldeFen reverses both. updateParam writes parameters to the
 * database and re-applies them when they belong to the selected effect.
 */
package app.caraudio;

import android.content.Context;

import app.bus.MessageManager;
import app.peldefen.PeldeFenDb;
import app.peldefen.PeldeFenRepository;
import app.crypt.Base64Util;
import app.log.LogManager;
import app.log.LogUtil;
import app.player5.ServiceHub;
import app.prefs.MultiProcessPrefs;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.service.AbsPlayProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.service.effect.car.PeldeFenBean;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Manages the car effect list stored in PeldeFenDb and the effect that is currently selected.
 */
public class PeldeFenMgrImp implements PeldeFenManager, PeldeFenRepository {
    private static final String TAG = "h";
    /**
     * Set after a successful load, or at once when the feature is unsupported; init returns early
     * once it is true.
     */
    private boolean initialized = false;
    /**
     * Replaced rather than mutated by init, and empty until the background load finishes, so
     * getEffectList can return an empty list before then.
     */
    private List<PeldeFenInfo> effects = new ArrayList<>();
    /**
     * Cached selection: set by setPeldeFen, refreshed by getCurrentEffect from the stored bean,
     * and checked by updateParam.
     */
    private PeldeFenInfo currentEffect = null;

    /**
     * Returns false when the asset yields no array or an empty one, so the stored version stays -1
     * and the next init tries the import again.
     */
    private boolean importEffects(Context context) {
        JSONArray jsonArray = readEffectJson(context);
        if (jsonArray != null && jsonArray.length() > 0) {
            return PeldeFenDb.insertFromJson(jsonArray);
        }
        return false;

    }

    private boolean migrateToNewer(Context context, int fromVersion, int currentVersion) {
        return true;
    }

    private boolean migrateFromOlder(Context context, int fromVersion, int currentVersion) {
        return true;
    }

    private JSONArray readEffectJson(Context context) {
        String json;

        if (!AppConfig.isTabletMode()) {
            json = AssetUtils.readAssetFile(context,"car_effect/effect.txt");
        } else {
            json = AssetUtils.readAssetFile(context,"car_effect/effect1.txt");
        }

        try {
            // If decoding throws, json keeps the raw asset text and the JSON parse below is still
            // attempted on it.
            json = Base64Util.decode(json, "utf-8");
        } catch (Exception e) {
            LogManager.error(TAG, " m:readJsonFromAssets1 " + e.getMessage());
        }

        JSONArray jsonArray = null;

        // A null json skips parsing, and the method returns null.
        if (json != null) {
            try {
                jsonArray = new JSONArray(json);
            } catch (Exception e) {
                LogManager.error(TAG, " m:readJsonFromAssets2 " + e.getMessage());
            }
        }

        return jsonArray;
    }

    @Override
    public boolean isEffectEnabled(Context context, int id) {
        JSONArray jsonArray = readEffectJson(context);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject.optInt("id") == id) {
                    return PeldeFenDb.updateFromJson(id, jsonObject);
                }
            }
        }
        return false;
    }

    @Override
    public PeldeFenInfo getCurrentEffect() {
        // When feature check 5 fails, null is returned and currentEffect is left unchanged.
        if (!FeatureUtils.isSupported(5)) {
            LogManager.info(TAG, "当前版本不支持音效");
            return null;
        }

        // A failed VIP info refresh also yields null without touching currentEffect.
        if (!UserInfoHelper.refreshVipInfo()) {
            return null;
        }

        IEffectBean effectBean = ServiceHub.getLifecycleMgr().loadEffect();

        // Only a stored PeldeFenBean counts; any other bean, or none, clears currentEffect.
        if (effectBean instanceof PeldeFenBean) {
            currentEffect = new PeldeFenInfo();

            PeldeFenBean peldeFenBean = (PeldeFenBean) effectBean;
            currentEffect.setCarName(peldeFenBean.getLabel());
            currentEffect.setName(peldeFenBean.getName());
            currentEffect.setId(peldeFenBean.getCarId());
        } else {
            currentEffect = null;
        }
        return currentEffect;
    }

    @Override
    public int setPeldeFen(PeldeFenInfo effect) {
        // Error codes: -101 for null input and -104 for a failed VIP refresh, which is checked
        // only outside SDK builds.
        if (effect == null) {
            LogUtil.logWarn(TAG, "setPeldeFen null");
            return -101;
        } else if (!AppConfig.isSdkBuild() && !UserInfoHelper.refreshVipInfo()) {
            LogUtil.logWarn(TAG, "非车载VIP，无法使用车载音效");
            return -104;
        }

        // The selection is recorded before saving, so it stays set even if the save or the proxy
        // call fails.
        this.currentEffect = effect;
        PeldeFenBean effectBean = new PeldeFenBean();
        effectBean.setCarId(currentEffect.getId());
        effectBean.setName(effect.getName());

        int effectId = -99;
        // A failed save returns -99; otherwise the play proxy's result is returned, or -109 when
        // there is no proxy.
        if (ServiceHub.getLifecycleMgr().saveEffect(effectBean)) {
            AbsPlayProxy playProxy = MainService.getPlayProxy();
            return (playProxy != null) ? playProxy.setEffect(effectBean) : -109;
        }

        return effectId;
    }

    @Override
    public void clearPeldeFen() {
        // Clears the selection, writes the empty effect to the store, then sends 0 to the proxy;
        // the proxy step is skipped when none exists.
        currentEffect = null;
        ServiceHub.getLifecycleMgr().closeEffect();

        AbsPlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy != null) {
            playProxy.setPeldeFen(0);
        }
    }

    @Override
    public CarEffxParams getParam(int id) {
        return PeldeFenDb.getParam(id);
    }

    @Override
    public boolean updateParam(int id, CarEffxParams effx) {
        boolean ret = PeldeFenDb.updateParams(id, effx);
        if (ret) {
            // Re-applying goes through setPeldeFen, so the VIP check and the store save run again
            // for the current effect.
            if (currentEffect != null && id == currentEffect.getId()) {
                setPeldeFen(currentEffect);
            }
        }
        return ret;
    }

    @Override
    public void init(final Context context) {
        // After a successful load, repeat calls do nothing; a failed load leaves the flag false so
        // a later init retries.
        if (initialized) {
            return;
        }

        // An unsupported build is marked initialized without loading anything, so effects stays
        // empty.
        if (!FeatureUtils.isSupported(5)) {
            LogManager.info(TAG, "当前版本不支持音效");
            initialized = true;
            return;
        }

        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Subscriber() {
            @Override
            public void call() {
                boolean ret = false;
                // -1 means no version has been stored yet: a first run, or an earlier import that
                // failed.
                int version = MultiProcessPrefs.getIntValue("PeldeFen", "Version", -1);
                // The stored version is compared with 1: -1 imports, a lower value migrates from
                // older, an equal one does nothing, a higher one migrates to newer.
                int currentVersion = 1;
                if (version == -1) {
                    ret = importEffects(context);
                } else if (version < currentVersion) {
                    ret = migrateFromOlder(context, version, currentVersion);
                } else if (version == currentVersion) {
                    LogUtil.logInfoMessage(TAG, "version is " + version + " todo nothing");
                    ret = true;
                } else {
                    ret = migrateToNewer(context, version, currentVersion);
                }

                // The list load, the version write and the initialized flag all happen only on
                // success; otherwise all three stay as they were.
                if (ret) {
                    effects = PeldeFenDb.listEffects();
                    MultiProcessPrefs.setIntValue("PeldeFen", "Version", currentVersion, false);
                    LogUtil.logInfoMessage(TAG, "carEffects " + effects.size());
                    initialized = true;
                }
            }
        });
    }

    @Override
    public List<PeldeFenInfo> getEffectList() {
        // Returns the field itself, not a copy.
        return effects;
    }
}
