/*
 * Mutable holder for one car brand: a name, a logo string, an index label and the list of
 * PeldeFenInfo effects tied to it. SoundEffectModle fills it from JSON and groups brands inside
 * CarBrandGroup.
 */
package cn.zenrevik.mod.audioeffect;

import app.caraudio.PeldeFenInfo;

import java.util.List;

public class CarBrand {
    private String brandIndex;
    private String brandName;
    private String brandlogo;
    /**
     * Stays null until setCarEffects is called, and the getter hands back that same list instance.
     */
    private List<PeldeFenInfo> carEffects;

    public CarBrand() {
    }

    public String getBrandIndex() {
        return this.brandIndex;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getBrandlogo() {
        return this.brandlogo;
    }

    public List<PeldeFenInfo> getCarEffects() {
        return this.carEffects;
    }

    public void setBrandIndex(String brandIndex) {
        this.brandIndex = brandIndex;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    public void setCarEffects(List<PeldeFenInfo> list) {
        this.carEffects = list;
    }
}
