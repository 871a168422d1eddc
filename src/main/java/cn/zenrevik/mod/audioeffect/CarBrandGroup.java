/*
 * Pairs an index label with the CarBrand entries listed under it; loadCarBrandData returns a list
 * of these, with any parsed hot group at position zero.
 */
package cn.zenrevik.mod.audioeffect;

import java.util.List;

public class CarBrandGroup {
    private String brandIndex;
    private List<CarBrand> carBrands;

    public CarBrandGroup() {
    }

    public String getBrandIndex() {
        return this.brandIndex;
    }

    public List<CarBrand> getCarBrands() {
        return this.carBrands;
    }

    public void setBrandIndex(String brandIndex) {
        this.brandIndex = brandIndex;
    }

    public void setCarBrands(List<CarBrand> list) {
        this.carBrands = list;
    }
}
