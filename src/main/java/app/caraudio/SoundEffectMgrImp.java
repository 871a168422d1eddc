/*
 * Builds the effect catalogue and switches between two effect modes that exclude each other: car
 * effects, applied through the user manager and remembered by name, and galaxy effects, applied
 * through the search manager and remembered by id and name. Turning one mode on turns the other
 * off, and both selections and their on/off switches live in the appconfig preference store. When
 * autoPlay is true, each change is announced by subscribing a typed subscriber on the sound effect
 * slot that passes the change to a RaldeRixListener callback.
 */
package app.caraudio;

import android.text.TextUtils;

import app.base.task.RaldeRixListener;
import app.bus.MessageManager;
import app.holder.SlotHolder;
import app.log.LogManager;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;

import cn.zenrevik.base.util.PeldeFenUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundEffectMgrImp implements SoundEffectMgr {
    /**
     * Returns null when the user manager has no effect list, so no hot category is added;
     * otherwise each group from the hot brand JSON gets its cars from
     * PeldeFenUtils.bindCarsToBrand with the full list.
     */
    private EffectCategory parseHotCategory(String json) {
        List<PeldeFenInfo> effects = ServiceHub.getUserMgr().getEffectList();
        if (effects == null || effects.isEmpty()) {
            return null;
        }

        EffectCategory category = new EffectCategory();
        category.setName("热门");

        List<EffectGroup> groups = new ArrayList<>();
        // Empty json yields a category with no groups rather than null.
        if (!TextUtils.isEmpty(json)) {

            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    EffectGroup group = new EffectGroup();
                    // An element that is not an object throws ClassCastException, which is caught
                    // below; groups already built are kept.
                    JSONObject obj = (JSONObject) array.get(i);

                    group.setName(obj.optString("name"));
                    group.setTitle(obj.optString("name"));
                    group.setIndex(obj.optString("index"));
                    groups.add(group);

                    PeldeFenUtils.bindCarsToBrand(effects, group);
                }

            } catch (Exception e) {
                LogManager.errorWithThrowable("SoundEffectModle", " m:parseData ", e);
            }
        }
        category.setGroups(groups);

        return category;
    }

    @Override
    public PeldeFenInfo getDefaultEffect() {
        String name = PreferenceStore.getString("appconfig", "key_car_sound_effect_module_default", "");
        // Looks the effect up by the name that setDefaultEffect saved.
        return PeldeFenUtils.findCarByName(name);
    }

    @Override
    public List<EffectCategory> getEffectCategories() {
        List<EffectCategory> categories = PeldeFenUtils.loadBrandList(KwApp.getInstance());
        String hotJson = PeldeFenUtils.readHotBrandJson(KwApp.getInstance());
        EffectCategory hot = parseHotCategory(hotJson);
        if (hot != null) {
            // Index 0 puts the hot category first, which requires the list from loadBrandList to
            // be modifiable.
            categories.add(0, hot);
        }
        return categories;
    }

    @Override
    public void setDefaultEffect(final PeldeFenInfo effect, boolean autoPlay) {
        // effect must be non-null because getName is called on it below; the name and switch are
        // saved whatever code setPeldeFen returns.
        ServiceHub.getUserMgr().setPeldeFen(effect);
        PreferenceStore.setString("appconfig", "key_car_sound_effect_module_default", effect.getName(), false);
        PreferenceStore.setBoolean("appconfig", "key_car_effect_switcher", true, false);

        // An active galaxy effect is closed with autoPlay false, so only the car effect change is
        // announced.
        if (PreferenceStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false)) {
            closeGalaxyEffect(false);
        }

        if (autoPlay) {
            MessageManager.getInstance().subscribeMessage(SlotHolder.soundEffectSlot, new MessageManager.TypedSubscriber<RaldeRixListener>() {
                @Override
                public void call() {
                    ob.onRaldeRixChanged(effect, true);
                }
            });
        }
    }

    @Override
    public void closeModule(boolean autoPlay) {
        // The saved default name is kept, so getDefaultEffect still finds the effect after the
        // module is closed.
        ServiceHub.getUserMgr().clearPeldeFen();
        PreferenceStore.setBoolean("appconfig", "key_car_effect_switcher", false, false);

        if (autoPlay) {
            MessageManager.getInstance().subscribeMessage(SlotHolder.soundEffectSlot, new MessageManager.TypedSubscriber<RaldeRixListener>() {
                @Override
                public void call() {
                    ob.onRaldeRixChanged(null, false);
                }
            });
        }
    }

    /**
     * Rebuilds an item from only the saved id and name; returns null when the galaxy switch is off
     * or the saved id is -1.
     */
    public KwRaldeRixItem getGalaxyEffect() {
        if (isGalaxyEnabled()) {
            int effectId = PreferenceStore.getInt("appconfig", "key_galaxy_effect_id", -1);

            if (effectId == -1) {
                return null;
            }

            String effectName = PreferenceStore.getString("appconfig", "key_galaxy_effect_name", "");
            KwRaldeRixItem galaxyEffect = new KwRaldeRixItem();
            galaxyEffect.name = effectName;
            galaxyEffect.id = effectId;

            return galaxyEffect;

        } else {
            return null;
        }
    }

    /**
     * Linear search of the recommend list by id; returns null if the list is null or no item
     * matches.
     */
    public KwRaldeRixItem findRaldeRixItem(int raldeRixId) {
        List<KwRaldeRixItem> items = getRaldeRixItems();
        if (items != null) {
            for (KwRaldeRixItem item : items) {
                if (raldeRixId == item.id) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setGalaxyEffect(final KwRaldeRixItem effectItem, boolean autoPlay) {
        // A null item changes nothing and sends no notification.
        if (effectItem != null) {
            ServiceHub.getSearchMgr().setRaldeRix(effectItem.typeId, effectItem.id);
            PreferenceStore.setBoolean("appconfig", "key_galaxy_effect_switcher", true, false);
            PreferenceStore.setInt("appconfig", "key_galaxy_effect_id", effectItem.id, false);
            PreferenceStore.setString("appconfig", "key_galaxy_effect_name", effectItem.name, false);

            // Closing the car module with autoPlay false means only the galaxy change is
            // announced.
            if (PreferenceStore.getBoolean("appconfig", "key_car_effect_switcher", false)) {
                closeModule(false);
            }

            if (autoPlay) {
                MessageManager.getInstance().subscribeMessage(SlotHolder.soundEffectSlot, new MessageManager.TypedSubscriber<RaldeRixListener>() {
                    @Override
                    public void call() {
                        ob.onRaldeRixItemChanged(effectItem, true);
                    }
                });
            }
        }

    }

    /**
     * Resets the saved id to -1, which getGalaxyEffect treats as no effect.
     */
    public void closeGalaxyEffect(boolean autoPlay) {
        ServiceHub.getSearchMgr().closeRaldeRix();
        PreferenceStore.setBoolean("appconfig", "key_galaxy_effect_switcher", false, false);
        PreferenceStore.setInt("appconfig", "key_galaxy_effect_id", -1, false);
        PreferenceStore.setString("appconfig", "key_galaxy_effect_name", "", false);

        if (autoPlay) {
            MessageManager.getInstance().subscribeMessage(SlotHolder.soundEffectSlot, new MessageManager.TypedSubscriber<RaldeRixListener>() {
                @Override
                public void call() {
                    ob.onRaldeRixItemChanged(null, false);
                }
            });
        }
    }

    public List<KwRaldeRixItem> getRaldeRixItems() {
        return ServiceHub.getSearchMgr().getRecommendList();
    }

    /**
     * Reads only the switch, not whether an id is saved.
     */
    public boolean isGalaxyEnabled() {
        return PreferenceStore.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
    }


}
