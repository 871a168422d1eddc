package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat user bound to the car's account.
 */
public class TxAccount implements Parcelable {

    private String userId;

    private String nickName;

    public TxAccount(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    protected TxAccount(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
    }

    public static final Creator<TxAccount> CREATOR = new Creator<TxAccount>() {
        @Override
        public TxAccount createFromParcel(Parcel in) {
            return new TxAccount(in);
        }

        @Override
        public TxAccount[] newArray(int size) {
            return new TxAccount[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
    }

    @Override
    public String toString() {
        return "TxAccount{userId=" + userId + ", nickName=" + nickName + "}";
    }
}
