package cn.zenrevik.base.util;

import java.text.DecimalFormat;

public class SafeMathUtils {

    public static float roundToOneDecimal(float value) {
        // Rounds to one decimal, e.g. 3.46 gives "3.5" and then 3.5f.
        DecimalFormat df = new DecimalFormat("#.0");
        return StringUtils.parseFloatOrZero(df.format(value));
    }

    public static int parseDigitsToInt(String value) {
        try {
            // Keeps only digits, e.g. "a1b2" gives 12; no digits, a null value or int overflow
            // give 0.
            return Integer.parseInt(value.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static double safeDivideDouble(double numerator, double denominator) {
        // Division by zero returns 0 instead of Infinity, NaN or an ArithmeticException.
        if (denominator == 0) return 0.0;
        return numerator / denominator;
    }

    public static float safeDivideFloat(float numerator, float denominator) {
        if (denominator == 0) return 0f;
        return numerator / denominator;
    }

    public static int safeDivideInt(int numerator, int denominator) {
        if (denominator == 0) return 0;
        return numerator / denominator;
    }

    public static long safeDivideLong(long numerator, long denominator) {
        if (denominator == 0) return 0L;
        return numerator / denominator;
    }

    /**
     * A zero divisor returns 0 instead of NaN.
     */
    public static float safeRemainderFloat(float numerator, float denominator) {
        if (denominator == 0) return 0f;
        return numerator % denominator;
    }

    public static int safeRemainderInt(int numerator, int denominator) {
        if (denominator == 0) return 0;
        return numerator % denominator;
    }

    public static long safeRemainderLong(long numerator, long denominator) {
        if (denominator == 0) return 0L;
        return numerator % denominator;
    }

    public static int parseIntValue(String value) {
        return StringUtils.parseIntOrZero(value);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return StringUtils.parseIntOrDefault(value, defaultValue);
    }

    public static long parseLongValue(String value) {
        return StringUtils.parseLongOrZero(value);
    }
}
