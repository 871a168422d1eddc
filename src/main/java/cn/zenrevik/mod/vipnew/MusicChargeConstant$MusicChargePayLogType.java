package cn.zenrevik.mod.vipnew;

public enum MusicChargeConstant$MusicChargePayLogType {
    SONG,
    ALBUM,
    VIP
}
