/*
 * Holds one VIP entitlement record in public fields and can be passed as Serializable or
 * Parcelable. writeToParcel and the Parcel constructor carry only the scalar membership fields, in
 * one fixed order. tags, products, type, category, oldUser and the charge-answer fields stay out
 * of the parcel. isValid treats the membership as active while its end time is later than the
 * server time.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.bean.TextPair;

import java.io.Serializable;
import java.util.List;

public class VipUserInfo implements Serializable, Parcelable {
    public static final Parcelable.Creator<VipUserInfo> CREATOR;
    public List<String> tags;
    public List<TextPair> products;
    public int vipLevel;
    public int status;
    public int payType;
    public int autoRenew;
    public int remainDays;
    public int source;
    public String title;
    public String subtitle;
    public String icon;
    public long vipStartTime;
    public long vipEndTime;
    public long trialEndTime;
    public String code;
    public long serverTime;
    /**
     * -1 marks an id that is not set; the parcel carries whatever value the field holds.
     */
    public int vipId = -1;
    public boolean subscribed;
    // "vip" and the membership kind ("VIP", "CARPLAY_VIP", ...) that VipMgrImpl looks an entry up by.
    public String type;
    public String category;
    public boolean oldUser;
    // The charge answer's entitlement of the user (MusicChargeTask2): product id, the "final"
    // list, play and download counts with their upper limits, and the entry's order (-1 unset).
    public String pid;
    public String finalInfo;
    public int playCount;
    public int playUpper;
    public int downCount;
    public int downUpper;
    public int order = -1;

    static {
        CREATOR = new Parcelable.Creator<VipUserInfo>() {
            @Override
            public VipUserInfo createFromParcel(Parcel parcel) {
                return new VipUserInfo(parcel);
            }

            @Override
            public VipUserInfo[] newArray(int size) {
                return new VipUserInfo[size];
            }
        };
    }

    public VipUserInfo() {
        // This constructor leaves vipEndTime and serverTime at 0, so isValid is false for a bare
        // instance.
        this.subscribed = false;
    }

    /**
     * vipEndTime -1 against serverTime 0 makes isValid return false for the default record.
     */
    public static VipUserInfo createDefault() {
        VipUserInfo vipUserInfo = new VipUserInfo();
        vipUserInfo.vipStartTime = 0L;
        vipUserInfo.vipEndTime = -1L;
        vipUserInfo.serverTime = 0L;
        return vipUserInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isValid() {
        // The end must be strictly later: vipEndTime 1000 with serverTime 999 gives true, and
        // equal values give false. Both times must use the same unit for the comparison to mean
        // anything.
        return this.vipEndTime > this.serverTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must match the Parcel constructor read for read; serverTime is last on both sides.
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
        parcel.writeInt(this.vipLevel);
        parcel.writeString(this.icon);
        parcel.writeLong(this.vipStartTime);
        parcel.writeLong(this.vipEndTime);
        parcel.writeLong(this.trialEndTime);
        parcel.writeString(this.code);
        parcel.writeInt(this.status);
        parcel.writeInt(this.remainDays);
        parcel.writeInt(this.autoRenew);
        parcel.writeInt(this.payType);
        parcel.writeInt(this.source);
        parcel.writeInt(this.vipId);
        parcel.writeByte(this.subscribed ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.serverTime);
    }

    /**
     * Reads in writeToParcel's order; fields not written there keep their declared defaults, e.g.
     * order -1, vipId -1 before the read, and null lists.
     */
    protected VipUserInfo(Parcel parcel) {
        this.subscribed = false;
        this.title = parcel.readString();
        this.subtitle = parcel.readString();
        this.vipLevel = parcel.readInt();
        this.icon = parcel.readString();
        this.vipStartTime = parcel.readLong();
        this.vipEndTime = parcel.readLong();
        this.trialEndTime = parcel.readLong();
        this.code = parcel.readString();
        this.status = parcel.readInt();
        this.remainDays = parcel.readInt();
        this.autoRenew = parcel.readInt();
        this.payType = parcel.readInt();
        this.source = parcel.readInt();
        this.vipId = parcel.readInt();
        this.subscribed = parcel.readByte() != 0;
        this.serverTime = parcel.readLong();
    }
}
