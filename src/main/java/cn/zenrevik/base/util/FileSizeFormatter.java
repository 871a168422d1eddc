package cn.zenrevik.base.util;

import android.content.Context;

import java.util.Locale;

public class FileSizeFormatter {
    /**
     * A unit step happens only when the value exceeds 900, not 1024. For example, 950 bytes
     * becomes about 0.93KB, while 900 stays 900B. A null context yields an empty string.
     */
    private static String formatFileSizeWithLocale(Context context, long size, boolean compact, Locale locale) {
        if (context == null) {
            return "";
        }
        String unit = "B";
        float value = (float) size;
        if (value > 900.0f) {
            value /= 1024.0f;
            unit = "KB";
        }
        if (value > 900.0f) {
            value /= 1024.0f;
            unit = "MB";
        }
        if (value > 900.0f) {
            value /= 1024.0f;
            unit = "GB";
        }
        if (value > 900.0f) {
            value /= 1024.0f;
            unit = "TB";
        }
        if (value > 900.0f) {
            value /= 1024.0f;
            unit = "PB";
        }
        // Values below 1 always get two decimals. Values below 10 get one decimal and values below
        // 100 get none, but only in compact mode; otherwise both get two. Values of 100 and above
        // get none.
        String number = value < 1.0f ? StringUtils.formatWithLocale(locale, "%.2f", Float.valueOf(value)) : value < 10.0f ? compact ? StringUtils.formatWithLocale(locale, "%.1f", Float.valueOf(value)) : StringUtils.formatWithLocale(locale, "%.2f", Float.valueOf(value)) : value < 100.0f ? compact ? StringUtils.formatWithLocale(locale, "%.0f", Float.valueOf(value)) : StringUtils.formatWithLocale(locale, "%.2f", Float.valueOf(value)) : StringUtils.formatWithLocale(locale, "%.0f", Float.valueOf(value));
        return StringUtils.format("%s%s", number, unit);
    }

    public static String formatFileSize(Context context, long size) {
        return formatFileSizeWithLocale(context, size, false, Locale.US);
    }
}
