/*
 * Holds the outcome of an authorization check: the chosen charge type plus the song, album and vip
 * details copied from the matching entries.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;

import java.io.Serializable;

public class MusicAuthResult implements Serializable {

    public MusicChargeConstant.MusicChargeType chargeType;
    public String albumQuality;
    public String albumRemark;
    public int albumLevel;
    public double albumRatio;
    public int albumPayState;
    public long albumExpireTime;
    public String vipQuality;
    public String vipRemark;
    public double vipPrice;
    public int vipLevel;
    public int vipPayState;
    public double vipRatio;
    public String songQuality;
    public String remark;
    public int songLevel;
    public int songPayState;
    public double ratio;

    /**
     * Pay states and ratios start at -1, so unfilled sections differ from a pay state of 0;
     * levels, prices and expiry stay 0 and chargeType stays null.
     */
    public MusicAuthResult() {
        songPayState = -1;
        ratio = -1D;
        vipPayState = -1;
        vipRatio = -1D;
        albumPayState = -1;
        albumRatio = -1D;
    }
}
