package cn.zenrevik.mod.vipnew;

public enum MusicChargeConstant$ActionType {
    PAY,
    OPEN_VIP,
    UPGRADE_VIP,
    RENEW_VIP,
    DOWNLOAD,
    ALBUM
}
