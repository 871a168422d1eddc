package com.tencent.wecarspeech.vframework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parameters of a recording a client asks the speech service for.
 */
public class RecordParam implements Parcelable {
    public static final Creator<RecordParam> CREATOR = new Creator<RecordParam>() {
        @Override
        public RecordParam createFromParcel(Parcel in) {
            return new RecordParam();
        }

        @Override
        public RecordParam[] newArray(int size) {
            return new RecordParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
