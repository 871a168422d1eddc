/*
 * Holds a user's avatar URL, nickname and ID and carries them between processes as a Parcelable.
 * Fields are written and read in a fixed order (nickname, avatar URL, then ID), which is not their
 * declaration order; the writer and the Parcel constructor must keep that same order.
 */
package com.tencent.vrcommon.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class VrAccount implements Parcelable {

    /**
     * 头像url地址（可能为null或空）
     */
    private String mAvatarUrl;
    /**
     * 昵称
     */
    private String mNickName;
    /**
     * weCar号（可能为null或空）
     */
    private String mWeCarId;


    public VrAccount() {

    }

    /**
     *
     * @return 头像url地址（可能为null或空）
     */
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    /**
     *
     * @return 昵称
     */
    public String getNickName() {
        return mNickName;
    }

    /**
     *
     * @return weCar号（可能为null或空）
     */
    public String getWeCarId() {
        return mWeCarId;
    }



    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setWeCarId(String weCarId) {
        mWeCarId = weCarId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {


        // This order must match the reads in the Parcel constructor exactly, since Parcel strings
        // are positional; a null field is written as null and reads back as null.
        parcel.writeString(this.mNickName);
        parcel.writeString(this.mAvatarUrl);
        parcel.writeString(this.mWeCarId);


    }

    public static final Creator<VrAccount> CREATOR = new Creator<VrAccount>() {
        @Override
        public VrAccount createFromParcel(Parcel in) {
            return new VrAccount(in);
        }

        @Override
        public VrAccount[] newArray(int size) {
            return new VrAccount[size];
        }
    };


    /**
     * Reads in the same nickname, avatar, ID order as writeToParcel; a new field must be appended
     * at the same position in both methods, or every later value shifts.
     */
    protected VrAccount(Parcel in) {

        this.mNickName = in.readString();
        this.mAvatarUrl = in.readString();
        this.mWeCarId = in.readString();

    }
}
