/*
 * Parcelable effect bean identified by a car id. Only the id is written after the int tag 3. The
 * name and label stay local to the sending side, and equality looks only at the id.
 */
package cn.zenrevik.service.effect.car;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class PeldeFenBean implements IEffectBean {
    public PeldeFenBean() {
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses carId alone, so two beans with the same id and different names or labels
        // compare equal.
        if (o instanceof PeldeFenBean)
            return ((PeldeFenBean) o).carId == carId;
        else
            return false;
    }

    private int carId;
    private String name;
    private String label;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only carId follows tag 3, so a bean rebuilt from the Parcel has null name and label.
        dest.writeInt(3);
        dest.writeInt(carId);
    }

    public PeldeFenBean(Parcel in) {
        carId = in.readInt();
    }

    public String getName() {
        return name;
    }


    public int getCarId() {
        return carId;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "PeldeFenBean{" +
                "id=" + carId +
                '}';
    }
}
