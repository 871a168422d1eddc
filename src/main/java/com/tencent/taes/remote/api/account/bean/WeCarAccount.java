package com.tencent.taes.remote.api.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The car's account on the WeCar platform: its id, its channel and the WeChat user bound to it.
 */
public class WeCarAccount implements Parcelable {

    private String weCarId;

    private String channel;

    private TxAccount wxAccount;

    public WeCarAccount(String weCarId, String channel, TxAccount wxAccount) {
        this.weCarId = weCarId;
        this.channel = channel;
        this.wxAccount = wxAccount;
    }

    protected WeCarAccount(Parcel in) {
        weCarId = in.readString();
        channel = in.readString();
        wxAccount = in.readParcelable(TxAccount.class.getClassLoader());
    }

    public static final Creator<WeCarAccount> CREATOR = new Creator<WeCarAccount>() {
        @Override
        public WeCarAccount createFromParcel(Parcel in) {
            return new WeCarAccount(in);
        }

        @Override
        public WeCarAccount[] newArray(int size) {
            return new WeCarAccount[size];
        }
    };

    public String getWeCarId() {
        return weCarId;
    }

    public String getChannel() {
        return channel;
    }

    public TxAccount getWxAccount() {
        return wxAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(weCarId);
        dest.writeString(channel);
        dest.writeParcelable(wxAccount, flags);
    }

    @Override
    public String toString() {
        return "WeCarAccount{weCarId=" + weCarId + ", channel=" + channel + ", wxAccount=" + wxAccount + "}";
    }
}
