/*
 * Holds one process-wide setting, the next-day report range, in a static field that starts at
 * 5400. It is reached through the singleton INSTANCE, and any int is accepted without checks.
 */
package com.lordaren.fireeye.lib.base;

public final class CommonCfgManager {
    public static final int DEFAULT_NEXT_DATA_REPORT_RANGE = 5400;
    public static final CommonCfgManager INSTANCE = new CommonCfgManager();
    private static int nextDayReportRange = 5400;

    private CommonCfgManager() {
    }

    public final int getNextDayReportRange() {
        return nextDayReportRange;
    }

    public final void setNextDayReportRange(int value) {
        nextDayReportRange = value;
    }
}
