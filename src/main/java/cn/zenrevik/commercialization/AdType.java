package cn.zenrevik.commercialization;

/**
 * Ad slots of the screens. The code is the slot id sent to the ad server; the interval is how
 * many hours an ad of the slot stays cached (pop-ups show at most once a day).
 */
public enum AdType {
    HOME_BANNER(1, 1),
    HOME_POPUP(2, 24),
    RECOMMAND_VER_BANNER(3, 1),
    LIB_VER_BANNER(4, 1),
    BILLBOARD_BANNER(5, 1),
    VIP_BANNER(6, 1),
    ZHEN_XUAN_POPUP(7, 24),
    SEARCH_AD(8, 1),
    SEARCH_MUSIC_AD(9, 1),
    SEARCH_ALBUM_BANNER(10, 1);

    private final int code;
    private final int intervalHours;

    AdType(int code, int intervalHours) {
        this.code = code;
        this.intervalHours = intervalHours;
    }

    public int getCode() {
        return code;
    }

    public int getIntervalHours() {
        return intervalHours;
    }
}
