package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.List;

/**
 * UI-facing facade; the car effect and the galaxy (super sound) effect are mutually exclusive.
 */
public interface ISoundEffectModle {
    void closePeldeFen(boolean notify);

    void closeGalaxyEffect(boolean notify);

    List<KwRaldeRixItem> getRecommendGalaxyEffects();

    List<CarBrandGroup> loadCarBrandData();

    List<String> loadPeldeFenIndex();

    PeldeFen loadCurrentPeldeFenInfo();

    void openPeldeFen(PeldeFen peldeFen, boolean notify);

    void openGalaxyEffect(KwRaldeRixItem kwRaldeRixItem, boolean notify);
}
