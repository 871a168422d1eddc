/*
 * Callbacks for a screen built on car brand groups: showing and hiding progress, the brand list,
 * an empty view, clearing the selection, and switching a PeldeFen on or off.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.PeldeFen;

import java.util.List;

public interface IPeldeFenSetView extends IView {
    void showProgress();
    void showCarBrands(List<CarBrandGroup> carBrandList);
    void hideProgress();
    void showEmptyView();
    void clearSelection();
    void setEffectEnabled(PeldeFen peldeFen, boolean isOn);
}
