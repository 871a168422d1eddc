/*
 * Screen-facing operations over PeldeFen and galaxy effects: loading brand groups and index
 * labels, reading the current choice and recommended items, and opening or closing either effect.
 */
package cn.zenrevik.mod.audioeffect;

import app.caraudio.PeldeFenInfo;

import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;

import java.util.List;

public interface ISoundEffectModle {
    void closePeldeFen(boolean notify);

    void closeGalaxyEffect(boolean notify);

    List<KwRaldeRixItem> getRecommendGalaxyEffects();

    List<CarBrandGroup> loadCarBrandData();

    List<String> loadPeldeFenIndex();

    PeldeFenInfo loadCurrentPeldeFenInfo();

    void openPeldeFen(PeldeFenInfo peldeFen, boolean notify);

    void openGalaxyEffect(KwRaldeRixItem kwRaldeRixItem, boolean notify);
}
