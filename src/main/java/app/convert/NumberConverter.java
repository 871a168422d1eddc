package app.convert;

public final class NumberConverter extends NumberBase {

    /**
     * The conversion rules come from NumberBase.doubleToInt.
     */
    public static int toInt(double value) {
        return NumberBase.doubleToInt(value);
    }

    public static long toLong(float value) {
        return NumberBase.floatToLong(value);
    }

}
