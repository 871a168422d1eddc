/*
 * Answers gating questions for the player: whether the build is still before its expiry date,
 * whether the VIN check passes, whether a Music item may play at the user's level, and fixed
 * feature flags. The dates and dev mode are constants, so the expiry methods only parse dates when
 * isDevMode returns true.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidUtils {

    private static final String TAG = ValidUtils.class.getSimpleName();
    /**
     * Parses the yyyyMMdd strings from getVersionDate, so 20181009 becomes midnight of that day in
     * the default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public static String getVersionDate() {
        return "20181009";
    }

    public static String getBuildDate() {
        return "20181009";
    }

    public static boolean isDevMode() {
        return false;
    }

    public static boolean isBeforeExpiry() {
        // Outside dev mode expiry is not enforced and the build always counts as before expiry.
        if (!isDevMode()) {
            return true;
        }
        final Date currentDate = new Date(System.currentTimeMillis());
        Date expiryDate = null;
        try {
            expiryDate = DATE_FORMAT.parse(getVersionDate());
        } catch (Exception e) {
        }
        return currentDate.before(expiryDate);
    }

    /**
     * 判断vin是否有效，无有效vin地址的机型不会去检查vin的有效性，此外，如果有获取到vin，则表示有效
     */
    public static boolean hasValidVin() {
        String vinCode = DeviceUtils.getVinCode();
        LogMgr.e(TAG, "vinCode: " + vinCode);
        // Devices without VIN support pass regardless of the code; on supported devices any
        // non-empty VIN passes.
        if (DeviceUtils.isVinSupported()) {
            return !android.text.TextUtils.isEmpty(vinCode);
        }
        return true;
    }

    public static boolean canPlay(Music music) {
        if (music == null) {
            return false;
        }
        int level = getUserLevel();
        switch (level) {
            case 0:
                return true;
            case 1:
                return !music.isNoCopyRight();
            case 2:
                return !music.isNoCopyRight() && music.isPlayFree();
            case 3:
                return !music.isNoCopyRight() && music.isPlayFree() && music.isDownloadFree();
            default:
                return true;
        }
    }

    /**
     * 用户级别
     */
    public static int getUserLevel() {
        return 0;
    }

    public static boolean isPrimaryDisabled() {
        return false;
    }

    public static boolean isSecondaryDisabled() {
        return false;
    }

    public static boolean isPrimaryEnabled() {
        return true;
    }

    public static boolean isSecondaryEnabled() {
        return true;
    }

    public static boolean isExpiringSoon() {
        if (!isDevMode()) {
            return false;
        }
        final long currentTime = System.currentTimeMillis();
        Date versionDate = null;
        try {
            versionDate = DATE_FORMAT.parse(getVersionDate());
        } catch (Exception e) {
        }
        if (versionDate == null) {
            return false;
        }
        // Integer division truncates toward zero: with the version date 3.5 days ahead this gives
        // 3, which is at most 6, so the result is true. A date already past gives a negative
        // difference, which also returns true.
        return (versionDate.getTime() - currentTime) / 86400000L <= 6L;
    }

}
