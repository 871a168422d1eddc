/*
 * Contract for audio effect settings that travel between processes as Parcelables. Each
 * implementation writes an int tag before its fields, and the shared CREATOR hands reading to
 * EffectUtils.readEffectBean.
 */
package cn.zenrevik.service.effect;

import android.os.Parcel;
import android.os.Parcelable;

import app.effect.EffectUtils;

// 用于传输IEffect的Parcelable
public interface IEffectBean extends Parcelable {
    Creator<IEffectBean> CREATOR = new Creator<IEffectBean>() {
        @Override
        public IEffectBean createFromParcel(Parcel in) {
            return EffectUtils.readEffectBean(in);
        }

        @Override
        public IEffectBean[] newArray(int size) {
            return new IEffectBean[size];
        }
    };
}
