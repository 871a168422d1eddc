/*
 * Formats a byte count as megabytes with one decimal place.
 */
package com.tencent.wecar.tts.larklite.utils;

public class MemFormat {

    /**
     * 格式化内存大小成MB单位的字符串
     */
    public static String formatSize2StrMb(Long bTotalSize) {
        // Null or negative input yields the unknown-size placeholder instead of a number; example:
        // 1572864 bytes gives "1.5M".
        if (bTotalSize == null || bTotalSize < 0) {
            return "未知";
        }
        float mbSize = (float) (bTotalSize / 1024.0 / 1024);
        return String.format("%.1f", mbSize) + "M";
    }

}
