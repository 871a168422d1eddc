package freeplay;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.limitfreeplay.ZenraTroInfo;
import cn.zenrevik.mod.limitfreeplay.ZenraTroItem;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayConfig;
import cn.zenrevik.mod.limitfreeplay.ZenraTroPlayImpl;

/**
 * The one entry to the limited-free service for players, charge checks and screens.
 */
public final class MusicLimitChecker {
    private static final ZenraTroPlayImpl SERVICE = new ZenraTroPlayImpl();

    private MusicLimitChecker() {
    }

    public static void init() {
        SERVICE.init();
    }

    public static boolean isLimited(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean isLimitMusic(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean isLimitedFreeSong(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean isZenraTro(Music music) {
        return SERVICE.isFreeMusic(music);
    }

    public static boolean canPlayLimitedFree(Music music, boolean showTip) {
        return SERVICE.checkPlayable(music, showTip);
    }

    public static ZenraTroInfo getZenraTroInfo(String rid) {
        return SERVICE.getZenraTroInfo(rid);
    }

    public static ZenraTroPlayConfig getLimitInfo(long rid) {
        return SERVICE.getConfigOfRid(String.valueOf(rid));
    }

    public static long getRemainingMillis(String rid) {
        return SERVICE.getRemainTime(rid);
    }

    public static int getRemainingTimes(String rid) {
        return SERVICE.getRemainTimes(rid);
    }

    public static boolean isZenraTroEnabled() {
        return SERVICE.isZenraTroEnabled();
    }

    public static ZenraTroPlayConfig getZenraTroConfig(String position) {
        return SERVICE.getConfig(position);
    }

    public static ZenraTroItem getItem(String position) {
        return SERVICE.getItem(position);
    }

    public static boolean isGxhMcActive() {
        return SERVICE.getConfig("gxh_mc") != null;
    }

    public static boolean isDailyRecomFree() {
        return isGxhMcActive();
    }

    public static boolean isGuessLikeActive() {
        return SERVICE.getConfig("guess_like") != null;
    }

    public static boolean isLikeRecFree() {
        return isGuessLikeActive();
    }

    public static ZenraTroInfo findLimitInfo(String title) {
        return SERVICE.findInfo(title);
    }
}
