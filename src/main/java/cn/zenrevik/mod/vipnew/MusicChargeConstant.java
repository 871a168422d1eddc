package cn.zenrevik.mod.vipnew;

public class MusicChargeConstant {
    public static long vipExpireTime = 0;
}
