/*
 * Maps audio quality levels between four forms: the enum constant, a server code from getCode, a
 * Chinese label from getLabel, and the lower-case short code used by fromShortCode and
 * toShortCode. It can also pick a level from a bitrate or from a stored ordinal. Unknown input is
 * handled differently by each lookup: fromDisplayName and fromOrdinal give FLUENT, while
 * fromShortCode and ofBitrate give null. The ZPGA501 code and parts of the short-code and bitrate
 * lookups read ZpgaConfig2 and AppConfig on every call, so their results follow the current
 * configuration.
 */
package cn.zenrevik.base.bean;

import android.text.TextUtils;

import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ZpgaConfig2;

/**
 * Constant order is part of the contract: isPerfectOrAbove and isBcmsOrAbove compare ordinals, and
 * fromOrdinal matches stored ordinals, so inserting or moving a constant changes those results.
 */
public enum MusicQuality {
    AUTO {
        @Override
        public String getCode() {
            // AUTO has no server code, so callers of getCode can get null.
            return null;
        }

        @Override
        public String getLabel() {
            return "自动";
        }
    },
    FLUENT {
        @Override
        public String getCode() {
            return "L";
        }

        @Override
        public String getLabel() {
            return "流畅";
        }
    },
    HIGHQUALITY {
        @Override
        public String getCode() {
            return "H";
        }

        @Override
        public String getLabel() {
            return "高品质";
        }
    },
    PERFECT {
        @Override
        public String getCode() {
            return "S";
        }

        @Override
        public String getLabel() {
            return "超品";
        }
    },
    LOSSLESS {
        @Override
        public String getCode() {
            return "F";
        }

        @Override
        public String getLabel() {
            return "无损";
        }
    },
    HIRES {
        @Override
        public String getCode() {
            return "HR";
        }

        @Override
        public String getLabel() {
            return "HiRes";
        }
    },
    AR501 {
        @Override
        public String getCode() {
            return "AR501";
        }

        @Override
        public String getLabel() {
            return "5.1音效";
        }
    },
    DB {
        @Override
        public String getCode() {
            return "DB";
        }

        @Override
        public String getLabel() {
            return "杜比全景声";
        }
    },
    ZPGA501 {
        @Override
        public String getCode() {
            // Unlike the other constants, this code is not fixed; it is whatever ZpgaConfig2
            // returns at the time of the call.
            return ZpgaConfig2.getInstance().getZpgaLabel();
        }

        @Override
        public String getLabel() {
            return "至臻全景声";
        }
    },
    ZPLY {
        @Override
        public String getCode() {
            return "ZPLY";
        }

        @Override
        public String getLabel() {
            return "至臻母带";
        }
    },
    BCMS {
        @Override
        public String getCode() {
            return "BCMS";
        }

        @Override
        public String getLabel() {
            return "伴唱";
        }
    };

    /**
     * Compares label with getLabel of each constant. Null gives FLUENT, and so does text that
     * matches no label, with one exception: "完美" maps to PERFECT. For example, "无损" gives LOSSLESS
     * and "" gives FLUENT.
     */
    public static MusicQuality fromDisplayName(String label) {
        if (label == null) {
            return FLUENT;
        }
        MusicQuality[] values = values();
        // The bound 11 equals the number of constants, so every label is compared; adding a
        // constant needs this bound raised to match.
        for (int i = 0; i < 11; i++) {
            MusicQuality musicQuality = values[i];
            if (musicQuality.getLabel().equals(label)) {
                return musicQuality;
            }
        }
        return "完美".equals(label) ? PERFECT : FLUENT;
    }

