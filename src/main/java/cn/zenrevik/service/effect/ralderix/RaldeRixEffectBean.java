/*
 * Parcelable effect bean holding an effect type and an effect id. It is written after the int tag
 * 1. Two beans are equal when both numbers match.
 */
package cn.zenrevik.service.effect.ralderix;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class RaldeRixEffectBean implements IEffectBean {

    private int effectType;
    private int effectId;

    public RaldeRixEffectBean() {
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RaldeRixEffectBean) {
            RaldeRixEffectBean b = (RaldeRixEffectBean) o;
            // Both fields must match, so type 2 with id 5 is not equal to type 3 with id 5.
            return b.effectId == effectId && b.effectType == effectType;
        } else {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Tag 1 comes first, then type, then id. The Parcel constructor reads type and id in that
        // same order and expects the tag to be already read.
        dest.writeInt(1);

        dest.writeInt(effectType);
        dest.writeInt(effectId);
    }

    public RaldeRixEffectBean(Parcel in) {
        effectType = in.readInt();
        effectId = in.readInt();
    }

    public int getEffectId() {
        return effectId;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RaldeRixEffectBean{" +
                "type=" + effectType +
                ", id=" + effectId +
                '}';
    }
}
