/*
 * Parcelable effect bean carrying a single effect id, written after the int tag 2.
 */
package cn.zenrevik.service.effect.vipersound;

import android.os.Parcel;

import cn.zenrevik.service.effect.IEffectBean;

public class ViperSoundEffectBean implements IEffectBean {

    private int effectId;

    /**
     * Reads only the id and builds the bean through its setter, so the caller must already have
     * read the leading tag 2.
     */
    public static ViperSoundEffectBean fromParcel(Parcel in) {
        ViperSoundEffectBean bean = new ViperSoundEffectBean();
        bean.setEffectId(in.readInt());
        return bean;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The tag precedes the id, and fromParcel reads back only the id.
        dest.writeInt(2);

        dest.writeInt(effectId);
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ViperSoundEffectBean{" +
                "id=" + effectId +
                '}';
    }
}
