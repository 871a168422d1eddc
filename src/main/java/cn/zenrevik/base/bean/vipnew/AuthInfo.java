/*
 * Holds one authorization entry: its kind, level, quality, pay state, price, ratios, remark and
 * tag. Entries order by level from high to low, because compareTo returns the other entry's level
 * minus this one's. QualityAuthInfo reads these values when it builds a MusicAuthResult.
 */
package cn.zenrevik.base.bean.vipnew;

import android.text.TextUtils;

import java.io.Serializable;

public class AuthInfo
        implements Serializable, Comparable {
    private double price;
    private long expireTime;
    private String remark;
    private String tag;
    /**
     * rate, level, ratio and payState start at -1, so an unset value differs from a real 0.
     */
    private double rate = -1D;
    private String kind;

    private int level = -1;
    private double ratio = -1D;
    private String extra;
    private int payState = -1;
    private String quality;

    public AuthInfo() {
    }

    /**
     * Returns the argument's level minus this one's: with this at 3 and the argument at 1 the
     * result is -2, so this entry sorts first.
     */
    public int diffLevel(AuthInfo authinfo) {
        return authinfo.getLevel() - getLevel();
    }

    public int getLevel() {
        return level;
    }

    public double getPrice() {
        return price;
    }

    public double getRatio() {
        return ratio;
    }

    public double getRate() {
        return rate;
    }

    public int getPayState() {
        return payState;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getKind() {
        // A null or empty kind is replaced by "" and stored, so later calls and toString see the
        // empty string.
        if (TextUtils.isEmpty(kind)) {
            kind = "";
        }
        return kind;
    }

    public String getQuality() {
        if (TextUtils.isEmpty(quality)) {
            quality = "";
        }
        return quality;
    }

    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        return remark;
    }

    public String getTag() {
        // Unlike kind, quality and remark, the tag is returned as stored and may be null.
        return tag;
    }

    public void setRatio(double d) {
        ratio = d;
    }

    public void setLevel(int i) {
        level = i;
    }

    public void setExpireTime(long l) {
        expireTime = l;
    }

    public void setExtra(String s) {
        extra = s;
    }

    public void setRemark(String s) {
        remark = s;
    }

    public void setPrice(double v) {
        price = v;
    }

    public void setPayState(int i) {
        payState = i;
    }

    public void setKind(String s) {
        kind = s;
    }

    public void setQuality(String s) {
        quality = s;
    }

    public void setTag(String s) {
        tag = s;
    }

    public void setRate(double d) {
        rate = d;
    }

    public int compareTo(Object obj) {
        return diffLevel((AuthInfo) obj);
    }

    public String toString() {
        // Reads the fields directly, so a kind or quality that never went through its getter
        // prints as null.
        return "{" + kind + ":" + level + ":" + quality + "}";
    }

}
