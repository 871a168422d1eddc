package cn.zenrevik.open.base;

/**
 * @Description 小喇叭提示示定义
 */
public enum MusicChargeType {
    /**
     * 喇叭类型: 免费
     */
    FREE {},

    /**
     * 喇叭类型: 需要开通VIP
     */
    NEED_VIP {},

    /**
     * 喇叭类型: 购买单曲
     */
    NEED_SONG {},

    /**
     * 喇叭类型: 购买专辑
     */
    NEED_ALBUM {},

    /**
     * 喇叭类型: VIP或购买单曲
     */
    NEED_VIP_SONG {},

    /**
     * 喇叭类型: VIP或购买专辑
     */
    NEED_VIP_ALBUM {},

    /**
     * 下架
     */
    NO_COPYRIGHT {}
}
