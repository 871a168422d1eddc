/*
 * Groups the charge enums used by the vipnew code, plus vipExpireTime, a mutable static field
 * shared by every caller that defaults to 0.
 */
package cn.zenrevik.mod.vipnew;

public class MusicChargeConstant {
    public static long vipExpireTime = 0;

    public enum ActionType {
        PAY,
        OPEN_VIP,
        UPGRADE_VIP,
        RENEW_VIP,
        DOWNLOAD,
        ALBUM
    }

    /**
     * PLAY is what MusicChargeCheckImpl checks through MusicChargeUtils.hasAuth before playback.
     */
    public enum AuthType {
        PLAY,
        DOWNLOAD,
        EXPORT
    }

    /**
     * The trailing numbers match each constant's ordinal, so inserting or reordering constants
     * shifts them.
     */
    public enum MusicChargeEntrance {
        SINGLE_DOWNLOAD,//0
        BATCH_DOWNLOAD,//1
        SINGLE_LISTEN,//2
        BATCH_LISTEN,//3
        SINGLE_ADD_LIST,//4
        BATCH_ADD_LIST,//5
        SINGLE_FAVORITE_MUSIC,//6
        BATCH_COLLECT_LIST,//7
        AUTO_PLAY_CHECK_HAS_CACHE,//8
        AUTO_PLAY_CHECK_NO_CACHE,//9
        MUSIC_AUTO_DOWNLOAD,//10
        MUSIC_CLICK_DOWNLOAD,//11
        SINGLE_INTERCUT,//12
        BATCH_INTERCUT//13
    }

    public enum MusicChargePayLogType {
        SONG,
        ALBUM,
        VIP
    }

    public enum MusicChargeType {
        VIP,
        ALBUM,
        SONG,
        FREE,
        VIP_BUY,
        SONG_BUY,
        ALBUM_BUY,
        SONG_VIP,
        ALBUM_VIP
    }

    public enum MusicQualityType {
        F,
        S,
        H,
        L
    }

    public enum PopType {
        PLAY_SINGLE_ALBUM,
        PLAY_SINGLE_SONG,
        PLAY_SINGLE_OPEN_VIP,
        PLAY_SINGLE_UPGRADE_VIP,
        PLAY_SINGLE_RENEW_VIP,
        PLAY_BATCH_BUY,
        PLAY_BATCH_OPEN_VIP,
        PLAY_BATCH_UPGRADE_VIP,
        PLAY_BATCH_RENEW_VIP,
        DOWNLOAD_SINGLE_ALBUM,
        DOWNLOAD_SINGLE_SONG,
        DOWNLOAD_SINGLE_OPEN_VIP,
        DOWNLOAD_SINGLE_UPGRADE_VIP,
        DOWNLOAD_SINGLE_RENEW_VIP,
        DOWNLOAD_BATCH_BUY,
        DOWNLOAD_BATCH_OPEN_VIP,
        DOWNLOAD_BATCH_UPGRADE_VIP,
        DOWNLOAD_BATCH_RENEW_VIP,
        ONLY_OPEN_VIP,
        ONLY_UPGRADE_VIP,
        ONLY_RENEW_VIP,
        ONLY_BUY_ALBUM,
        NEW_RENEW_VIP,
        TWICE_POP,
        VIP_TO_MUSICPAY,
        FREE_BE_IS_FREE,
        FREE_BE_IS_BUYED,
        FREE_BE_IS_COST
    }
}
