/*
 * Flat result of resolving one quality's offers: a charge type plus VIP, album and song fields
 * copied from the chosen AuthInfo. A value of -1 marks a level, discount or price as unset.
 * getPlayResult adds overseas and canAudio.
 */
package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;

public class MusicAuthResult implements Serializable {
    public int vipBitrate;
    public String vipKey;
    public double vipPrice;
    public MusicChargeConstant.MusicChargeType chargeType;
    public int songBitrate;
    /**
     * Written from the key by the song fill and from the extra by the VIP fill, so the last fill
     * wins.
     */
    public String songExtra;
    public int songLevel = -1;
    public double songOriginalPrice = -1;
    public String songFormat;
    public int albumBitrate;
    public long albumFileSize;
    public String albumKey;
    public double albumDiscount = -1;
    public int albumLevel = -1;
    public String albumFormat;
    public int vipLevel = -1;
    public double vipDiscount = -1;
    public String vipFormat;
    public boolean overseas = false;
    public boolean canAudio = false;
}
