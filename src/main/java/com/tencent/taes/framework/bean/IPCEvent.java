package com.tencent.taes.framework.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event sent between the processes of the TAES platform: its name, a message and data.
 */
public class IPCEvent implements Parcelable {

    public String name;

    public String msg;

    public Bundle data;

    public IPCEvent(String name, String msg, Bundle data) {
        this.name = name;
        this.msg = msg;
        this.data = data;
    }

    protected IPCEvent(Parcel in) {
        name = in.readString();
        msg = in.readString();
        data = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<IPCEvent> CREATOR = new Creator<IPCEvent>() {
        @Override
        public IPCEvent createFromParcel(Parcel in) {
            return new IPCEvent(in);
        }

        @Override
        public IPCEvent[] newArray(int size) {
            return new IPCEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(msg);
        dest.writeBundle(data);
    }

    @Override
    public String toString() {
        return "IPCEvent{name=" + name + ", msg=" + msg + ", data=" + data + "}";
    }
}
