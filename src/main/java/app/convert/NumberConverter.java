package app.convert;

public final class NumberConverter {

    /**
     * The conversion rules are Kotlin's roundToInt and roundToLong (kotlin.math).
     */
    public static int toInt(double value) {
        return kotlin.math.MathKt.roundToInt(value);
    }

    public static long toLong(float value) {
        return kotlin.math.MathKt.roundToLong(value);
    }

}
