/*
 * Implements ISoundEffectModle for the effect screens. Brand groups come from CarSoundEffectUtil,
 * with a group parsed from the hot-brand JSON placed first. PeldeFen and galaxy effects are kept
 * exclusive: opening one closes the other when that effect's switch flag in "appconfig" is on.
 * Each open or close updates the manager and writes its switch flag, and when notify is true it
 * posts an asynchronous OBSERVER_CAR_EFFECT message to ICarSoundEffectObserver listeners.
 */
package cn.zenrevik.mod.audioeffect;

import app.caraudio.PeldeFenInfo;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.util.CarSoundEffectUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.message.KwMessageID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundEffectModle implements ISoundEffectModle {
    /**
     * Returns null while the PeldeFen manager has no effects, for example before its init
     * succeeds, so no hot group is added.
     */
    private CarBrandGroup parseData(String str) {
        List<PeldeFenInfo> list = ModMgr.getPeldeFenMgr().list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        CarBrandGroup carBrandGroup = new CarBrandGroup();
        // The group gets a fixed index label; a null or empty string gives a group with no brands.
        carBrandGroup.setBrandIndex("\u70ed\u95e8");
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                // Each array item becomes a CarBrand and is passed, with the full effect list, to
                // CarSoundEffectUtil.attachCarEffects. On a JSONException the brands parsed so far
                // are kept and the group is still returned.
                for (int i = 0; i < jSONArray.length(); i++) {
                    CarBrand carBrand = new CarBrand();
                    JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                    carBrand.setBrandName(jSONObject.optString("name"));
                    carBrand.setBrandlogo(jSONObject.optString("name"));
                    carBrand.setBrandIndex(jSONObject.optString("index"));
                    arrayList.add(carBrand);
                    CarSoundEffectUtil.attachCarEffects(list, carBrand);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        carBrandGroup.setCarBrands(arrayList);
        return carBrandGroup;
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public void closePeldeFen(boolean notify) {
        ModMgr.getPeldeFenMgr().closePeldeFen();
        // The switch flag is cleared whether or not the manager had the effect active.
        ConfMgr.setBoolValue("appconfig", "key_car_effect_switcher", false, false);
        if (notify) {
            // Observers get a null effect and false on a later message run, not inside this call.
            MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
                @Override
                public void call() {
                    ob.onCarSoundEffectChanged(null, false);
                }
            });
        }
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public void closeGalaxyEffect(boolean notify) {
        ModMgr.getRaldeRixMgr().closeRaldeRix();
        ConfMgr.setBoolValue("appconfig", "key_galaxy_effect_switcher", false, false);
        if (notify) {
            MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
                @Override
                public void call() {
                    ob.onGalaxySoundEffectChanged(null, false);
                }
            });
        }
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public List<KwRaldeRixItem> getRecommendGalaxyEffects() {
        return ModMgr.getRaldeRixMgr().getRecommend();
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public List<CarBrandGroup> loadCarBrandData() {
        // The returned list must be modifiable, because the parsed group is inserted at index 0
        // ahead of the loaded groups.
        List<CarBrandGroup> groups = CarSoundEffectUtil.loadCarBrandGroups(KwApp.getContext());
        CarBrandGroup parseData = parseData(CarSoundEffectUtil.loadHotBrands(KwApp.getContext()));
        if (parseData != null) {
            groups.add(0, parseData);
        }
        return groups;
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public List<String> loadPeldeFenIndex() {
        // Returns null when no indexes load; otherwise a fixed label comes first, so ["A","B"]
        // becomes [label, "A", "B"].
        String[] indexes = CarSoundEffectUtil.loadBrandIndexes(KwApp.getContext());
        if (indexes == null || indexes.length <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add("\u70ed");
        arrayList.addAll(Arrays.asList(indexes));
        return arrayList;
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public PeldeFenInfo loadCurrentPeldeFenInfo() {
        // Looks up the current effect by the name that openPeldeFen saved; when nothing is saved,
        // an empty string is passed.
        return CarSoundEffectUtil.findPeldeFen(ConfMgr.getStringValue("appconfig", "key_car_sound_effect_module_default", ""));
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public void openPeldeFen(final PeldeFenInfo peldeFen, boolean notify) {
        // setPeldeFen ignores the request for a non-VIP user, but the name and switch flag below
        // are still written.
        ModMgr.getPeldeFenMgr().setPeldeFen(peldeFen);
        ConfMgr.setStringValue("appconfig", "key_car_sound_effect_module_default", peldeFen.getName(), false);
        ConfMgr.setBoolValue("appconfig", "key_car_effect_switcher", true, false);
        // The galaxy effect is closed without notifying, so listeners get only the single event
        // below.
        if (ConfMgr.getBoolValue("appconfig", "key_galaxy_effect_switcher", false)) {
            closeGalaxyEffect(false);
        }
        if (notify) {
            MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
                @Override
                public void call() {
                    ob.onCarSoundEffectChanged(peldeFen, true);
                }
            });
        }
    }

    @Override // cn.zenrevik.mod.audioeffect.ISoundEffectModle
    public void openGalaxyEffect(final KwRaldeRixItem kwRaldeRixItem, boolean notify) {
        // A null item is ignored: no effect change, flag write or notification.
        if (kwRaldeRixItem != null) {
            ModMgr.getRaldeRixMgr().setRaldeRix(kwRaldeRixItem.typeId, kwRaldeRixItem.id);
            ConfMgr.setBoolValue("appconfig", "key_galaxy_effect_switcher", true, false);
            // Same exclusion as in openPeldeFen, here closing the PeldeFen effect without a
            // separate notification.
            if (ConfMgr.getBoolValue("appconfig", "key_car_effect_switcher", false)) {
                closePeldeFen(false);
            }
            if (notify) {
                MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_CAR_EFFECT, new MessageManager.Caller<ICarSoundEffectObserver>() {
                    @Override
                    public void call() {
                        ob.onGalaxySoundEffectChanged(kwRaldeRixItem, true);
                    }
                });
            }
        }
    }
}
