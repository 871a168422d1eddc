/*
 * Keeps the player's sound-effect settings in one process-wide instance and relays them to
 * PlayProxy. initResource fills the enable flag, effect id, car model and brand ids and space size
 * from getPreferences() once, then on every call runs the resource chain of check, copy and
 * extract, forwarding each event to the caller's ResourceCallback. applyEffect and
 * applySavedEffect either send a plain effect id or, for the ids in SPECIAL_EFFECT_IDS, parameter
 * arrays built from a saved preset or stored custom values; they then store the choice and call
 * the SettingsListener instances. The remaining methods handle speaker, space, car and parameter
 * values under fixed keys and convert slider percents.
 */
package cn.zenrevik.kwmusiccar.play;

import android.os.IBinder;
import android.os.RemoteException;

import cn.zenrevik.kwmusiccar.remote.bean.CarBrandBean;
import cn.zenrevik.kwmusiccar.remote.bean.CarModelBean;
import cn.zenrevik.kwmusiccar.remote.bean.EditableParamItem;
import cn.zenrevik.kwmusiccar.remote.bean.EditablePresetEffectItem;
import cn.zenrevik.kwmusiccar.remote.bean.EditablePresetParamItem;
import cn.zenrevik.kwmusiccar.remote.bean.SoundEffectItemBean;
import cn.zenrevik.kwmusiccar.remote.listener.ISoundEffectCallback;
import cn.zenrevik.kwmusiccar.soundeffect.SpeakerAngleType;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundEffectBridge {
    /**
     * Ids that applyEffect sends down the editable path through applyPeldeFen; resetSettings walks
     * the same array.
     */
    public static final int[] SPECIAL_EFFECT_IDS;
    /**
     * Cached preset name; null means it has not been fetched yet, see getBassBackEffectName.
     */
    private String bassBackEffectName;
    private int carBrandId;
    private int carModelId;
    private int currentEffectId;
    /**
     * Last list fetched by applyPeldeFen; applyEffect sets this and presetEffects to null when a
     * non-editable effect is applied.
     */
    private List<EditableParamItem> customParams;
    private List<SoundEffectItemBean> effectItems;
    private boolean initialized;
    private List<SettingsListener> listeners;
    /**
     * When true, the next applyEffect runs even for the effect already in use. It starts true, so
     * the first call after construction is never skipped.
     */
    private boolean pendingApply;
    private List<EditablePresetEffectItem> presetEffects;
    private boolean soundEffectEnabled;
    /**
     * Space level used by getSpaceMultiplier; it stays 2 until loadSettings or setSpaceSize
     * changes it.
     */
    private int spaceSize;

    /**
     * Receives the progress of the resource chain; the what codes come straight from PlayProxy,
     * such as 101 on a check failure and 102 on a copy success.
     */
    public interface ResourceCallback {
        void onResourceHandleFailed(int i, int i2, String str, String str2);

        void onResourceHandleStart(int i, String str);

        void onResourceHandleSuccess(int i, String str);
    }

    public interface SettingsListener {
        void onSettingsChanged();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, with no
     * explicit locking.
     */
    private static class InstanceHolder {
        private static SoundEffectBridge INSTANCE = new SoundEffectBridge();
    }

    public static SoundEffectBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SoundEffectBridge() {
        this.effectItems = new ArrayList();
        this.listeners = new ArrayList();
        this.spaceSize = 2;
        this.pendingApply = true;
    }

    /**
     * Settings are loaded only on the first call; the second check under synchronized stops two
     * threads from both running loadSettings. The resource check runs on every call, even when
     * already initialized.
     */
    public void initResource(ResourceCallback callback) {
        Logger2.log("SoundEffectBridge", "initResource: enter");
        if (!this.initialized) {
            synchronized (this) {
                if (!this.initialized) {
                    Logger2.log("SoundEffectBridge", "initResource: do");
                    this.initialized = true;
                    loadSettings();
                } else {
                    Logger2.log("SoundEffectBridge", "initResource: already init and ignore");
                }
            }
        }
        checkResourceReady(callback);
    }

    /**
     * First link of the chain. Each event goes to callback before any follow-up, so the caller
     * sees the 101 failure first and then the events of the copy step.
     */
    private void checkResourceReady(final ResourceCallback callback) {
        Logger2.log("SoundEffectBridge", "checkSEResourceReady");
        PlayProxy.getInstance().checkSEResourceReady(new ISoundEffectCallback() {
            @Override
            public void onResourceHandleFailed(int what, int code, String info, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "checkSEResourceReady onResourceHandleFailed code: " + code);
                callback.onResourceHandleFailed(what, code, info, filePath);
                // 101: resources not ready yet, copy them from the assets
                if (101 == what) {
                    SoundEffectBridge.this.copySeAssetResources(callback);
                }
            }

            @Override
            public void onResourceHandleStart(int what, String info) throws RemoteException {
                Logger2.log("SoundEffectBridge", "checkSEResourceReady onResourceHandleStart what: " + what);
                callback.onResourceHandleStart(what, info);
            }

            @Override
            public void onResourceHandleSuccess(int what, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "checkSEResourceReady onResourceHandleSuccess what: " + what);
                callback.onResourceHandleSuccess(what, filePath);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onEffectUseSuccess(String effectName) throws RemoteException {
            }
        });
    }

    /**
     * Second link, reached only from a 101 failure. A success with what 102 starts extraction;
     * other success codes end the chain.
     */
    private void copySeAssetResources(final ResourceCallback callback) {
        Logger2.log("SoundEffectBridge", "copySEAssetResource");
        PlayProxy.getInstance().copySEAssetResource(new ISoundEffectCallback() {
            @Override
            public void onResourceHandleFailed(int what, int code, String info, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "copySEAssetResource onResourceHandleFailed");
                callback.onResourceHandleFailed(what, code, info, filePath);
            }

            @Override
            public void onResourceHandleStart(int what, String info) throws RemoteException {
                Logger2.log("SoundEffectBridge", "copySEAssetResource onResourceHandleStart what: " + what);
                callback.onResourceHandleStart(what, info);
            }

            @Override
            public void onResourceHandleSuccess(int what, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "copySEAssetResource onResourceHandleSuccess what: " + what);
                callback.onResourceHandleSuccess(what, filePath);
                // 102: copy finished, continue with extracting the effect file
                if (what == 102) {
                    SoundEffectBridge.this.extractAssetEffectFile(callback);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onEffectUseSuccess(String effectName) throws RemoteException {
            }
        });
    }

    /**
     * Last link; it forwards events and starts nothing further.
     */
    private void extractAssetEffectFile(final ResourceCallback callback) {
        Logger2.log("SoundEffectBridge", "extractAssetEffectFile extractAssetEffectFile");
        PlayProxy.getInstance().extractAssetEffectFile(new ISoundEffectCallback() {
            @Override
            public void onResourceHandleFailed(int what, int code, String info, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "extractAssetEffectFile onResourceHandleFailed");
                callback.onResourceHandleFailed(what, code, info, filePath);
            }

            @Override
            public void onResourceHandleStart(int what, String info) throws RemoteException {
                Logger2.log("SoundEffectBridge", "extractAssetEffectFile onResourceHandleStart");
                callback.onResourceHandleStart(what, info);
            }

            @Override
            public void onResourceHandleSuccess(int what, String filePath) throws RemoteException {
                Logger2.log("SoundEffectBridge", "extractAssetEffectFile onResourceHandleSuccess");
                callback.onResourceHandleSuccess(what, filePath);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onEffectUseSuccess(String effectName) throws RemoteException {
            }
        });
    }

    /**
     * Runs once from initResource, passing -1 for the ids, false for the flag and 2 for the space
     * size, the same size the constructor sets.
     */
    private void loadSettings() {
        Logger2.log("SoundEffectBridge", "initSERaldeRixSDK isSoundEffectInitial: " + this.initialized);
        MMKV sp = getPreferences();
        this.soundEffectEnabled = sp.a("sound_effect_enable", false);
        this.currentEffectId = sp.a("sound_effect_id", -1);
        this.carModelId = sp.a("sound_effect_model_id", -1);
        this.carBrandId = sp.a("sound_effect_brand_id", -1);
        this.spaceSize = sp.a("sound_effect_space_size", 2);
        Logger2.log("SoundEffectBridge", "initSERaldeRixSDK mSoundEffectEnable: " + this.soundEffectEnabled + ", mCurrentEffectId: " + this.currentEffectId);
    }

    public boolean isSoundEffectEnabled() {
        return this.soundEffectEnabled;
    }

    public int getCurrentEffectId() {
        return this.currentEffectId;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is called twice.
     */
    public void addListener(SettingsListener listener) {
        if (this.listeners != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread in registration order, after applyEffect and disableSoundEffect
     * have updated the fields.
     */
    private void notifyListeners() {
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                this.listeners.get(i).onSettingsChanged();
            }
        }
    }

    /**
     * A non-empty cached list is returned as is; otherwise the list is fetched again, so an empty
     * result is retried on every call.
     */
    public List<SoundEffectItemBean> getRecommendEffects() {
        if (this.effectItems != null && !this.effectItems.isEmpty()) {
            return this.effectItems;
        }
        this.effectItems = PlayProxy.getInstance().getRecommendEffect();
        if (this.effectItems == null || this.effectItems.isEmpty()) {
            Logger2.log("SoundEffectBridge", "getRecommendEffect return empty list ");
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(this.effectItems);
    }

    /**
     * Refreshes currentEffectId from getPreferences() before the lookup. The result is null when
     * effectItems is not loaded or lacks that id.
     */
    public SoundEffectItemBean getCurrentEffect() {
        this.currentEffectId = getPreferences().a("sound_effect_id", -1);
        return findEffect(this.currentEffectId);
    }

    /**
     * Restores the saved effect. It returns 30001 or 30002 without calling the player, and
     * otherwise whatever applyEffect returns.
     */
    public int applySavedEffect() {
        Logger2.log("SoundEffectBridge", "useSoundEffect start");
        if (this.effectItems == null || this.effectItems.isEmpty()) {
            this.effectItems = getInstance().getRecommendEffects();
        }
        if (this.effectItems == null || this.effectItems.isEmpty()) {
            Logger2.log("SoundEffectBridge", "useSoundEffect no effect id AND cannot get effect list ");
            // no effect list available
            return 30001;
        }
        MMKV sp = getPreferences();
        int effectId = sp.a("sound_effect_id", -1);
        int carModelId = sp.a("sound_effect_model_id", -1);
        Logger2.log("SoundEffectBridge", "useSoundEffect effect id: " + effectId + ", car: " + carModelId);
        // A model id of 0 or less counts as no saved car model and is not pushed.
        if (carModelId > 0) {
            setCarModelId(carModelId);
        }
        for (SoundEffectItemBean item : this.effectItems) {
            if (effectId == item.id) {
                this.soundEffectEnabled = true;
                this.currentEffectId = effectId;
                // Forces applyEffect past its already-in-use check, since the fields set just
                // above match effectId and would otherwise make it return 30003.
                this.pendingApply = true;
                return applyEffect(effectId);
            }
        }
        // saved effect is not in the effect list
        return 30002;
    }

    /**
     * For ids in SPECIAL_EFFECT_IDS the result is applyPeldeFen's 0 or -1; for others it is
     * PlayProxy's result. The enable flag and id are passed to getPreferences() whatever the
     * player returns.
     */
    public int applyEffect(int effectId) {
        Logger2.log("SoundEffectBridge", "useSoundEffect effectId: " + effectId + ", mSoundEffectEnable: " + this.soundEffectEnabled + ", mCurrentEffectId: " + this.currentEffectId);
        if (this.soundEffectEnabled && effectId == this.currentEffectId && !this.pendingApply) {
            // effect already in use
            return 30003;
        }
        // The fields change before the player call, so a repeat call with the same id returns
        // 30003 even if this one failed.
        this.pendingApply = false;
        this.soundEffectEnabled = true;
        this.currentEffectId = effectId;
        int ret = 0;
        if (isSpecialEffect(effectId)) {
            ret = applyPeldeFen(effectId);
        } else {
            this.presetEffects = null;
            this.customParams = null;
            ret = PlayProxy.getInstance().useSoundEffect(effectId);
        }
        MMKV sp = getPreferences();
        boolean enableWritten = sp.b("sound_effect_enable", true);
        boolean idWritten = sp.b("sound_effect_id", effectId);
        // Listeners run after the fields change, so getCurrentEffectId already returns effectId
        // inside onSettingsChanged.
        notifyListeners();
        Logger2.log("SoundEffectBridge", "useSoundEffect, effectId: " + effectId + ", sp write: " + (enableWritten && idWritten));
        return ret;
    }

    static {
        // Fills SPECIAL_EFFECT_IDS when the class loads, before any instance exists.
        int[] iArr = new int[2];
        iArr[0] = 501;
        iArr[1] = 807;
        SPECIAL_EFFECT_IDS = iArr;
    }

    public boolean isSpecialEffect(int effectId) {
        for (int id : SPECIAL_EFFECT_IDS) {
            if (id == effectId) {
                return true;
            }
        }
        return false;
    }

    /**
     * A saved preset goes first: the first item whose presetName equals getBassBackEffectName and
     * has params is applied and 0 is returned. If none matches, including when no name is saved,
     * the custom parameter list is fetched; an empty list returns -1 without calling the player.
     */
    public int applyPeldeFen(int effectId) {
        this.presetEffects = PlayProxy.getInstance().getEditablePresetEffectItemList(effectId);
        String bassBackName = getBassBackEffectName();
        for (EditablePresetEffectItem item : this.presetEffects) {
            if (!(item == null || item.presetName == null || !item.presetName.equals(bassBackName) || item.params == null)) {
                applyPresetEffect(effectId, item);
                return 0;
            }
        }
        this.customParams = PlayProxy.getInstance().getEditableEffectParamItemList(effectId);
        if (this.customParams.isEmpty()) {
            Logger2.log("SoundEffectBridge", "effectId has no custom effect");
            return -1;
        }
        applyCustomEffect(effectId, this.customParams);
        return 0;
    }

    /**
     * Fetched from PlayProxy on each call; presetEffects is not updated here.
     */
    public List<EditablePresetEffectItem> getPresetEffects(int effectId) {
        return PlayProxy.getInstance().getEditablePresetEffectItemList(effectId);
    }

    /**
     * Remembers the preset name so later calls to applyPeldeFen select the same preset.
     */
    public void applyPresetEffect(int effectId, EditablePresetEffectItem item) {
        EditablePresetParamItem[] params = item.params;
        setBassBackEffectName(item.presetName);
        // Parallel arrays, so index j holds one parameter's name and value, the form applyParams
        // expects.
        String[] paramNames = new String[params.length];
        float[] paramValues = new float[params.length];
        for (int j = 0; j < params.length; j++) {
            EditablePresetParamItem param = params[j];
            Logger2.log("SoundEffectBridge", "onPageSelected mCustomList name: " + param.name + ", value: " + param.value);
            paramNames[j] = param.name;
            paramValues[j] = param.value;
        }
        applyParams(effectId, paramNames, paramValues);
    }

    /**
     * Each value comes from getParamValue with the item's defaultValue passed along, so stored
     * values override the defaults.
     */
    public void applyCustomEffect(int effectId, List<EditableParamItem> params) {
        String[] paramNames = new String[params.size()];
        float[] paramValues = new float[params.size()];
        for (int i = 0; i < params.size(); i++) {
            EditableParamItem editableParamItem = params.get(i);
            float customValue = getParamValue(effectId, editableParamItem.name, editableParamItem.defaultValue);
            Logger2.log("SoundEffectBridge", "useEditableCustomEffect mCustomList name: " + editableParamItem.name + ", defaultValue: " + editableParamItem.defaultValue + ", customValue: " + customValue);
            paramNames[i] = editableParamItem.name;
            paramValues[i] = customValue;
        }
        applyParams(effectId, paramNames, paramValues);
    }

    /**
     * Fetched from PlayProxy on each call; customParams is not updated here.
     */
    public List<EditableParamItem> getEditableParams(int effectId) {
        return PlayProxy.getInstance().getEditableEffectParamItemList(effectId);
    }

    /**
     * Stores the value under the buildParamKey key and pushes this one parameter to the player at
     * once. getParamValue uses these keys only for effect 501.
     */
    public void saveParamValue(int effectId, String name, float value) {
        getPreferences().b(buildParamKey(effectId, name), value);
        PlayProxy.getInstance().setEditableEffectFloatParam(effectId, name, value);
    }

    /**
     * Also records effectId as current, without changing soundEffectEnabled or storing the id.
     */
    public void applyParams(int effectId, String[] paramNames, float[] paramValues) {
        this.currentEffectId = effectId;
        PlayProxy.getInstance().setEditableEffectFloatParams(effectId, paramNames, paramValues);
    }

    /**
     * Example: effect 501 with name "Gain" gives "sound_effect_param_501_gain"; lower-casing makes
     * names that differ only in case share one key.
     */
    private String buildParamKey(int effectId, String paramName) {
        return "sound_effect_param_" + effectId + "_" + paramName.toLowerCase();
    }

    /**
     * 501 uses per-parameter keys from buildParamKey, 807 uses the shared speaker keys so left and
     * right get one value, and any other id yields 0.0f. For Distance the stored level goes
     * through getSpaceMultiplier, with spaceSize passed in place of defaultValue: a level of 3
     * gives 1.0f and the default level 2 gives 1.5f.
     */
    public float getParamValue(int effectId, String paramName, float defaultValue) {
        MMKV sp = getPreferences();
        if (effectId == 501) {
            return sp.a(buildParamKey(effectId, paramName), defaultValue);
        }
        if (effectId != 807) {
            return 0.0f;
        }
        String key = getSpeakerPrefKey(paramName);
        return "Distance".equals(paramName) ? getSpaceMultiplier(sp.a(key, this.spaceSize)) : sp.a(key, defaultValue);
    }

    /**
     * Maps an 807 parameter name to the same keys the speaker getters and setters use; names not
     * listed give null.
     */
    private String getSpeakerPrefKey(String paramName) {
        if ("LeftFrontAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_front";
        }
        if ("RightFrontAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_front";
        }
        if ("LeftRearAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_back";
        }
        if ("RightRearAngle".equals(paramName)) {
            return "sound_effect_speaker_angle_back";
        }
        if ("LeftFrontWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_front";
        }
        if ("RightFrontWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_front";
        }
        if ("LeftRearWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_back";
        }
        if ("RightRearWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_back";
        }
        if ("CenterWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_middle";
        }
        if ("BassWeight".equals(paramName)) {
            return "sound_effect_speaker_weight_bass";
        }
        if ("Distance".equals(paramName)) {
            return "sound_effect_space_size";
        }
        return null;
    }

    /**
     * Updates the field and the stored level but sends nothing to the player itself; getParamValue
     * turns the level into the Distance value.
     */
    public void setSpaceSize(int spaceSize) {
        Logger2.log("SoundEffectBridge", "setSpaceSize size: " + spaceSize);
        this.spaceSize = spaceSize;
        getPreferences().b("sound_effect_space_size", spaceSize);
    }

    /**
     * Before initResource has run, the field may still hold the constructor's 2, so it is
     * refreshed from getPreferences(); afterwards the field, which setSpaceSize keeps current, is
     * returned.
     */
    public int getSpaceSize() {
        if (!this.initialized) {
            this.spaceSize = getPreferences().a("sound_effect_space_size", 2);
        }
        return this.spaceSize;
    }

    /**
     * Levels 1, 2 and 3 map to 2.0, 1.5 and 1.0; any other level gets 2.0, the same as level 1.
     */
    public float getSpaceMultiplier(int size) {
        switch (size) {
            case 1:
                return 2.0f;
            case 2:
                return 1.5f;
            case 3:
                return 1.0f;
            default:
                return 2.0f;
        }
    }

    /**
     * Left and right share one key per row; middle types and any other type give 0.0f.
     */
    public float getSpeakerAngle(SpeakerAngleType type, float value) {
        MMKV sp = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                return sp.a("sound_effect_speaker_angle_front", value);
            case BACK_LEFT:
            case BACK_RIGHT:
                return sp.a("sound_effect_speaker_angle_back", value);
            default:
                return 0.0f;
        }
    }

    /**
     * FRONT_MIDDLE uses the middle weight key and BACK_MIDDLE the bass weight key, the same keys
     * getSpeakerPrefKey gives CenterWeight and BassWeight.
     */
    public float getSpeakerWeight(SpeakerAngleType type, float value) {
        MMKV sp = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                return sp.a("sound_effect_speaker_weight_front", value);
            case BACK_LEFT:
            case BACK_RIGHT:
                return sp.a("sound_effect_speaker_weight_back", value);
            case FRONT_MIDDLE:
                return sp.a("sound_effect_speaker_weight_middle", value);
            case BACK_MIDDLE:
                return sp.a("sound_effect_speaker_weight_bass", value);
            default:
                return 0.0f;
        }
    }

    /**
     * Middle types are ignored, as in getSpeakerAngle, and nothing is sent to the player here.
     */
    public void setSpeakerAngle(SpeakerAngleType type, float value) {
        MMKV sp = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                sp.b("sound_effect_speaker_angle_front", value);
                return;
            case BACK_LEFT:
            case BACK_RIGHT:
                sp.b("sound_effect_speaker_angle_back", value);
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same keys as getSpeakerWeight; other types are ignored and nothing is sent to the
     * player here.
     */
    public void setSpeakerWeight(SpeakerAngleType type, float value) {
        MMKV sp = getPreferences();
        switch (type) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                sp.b("sound_effect_speaker_weight_front", value);
                return;
            case BACK_LEFT:
            case BACK_RIGHT:
                sp.b("sound_effect_speaker_weight_back", value);
                return;
            case FRONT_MIDDLE:
                sp.b("sound_effect_speaker_weight_middle", value);
                return;
            case BACK_MIDDLE:
                sp.b("sound_effect_speaker_weight_bass", value);
                return;
            default:
                return;
        }
    }

    /**
     * The enable flag, effect id, car ids and preset name are not in the key list, and in-memory
     * fields such as spaceSize keep their values.
     */
    public void resetSettings() {
        // Removes the per-effect parameter keys of the editable effects.
        List<String> paramKeys = new ArrayList<>();
        for (int id : SPECIAL_EFFECT_IDS) {
            // Queries PlayProxy for each editable id; a null list adds no keys for that id.
            List<EditableParamItem> params = getEditableParams(id);
            if (params != null) {
                for (EditableParamItem param : params) {
                    paramKeys.add(buildParamKey(id, param.name));
                }
            }
        }
        // Also passes the prefix "sound_effect_param_" as a literal key, alongside the speaker and
        // space keys.
        Collections.addAll(paramKeys, "sound_effect_param_", "sound_effect_space_size", "sound_effect_speaker_weight_front", "sound_effect_speaker_weight_back", "sound_effect_speaker_weight_middle", "sound_effect_speaker_weight_bass", "sound_effect_speaker_angle_front", "sound_effect_speaker_angle_back");
        getPreferences().removeValuesForKeys(paramKeys.toArray(new String[0]));
    }

    public List<CarBrandBean> getCarBrands() {
        return PlayProxy.getInstance().getCarBrandList();
    }

    /**
     * Linear search over a list fetched on each call; the result is null when the list is null or
     * no id matches.
     */
    public CarBrandBean findCarBrand(int carBrand) {
        List<CarBrandBean> carBrands = PlayProxy.getInstance().getCarBrandList();
        if (carBrands != null) {
            for (int i = 0; i < carBrands.size(); i++) {
                if (carBrand == carBrands.get(i).id) {
                    return carBrands.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Searches only the cached effectItems and never fetches, so it returns null until
     * getRecommendEffects or applySavedEffect has filled the list.
     */
    public SoundEffectItemBean findEffect(int effect) {
        if (this.effectItems == null) {
            return null;
        }
        for (SoundEffectItemBean soundEffectItemBean : this.effectItems) {
            if (soundEffectItemBean.id == effect) {
                return soundEffectItemBean;
            }
        }
        return null;
    }

    /**
     * Maps a distance of 50..500 to 0..100, rounded: 50 gives 0, 275 gives 50 and 500 gives 100.
     */
    public int distanceToPercent(float distance) {
        return Math.round(((distance - 50.0f) * 100.0f) / 450.0f);
    }

    /**
     * Inverse of distanceToPercent: 50 percent gives 50 * 4.5 + 50 = 275.
     */
    public float percentToDistance(int percent) {
        return (((float) percent) * 450.0f) / 100.0f + 50.0f;
    }

    /**
     * Maps a scale of 0..10 to a percent, truncating the fraction: 7.59 gives 75.9, cut to 75.
     */
    public int scaleToPercent(float scale) {
        return (int) ((scale / 10.0f) * 100.0f);
    }

    /**
     * Inverse of scaleToPercent, rounded to two decimals: 75 gives 7.5 and 33 gives 3.3.
     */
    public float percentToScale(int percent) {
        return ((float) Math.round((((float) percent) / 100.0f) * 10.0f * 100.0f)) / 100.0f;
    }

    /**
     * currentEffectId is left as it is, but with the flag cleared the next applyEffect for that id
     * runs again instead of returning 30003.
     */
    public void disableSoundEffect() {
        Logger2.log("SoundEffectBridge", "disableSoundEffect mSoundEffectEnable: " + this.soundEffectEnabled);
        this.soundEffectEnabled = false;
        PlayProxy.getInstance().disableSoundEffect();
        getPreferences().b("sound_effect_enable", false);
        notifyListeners();
    }

    public int getCarBrandId() {
        return this.carBrandId;
    }

    /**
     * Stores the id only when it changes and, unlike setCarModelId, sends nothing to the player.
     */
    public void setCarBrandId(int brandId) {
        Logger2.log("SoundEffectBridge", "setCarModel brandId: " + brandId + ", mCarBrandId: " + this.carBrandId);
        if (this.carBrandId != brandId) {
            this.carBrandId = brandId;
            getPreferences().b("sound_effect_brand_id", brandId);
        }
    }

    public int getCarModelId() {
        return this.carModelId;
    }

    /**
     * Stores the id and pushes it to the player on every call, even when modelId is unchanged.
     */
    public void setCarModelId(int modelId) {
        Logger2.log("SoundEffectBridge", "setCarModel modelId: " + modelId + ", mCarBrandId: " + this.carBrandId + ", mCarModelId: " + this.carModelId);
        this.carModelId = modelId;
        getPreferences().b("sound_effect_model_id", modelId);
        PlayProxy.getInstance().setCarModel(modelId);
    }

    public List<CarModelBean> getCarModels(int brandId) {
        return PlayProxy.getInstance().getCarModelList(brandId);
    }

    /**
     * Fetched lazily; while getPreferences() yields null the field stays null and the lookup
     * repeats on each call.
     */
    public String getBassBackEffectName() {
        if (this.bassBackEffectName == null) {
            this.bassBackEffectName = getPreferences().a("sound_effect_bass_back_name", (String) null);
        }
        return this.bassBackEffectName;
    }

    public void setBassBackEffectName(String name) {
        Logger2.log("SoundEffectBridge", "setBassBackEffectName name: " + name);
        this.bassBackEffectName = name;
        getPreferences().b("sound_effect_bass_back_name", name);
    }

    /**
     * Every key in this class goes through this one call with the "player_record" id.
     */
    private MMKV getPreferences() {
        return MMKV.c("player_record", 1);
    }
}
