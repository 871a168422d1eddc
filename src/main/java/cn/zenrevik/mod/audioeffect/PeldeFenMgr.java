/*
 * Keeps the list of PeldeFen effects and the selected one. init runs on a pool thread and compares
 * a stored version with VERSION. On first install it seeds PeldeFenDbMgr from an asset decoded by
 * Base64Coder, then loads the showing effects and rebuilds the selection from the id saved under
 * KEY_SECTION/KEY_EFFECT. setPeldeFen and closePeldeFen save that id and pass it to the PlayProxy,
 * and EffectManager reads the same keys when playback starts. The IEffectEditable methods edit or
 * reset parameters stored in the database.
 */
package cn.zenrevik.mod.audioeffect;

import app.caraudio.PeldeFenInfo;

import android.content.Context;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.preference.MultiProcessSp;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.AssetUtils;
import cn.zenrevik.base.util.FeatureUtils;
import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;
import cn.zenrevik.unkeep.mod.audioeffect.PeldeFenDbMgr;
import cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeldeFenMgr implements IPeldeFenMgr, IEffectEditable {
    private static final String FILE_B_NAME = "car_effect/effect1.txt";
    private static final String FILE_NAME = "car_effect/effect.txt";
    private static final int ID_NONE = 0;
    public static final String KEY_EFFECT = "key_effect_id";
    public static final String KEY_SECTION = "PeldeFen";
    private static final String KEY_VERSION = "Version";
    private static final String TAG =PeldeFenMgr.class.getSimpleName();
    private static final int VERSION = 1;
    private static final int VERSION_NEW_INSTALL = -1;
    /**
     * Null when no effect is chosen or after a close; it is rebuilt by init and replaced by
     * setPeldeFen.
     */
    private PeldeFenInfo peldeFen;
    private List<PeldeFenInfo> carEffects;
    /**
     * Compared by reference with Boolean.FALSE in init, which works because only the Boolean.FALSE
     * and Boolean.TRUE constants are assigned to it.
     */
    private Boolean isInited;

    public PeldeFenMgr() {
        Boolean bool = Boolean.FALSE;
        this.isInited = bool;
        this.carEffects = new ArrayList();
        this.peldeFen = null;
        this.isInited = bool;
    }

    private boolean _downgrade(Context context, int oldVersion, int newVersion) {
        return true;
    }

    /**
     * Returns false when the asset yields no entries, so init leaves isInited false; otherwise it
     * returns whether PeldeFenDbMgr saved the array.
     */
    private boolean _firstInit(Context context) {
        JSONArray readJsonFromAssets = readJsonFromAssets(context);
        if (readJsonFromAssets == null || readJsonFromAssets.length() <= 0) {
            return false;
        }
        return PeldeFenDbMgr.saveEffects(readJsonFromAssets);
    }

    private boolean _upgrade(Context context, int oldVersion, int newVersion) {
        return true;
    }

    private JSONArray readJsonFromAssets(Context context) {
        String content;
        // Builds with debug logging enabled read FILE_B_NAME instead of FILE_NAME.
        if (!KwBuildConfig.isDebugLogEnabled()) {
            content = AssetUtils.readAssetFile(context, FILE_NAME);
        } else {
            content = AssetUtils.readAssetFile(context, FILE_B_NAME);
        }
        JSONArray array = null;
        // If decoding throws, content keeps the raw asset text and the JSON parse is tried on
        // that; a parse failure returns null.
        try {
            content = Base64Coder.decodeString(content, "utf-8");
        } catch (Exception e) {
            KwLog.logException(TAG, e);
        }
        if (content != null) {
            try {
                array = new JSONArray(content);
            } catch (JSONException e) {
                LogMgr.logException(TAG, e);
            }
        }
        return array;
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public void closePeldeFen() {
        // The in-memory selection is cleared even when the type check below returns early.
        this.peldeFen = null;
        // Reads the stored type, which EffectManager.setCurrentEffectType writes only after
        // calling here, so switching away from type 2 still passes this check.
        if (EffectManager.getCurrentEffectType() != 2) {
            KwLog.warn(TAG, "\u73b0\u5728\u4e0d\u662f\u8f66\u8f7d\u97f3\u6548\uff0c\u4e0d\u9700\u8981\u5173\u95ed");
            return;
        }
        // Saving ID_NONE makes the next init restore no selection, and the player, if its proxy
        // exists, is told to use id 0.
        MultiProcessSp.putInt(KEY_SECTION, KEY_EFFECT, 0, true);
        PlayProxy playProxy = MainService.getPlayProxy();
        if (playProxy != null) {
            playProxy.setPeldeFen(0);
        }
    }

    @Override // cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable
    public CarEffxParams getCarEffxParams(int id) {
        return PeldeFenDbMgr.getParam(id);
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public PeldeFenInfo getCurrentEffect() {
        // Returns null when feature 5 is unsupported or the user is not a car VIP, even if an
        // effect is selected.
        if (!FeatureUtils.isSupported(5)) {
            KwLog.info(TAG, "\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u97f3\u6548");
            return null;
        }
        if (UserInfoHelper.isCarVipUser()) {
            return this.peldeFen;
        }
        LogMgr.info(TAG, "\u975e\u8f66\u8f7dVIP,\u8fd4\u56denull");
        return null;
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public void init(final Context context) {
        // Any value other than Boolean.FALSE means init already succeeded; while a run is still in
        // progress the flag stays FALSE.
        if (this.isInited != Boolean.FALSE) {
            return;
        }
        if (!FeatureUtils.isSupported(5)) {
            KwLog.info(TAG, "\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u97f3\u6548");
            // Unsupported builds are marked done at once and keep the empty effect list.
            this.isInited = Boolean.TRUE;
        } else {
            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Runner() { // from class: cn.zenrevik.mod.audioeffect.PeldeFenMgr.1
                @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
                public void call() {
                    boolean success;
                    // A missing key yields VERSION_NEW_INSTALL (-1), which seeds the database. A
                    // stored 1 equals VERSION and needs no work, and any other value goes to
                    // _upgrade or _downgrade.
                    int version = MultiProcessSp.getInt(PeldeFenMgr.KEY_SECTION, PeldeFenMgr.KEY_VERSION, -1);
                    if (version == -1) {
                        success = PeldeFenMgr.this._firstInit(context);
                    } else {
                        if (version < 1) {
                            success = PeldeFenMgr.this._upgrade(context, version, 1);
                        } else if (version == 1) {
                            LogMgr.info(PeldeFenMgr.TAG, "version is " + version + " todo nothing");
                            success = true;
                        } else {
                            success = PeldeFenMgr.this._downgrade(context, version, 1);
                        }
                    }
                    // On failure the flag stays FALSE and no version is written, so the next init
                    // call repeats the whole run as a first install.
                    if (success) {
                        PeldeFenMgr.this.carEffects = PeldeFenDbMgr.listShowingEffects();
                        int effectId = MultiProcessSp.getInt(PeldeFenMgr.KEY_SECTION, PeldeFenMgr.KEY_EFFECT, 0);
                        // Only the id, name and car name are copied into a fresh PeldeFenInfo.
                        if (effectId != 0) {
                            PeldeFenInfo param = PeldeFenDbMgr.getParam(effectId);
                            if (param != null) {
                                PeldeFenMgr.this.peldeFen = new PeldeFenInfo();
                                PeldeFenMgr.this.peldeFen.setId(param.getId());
                                PeldeFenMgr.this.peldeFen.setName(param.getName());
                                PeldeFenMgr.this.peldeFen.setCarName(param.getCarName());
                            }
                        }
                        MultiProcessSp.putInt(PeldeFenMgr.KEY_SECTION, PeldeFenMgr.KEY_VERSION, 1, false);
                        LogMgr.info(PeldeFenMgr.TAG, "carEffects " + PeldeFenMgr.this.carEffects.size());
                        PeldeFenMgr.this.isInited = Boolean.TRUE;
                    }
                }
            });
        }
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public boolean isInited() {
        return this.isInited;
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public List<PeldeFenInfo> list() {
        // Empty until init succeeds; after that it returns PeldeFenDbMgr's list itself.
        return this.carEffects;
    }

    @Override // cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable
    public boolean resetCarEffxParams(Context context, int id) {
        // Re-reads the default asset and restores the first entry whose "id" matches. It returns
        // false when the asset is empty, unreadable or has no match; for example, id 7 with no
        // entry 7 gives false and leaves the database unchanged.
        JSONArray defaults = readJsonFromAssets(context);
        if (defaults != null && defaults.length() > 0) {
            for (int index = 0; index < defaults.length(); index++) {
                JSONObject params = defaults.optJSONObject(index);
                if (params.optInt("id") == id) {
                    return PeldeFenDbMgr.updateFromJson(id, params);
                }
            }
            return false;
        }
        return false;
    }

    @Override // cn.zenrevik.mod.audioeffect.IPeldeFenMgr
    public void setPeldeFen(PeldeFenInfo peldeFen) {
        // A null effect or a non-VIP user is only logged, leaving the type, selection and saved id
        // unchanged.
        if (peldeFen == null) {
            LogMgr.warn(TAG, "setPeldeFen null");
        } else if (!UserInfoHelper.isCarVipUser()) {
            LogMgr.warn(TAG, "\u975e\u8f66\u8f7dVIP\uff0c\u65e0\u6cd5\u4f7f\u7528\u8f66\u8f7d\u97f3\u6548");
        } else {
            // The type is switched first, so any other active effect is closed before this one is
            // saved and sent to the player.
            EffectManager.setCurrentEffectType(2);
            this.peldeFen = peldeFen;
            MultiProcessSp.putInt(KEY_SECTION, KEY_EFFECT, peldeFen.getId(), true);
            PlayProxy playProxy = MainService.getPlayProxy();
            if (playProxy != null) {
                playProxy.setPeldeFen(this.peldeFen.getId());
            }
        }
    }

    @Override // cn.zenrevik.unkeep.mod.audioeffect.IEffectEditable
    public boolean updateCarEffxParams(int id, CarEffxParams carEffxParams) {
        boolean updateParams = PeldeFenDbMgr.updateParams(id, carEffxParams);
        // When the edited id is the selected effect, setPeldeFen sends it to the player again so
        // the new parameters take effect; that resend still requires a car VIP user.
        if (updateParams) {
            PeldeFenInfo peldeFen = this.peldeFen;
            if (peldeFen != null && id == peldeFen.getId()) {
                setPeldeFen(this.peldeFen);
            }
        }
        return updateParams;
    }
}
