/*
 * Holds static build switches and checks. Most methods return fixed values, and the date checks
 * only consult the clock when isDisabled is true, which it is not. The pay switch isEnabled drives
 * isPayVersionEnabled, shouldHide picks a rule by getMode, and hasValidVin reads the VIN from
 * BaseDisplayUtils.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.log.LogUtil;
import cn.zenrevik.base.bean.Music;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeatureGate {
    private static final String tag = "s3";
    /**
     * Parses the cutoff string as a calendar day, giving the local midnight at its start; the one
     * instance is shared by both date checks.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

    public FeatureGate() {
    }

    public static boolean isDisabled() {
        return false;
    }

    /** Test build: shows the "contact business for the release version" notice. */
    public static boolean isTestBuild() {
        return false;
    }

    /** Trial build: shows the expiry-date notice. */
    public static boolean isTrialBuild() {
        return false;
    }

    /** Time-limited build: stops working after the cutoff date (see isBeforeCutoff). */
    public static boolean isTimeLimitedBuild() {
        return isDisabled();
    }

    /**
     * Whether the pay version sent with the music auth info is taken over into Music.payVersion.
     * Follows the pay switch (isEnabled).
     */
    public static boolean isPayVersionEnabled() {
        return isEnabled();
    }

    public static boolean isAllowed() {
        return true;
    }

    public static int getMode() {
        return 0;
    }

    public static String getCutoffDate() {
        return "20181009";
    }

    public static String getCutoffDateText() {
        return "20181009";
    }

    public static boolean hasValidVin() {
        String vinCode = BaseDisplayUtils.getVinCode();
        LogUtil.logInfoMessage(tag, "vinCode: " + vinCode);
        // Passes when the VIN is not used as the id, or when it is and is non-empty.
        return !BaseDisplayUtils.useVinCodeId() || !TextUtils.isEmpty(vinCode);
    }

    public static boolean isBeforeCutoff() {
        // With isDisabled fixed at false this branch always returns true, so the clock is never
        // read.
        if (!isDisabled()) {
            return true;
        } else {
            Date now = new Date(System.currentTimeMillis());
            Date cutoff = null;

            try {
                cutoff = formatter.parse("20181009");
            } catch (Exception e) {
                ;
            }

            // The cutoff is the start of its day, so the whole cutoff day already counts as past.
            return now.before(cutoff);
        }
    }

    public static boolean isCutoffSoon() {
        if (!isDisabled()) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            Date cutoff = null;

            try {
                cutoff = formatter.parse("20181009");
            } catch (Exception e) {
                ;
            }

            if (cutoff == null) {
                return false;
            } else {
                long dayMillis = 86400000L;
                // Integer division truncates, so 6.9 days left counts as 6 and returns true; any
                // time after the cutoff gives zero or less and also returns true.
                return (cutoff.getTime() - now) / dayMillis <= 6L;
            }
        }
    }

    /** Pay switch: while off, Music reports no song, album or book pay at all. */
    public static boolean isEnabled() {
        return true;
    }

    public static boolean shouldHide(Music music) {
        if (music == null) {
            return false;
        } else {
            // getMode returns 0, so any non-null music takes case 0 and is hidden. Modes 1 to 3
            // add conditions in turn: not restricted, then also qualified, then also eligible; an
            // unknown mode hides.
            int mode = getMode();
            switch(mode) {
                case 0:
                    return true;
                case 1:
                    return !music.isRestricted();
                case 2:
                    return !music.isRestricted() && music.isQualified();
                case 3:
                    return !music.isRestricted() && music.isQualified() && music.isEligible();
            }
            return true;
        }
    }
}
