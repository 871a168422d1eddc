package cn.zenrevik.mod.vipnew;

public enum MusicChargeConstant$AuthType {
    PLAY,
    DOWNLOAD,
    EXPORT
}