    /**
     * Compares index with ordinals in declaration order and returns the first match. For example,
     * 0 gives AUTO and 3 gives PERFECT, while an index with no match, such as -1 or 11, gives
     * FLUENT.
     */
    public static MusicQuality fromOrdinal(int index) {
        MusicQuality musicQuality = AUTO;
        if (index == musicQuality.ordinal()) {
            return musicQuality;
        }
        MusicQuality musicQuality2 = FLUENT;
        if (index == musicQuality2.ordinal()) {
            return musicQuality2;
        }
        MusicQuality musicQuality3 = HIGHQUALITY;
        if (index == musicQuality3.ordinal()) {
            return musicQuality3;
        }
        MusicQuality musicQuality4 = PERFECT;
        if (index == musicQuality4.ordinal()) {
            return musicQuality4;
        }
        MusicQuality musicQuality5 = LOSSLESS;
        if (index == musicQuality5.ordinal()) {
            return musicQuality5;
        }
        MusicQuality musicQuality6 = HIRES;
        if (index == musicQuality6.ordinal()) {
            return musicQuality6;
        }
        MusicQuality musicQuality7 = DB;
        if (index == musicQuality7.ordinal()) {
            return musicQuality7;
        }
        MusicQuality musicQuality8 = ZPGA501;
        if (index == musicQuality8.ordinal()) {
            return musicQuality8;
        }
        MusicQuality musicQuality9 = ZPLY;
        if (index == musicQuality9.ordinal()) {
            return musicQuality9;
        }
        MusicQuality musicQuality10 = BCMS;
        return index == musicQuality10.ordinal() ? musicQuality10 : musicQuality2;
    }

    /**
     * Matching is exact and case-sensitive, so "H" gives null, as do null, empty and unknown
     * codes. Several codes share one quality: "pp" and "ff" give LOSSLESS, and "dd4", "dd6", "dd7"
     * and "db" give DB.
     */
    public static MusicQuality fromShortCode(String shortCode) {
        if (TextUtils.isEmpty(shortCode)) {
            return null;
        }
        if ("auto".equals(shortCode)) {
            return AUTO;
        }
        if ("s".equals(shortCode)) {
            return FLUENT;
        }
        if ("h".equals(shortCode)) {
            return HIGHQUALITY;
        }
        if ("p".equals(shortCode)) {
            return PERFECT;
        }
        if ("pp".equals(shortCode)) {
            return LOSSLESS;
        }
        if ("ff".equals(shortCode)) {
            return LOSSLESS;
        }
        // "hr" and "hires" skip this block and reach the last line, which gives HIRES only while
        // AppConfig.isHiresEnabled() is true and null otherwise.
        if (!"hr".equals(shortCode) && !"hires".equals(shortCode)) {
            // The configured ZPGA501 name and "zply" resolve only while supreme quality is
            // enabled; otherwise they fall through and end as null.
            if (ZpgaConfig2.getInstance().getZpgaName().equals(shortCode) && AppConfig.isSupremeQualityEnabled()) {
                return ZPGA501;
            }
            if ("zply".equals(shortCode) && AppConfig.isSupremeQualityEnabled()) {
                return ZPLY;
            }
            // "dd4" and "dd7" skip this block and reach the DB return below.
            if (!"dd4".equals(shortCode) && !"dd7".equals(shortCode)) {
                if ("dd6".equals(shortCode) || "db".equals(shortCode)) {
                    return DB;
                }
                if ("bcms".equals(shortCode)) {
                    return BCMS;
                }
                return null;
            }
            return DB;
        }
        return AppConfig.isHiresEnabled() ? HIRES : null;
    }

    /**
     * True for exactly these five values; any other bitrate gives false, even one inside the same
     * range.
     */
    public static boolean isSpecialBitrate(int bitrate) {
        if (bitrate != 20201 && bitrate != 20501 && bitrate != 24000 && bitrate != 20900 && bitrate != 22000) {
            return false;
        }
        return true;
    }

    /**
     * Upper bounds are checked in order and the first one bitrate does not exceed wins: 96 gives
     * FLUENT, 320 gives PERFECT, 1500 gives LOSSLESS and 5000 gives DB. Zero and negative values
     * give FLUENT.
     */
    public static MusicQuality ofBitrate(int bitrate) {
        if (bitrate <= 96) {
            return FLUENT;
        }
        if (bitrate <= 128) {
            return HIGHQUALITY;
        }
        if (bitrate <= 999) {
            return PERFECT;
        }
        if (bitrate <= 2000) {
            return LOSSLESS;
        }
        if (bitrate <= 4000) {
            return HIRES;
        }
        if (bitrate <= 11700) {
            return DB;
        }
        // 24000 is matched exactly before the configured bound, so it gives ZPGA501 even when the
        // sample rate is lower.
        if (bitrate == 24000) {
            return ZPGA501;
        }
        // This check runs before the ZPLY and BCMS bounds, so with a sample rate of 20900 or more
        // every value from 11701 to 20900 gives ZPGA501 and none reaches ZPLY.
        if (bitrate <= ZpgaConfig2.getInstance().getSampleRate()) {
            return ZPGA501;
        }
        if (bitrate <= 20900) {
            return ZPLY;
        }
        if (bitrate <= 22000) {
            return BCMS;
        }
        // Values past every bound, and past the sample rate, give null.
        return null;
    }

