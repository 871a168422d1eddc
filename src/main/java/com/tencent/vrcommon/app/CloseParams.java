/*
 * Describes a close request: one of three close types plus an optional delay, assembled with the
 * nested Builder, whose build() copies its values into a new instance through the private
 * constructor. Only the close type crosses a Parcel. The delay is neither written nor read, so a
 * copy rebuilt from a Parcel reports a delay of 0.
 */
package com.tencent.vrcommon.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public class CloseParams implements Parcelable {

    public static final int TYPE_CLOSE_WIDGET_CONTAINER = 1;//关闭 widget container
    public static final int TYPE_CLOSE_ALL_VR_UI = 2;//关闭 vr 界面
    public static final int TYPE_CLOSE_VR_SPRITE = 3;//关闭 vr sprite

    /**
     * SOURCE retention means the allowed values are checked only by lint at build time; nothing at
     * runtime rejects other ints.
     */
    @IntDef({TYPE_CLOSE_WIDGET_CONTAINER, TYPE_CLOSE_ALL_VR_UI, TYPE_CLOSE_VR_SPRITE})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface CloseType {
    }

    @Keep
    public static class Builder {

        private int bCloseType;
        /**
         * Stays 0 unless setCloseDelay is called.
         */
        private long bCloseDelay;

        public Builder(@CloseType int bCloseType) {
            this.bCloseType = bCloseType;
        }

        /**
         * Returns this builder so calls can be chained before build().
         */
        public Builder setCloseDelay(long delay) {
            bCloseDelay = delay;
            return this;
        }

        public CloseParams build() {
            CloseParams params = new CloseParams(bCloseType);
            params.mCloseType = bCloseType;
            params.mCloseDelay = bCloseDelay;
            return params;
        }

    }

    private int mCloseType;
    private long mCloseDelay;


    public long getCloseDelay() {
        return mCloseDelay;
    }

    @CloseType
    public int getCloseType() {
        return mCloseType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes only the close type; the Parcel constructor reads back this single int.
        out.writeInt(mCloseType);
    }

    private CloseParams(@CloseType int closeType) {
        mCloseType = closeType;
    }

    /**
     * Rebuilds from the one int written by writeToParcel; mCloseDelay keeps its default of 0.
     */
    protected CloseParams(Parcel in) {
        mCloseType = in.readInt();
    }

    public static final Parcelable.Creator<CloseParams> CREATOR = new Parcelable.Creator<CloseParams>() {
        @Override
        public CloseParams createFromParcel(Parcel source) {
            return new CloseParams(source);
        }

        @Override
        public CloseParams[] newArray(int size) {
            return new CloseParams[size];
        }
    };
}
