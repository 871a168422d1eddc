package cn.zenrevik.mod.vipnew;

public enum MusicChargeConstant$MusicQualityType {
    F,
    S,
    H,
    L
}
