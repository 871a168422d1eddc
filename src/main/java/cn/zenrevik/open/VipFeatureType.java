package cn.zenrevik.open;

/**
 * @Description VIP特权类型
 */
public enum VipFeatureType {
    /**
     * 播放器音效
     */
    PLAYER_EFFECT,

    /**
     * 超清臻音
     */
    SUPER_SOUND_EFFECT,

    /**
     * This constant carries no code, like the others here, so only its name and ordinal identify
     * it.
     */
    RELAX,

    ZPGA501,

    /**
     * VIP音质
     */
    VIP_QUALITY,

    ZP20
}