    /**
     * Null and AUTO give "auto", FLUENT gives "s" and LOSSLESS gives "pp". fromShortCode accepts
     * more codes than this produces; for example, it also takes "hr" and "ff".
     */
    public static String toShortCode(MusicQuality musicQuality) {
        String shortCode = "auto";
        if (musicQuality == null) {
            return "auto";
        }
        switch (musicQuality) {
            case AUTO:
                break;
            case FLUENT:
                shortCode = "s";
                break;
            case HIGHQUALITY:
                shortCode = "h";
                break;
            case PERFECT:
                shortCode = "p";
                break;
            case LOSSLESS:
                shortCode = "pp";
                break;
            case HIRES:
                shortCode = "hires";
                break;
            case AR501:
                shortCode = "ar501";
                break;
            case DB:
                shortCode = "db";
                break;
            case ZPGA501:
                shortCode = "zpga501";
                break;
            case ZPLY:
                shortCode = "zply";
                break;
            case BCMS:
                shortCode = "bcms";
                break;
            default:
                shortCode = null;
                break;
        }
        return shortCode;
    }

    /**
     * AUTO returns null, ZPGA501 a configured value, and every other constant a fixed string.
     */
    public abstract String getCode();

    /**
     * fromDisplayName matches on this label.
     */
    public abstract String getLabel();

    /**
     * BCMS is the last constant, so only BCMS passes this ordinal test.
     */
    public boolean isBcmsOrAbove() {
        return ordinal() >= BCMS.ordinal();
    }

    public boolean isDb() {
        return this == DB;
    }

    /**
     * True for PERFECT and every constant declared after it: LOSSLESS, HIRES, AR501, DB, ZPGA501,
     * ZPLY and BCMS.
     */
    public boolean isPerfectOrAbove() {
        return ordinal() >= PERFECT.ordinal();
    }

    public boolean isLossless() {
        return this == LOSSLESS;
    }

    public boolean isHires() {
        return this == HIRES;
    }

    public boolean isHiresQuality() {
        return this == HIRES;
    }

    public boolean isPerfect() {
        return this == PERFECT;
    }

    public boolean isZpgaSurround() {
        return this == ZPGA501;
    }

    public boolean isZply() {
        return this == ZPLY;
    }

    // ---- Other names the callers use ----

    /** The label shown to the user, e.g. "无损音质". */
    public String getDisplayName() {
        return getLabel();
    }

    /**
     * Returns the label, not the constant name that name() gives.
     */
    public String getName() {
        return getLabel();
    }

    /** The short code of the quality (see getCode). */
    public String getKey() {
        return getCode();
    }

    public boolean isHiRes() {
        return isHires();
    }

    /** Dolby: the DB quality. */
    public boolean isDolby() {
        return isDb();
    }

    public boolean isZpga501() {
        return isZpgaSurround();
    }

    /** By ordinal; unknown values give FLUENT (see fromOrdinal). */
    public static MusicQuality fromIndex(int index) {
        return fromOrdinal(index);
    }

    /**
     * fromValue, fromCode and ordinalToMusicQuality all take an ordinal int and delegate to
     * fromOrdinal; fromCode does not parse getCode strings.
     */
    public static MusicQuality fromValue(int index) {
        return fromOrdinal(index);
    }

    public static MusicQuality fromCode(int index) {
        return fromOrdinal(index);
    }

    public static MusicQuality ordinalToMusicQuality(int index) {
        return fromOrdinal(index);
    }

    /**
     * Delegates to ofBitrate, so the result can be null.
     */
    public static MusicQuality getQualityFromBitrate(int bitrate) {
        return ofBitrate(bitrate);
    }
}
