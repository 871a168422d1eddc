package com.tencent.taiutils;

/**
 * String helpers of the TAI libraries.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
