/*
 * Bean holding a vehicle brand and model, which toString renders as pipe-prefixed labelled fields
 * and skips any field that is null; brand "A" with model null gives "|BRAND:A".
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * 车机参数
 */
public class CarVenderParams {

    private String brand;

    private String model;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        if (brand != null) {
            builder.append("|BRAND:");
            builder.append(brand);
        }

        if (model != null) {
            builder.append("|MODEL:");
            builder.append(model);
        }
        return builder.toString();
    }
}
