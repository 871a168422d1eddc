package cn.zenrevik.unkeep.vip.charge;

/**
 * Holds the enums shared by the charge classes: audio quality, charge type, entry point and auth
 * type.
 */
public class MusicChargeConstant {

    /** 音乐类型 */
    public enum MusicQualityType
    {
        /** 蓝光母带音质 */
        BCMS,
        /** 真品乐音 */
        ZPLY,
        /** 真品格调 */
        ZPGA501,
        /** 蓝光超品 */
        DB,
        /** 超品hr */
        HR,
        /** 超品flac */
        F,
        /** 标准 */
        S,
        /** 高品质 */
        H,
        /** 流畅 */
        L
    }

    /** 授权类型 */
    public enum MusicChargeType
    {
        /** vip */
        VIP,
        /** 专辑 */
        ALBUM,
        /** 单曲 */
        SONG,
        /** 免费 */
        FREE,
        /** 空间购买 */
        VIP_BUY,
        /** 单曲购买 */
        SONG_BUY,
        /** 整专购买 */
        ALBUM_BUY,
        /** 单曲的VIP */
        SONG_VIP,
        /** 整专的VIP */
        ALBUM_VIP,
        /** 境外版支付 */
        OVERSEAS_PAY,
        /** 无数据 */
        NO_RESOURCE;
    }

    /** 事件入口 （下载，听歌，加列表）*/
    public enum MusicChargeEntrance {
        /**
         * 歌单里下单曲下载
         */
        SINGLE_DOWNLOAD,
        /**
         * 歌单里多选下载
         */
        BATCH_DOWNLOAD,
        /**
         * 单曲播放
         */
        SINGLE_LISTEN,
        /**
         * 歌单播放
         */
        BATCH_LISTEN,
        /**
         * 单曲加歌单
         */
        SINGLE_ADD_LIST,
        /**
         * 多选加歌单
         */
        BATCH_ADD_LIST,
        /**
         * 单曲加红心
         */
        SINGLE_FAVORITE_MUSIC,
        /**
         * 多选收藏歌单
         */
        BATCH_COLLECT_LIST,
        /**
         * 缓存播放自动计费
         * */
        AUTO_PLAY_CHECK_HAS_CACHE,
        /**
         * 在线播放自动计费
         * */
        AUTO_PLAY_CHECK_NO_CACHE,
        /**
         *  自动下载
         * */
        MUSIC_AUTO_DOWNLOAD,
        /**
         * 手动下载
         */
        MUSIC_CLICK_DOWNLOAD,
        /**
         * 单曲插播
         */
        SINGLE_INTERCUT,
        /**
         * 批量插播
         */
        BATCH_INTERCUT,
    }

    /**
     * Which operation an authorization is for.
     */
    public enum AuthType {
        PLAY,
        DOWNLOAD,
        EXPORT
    }

    /**
     * A shared mutable static with no synchronization; any reader must tolerate the value written
     * by any thread.
     */
    public static long timestamp;
}
