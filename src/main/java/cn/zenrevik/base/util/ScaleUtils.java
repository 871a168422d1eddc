package cn.zenrevik.base.util;

public final class ScaleUtils {
    public static final float getTodayTraffic() {
        return TrafficStatisticsUtils.INSTANCE.getTodayUseTraffic();
    }

    /**
     * Today's usage plus the month's traffic, rounded to one decimal place.
     */
    public static final float getScaledValue() {
        return SafeMathUtils.roundToOneDecimal(getTodayTraffic() + TrafficStatisticsUtils.INSTANCE.getMonthTraffic());
    }

    private ScaleUtils() {
    }

    public static final ScaleUtils INSTANCE = new ScaleUtils();
}
