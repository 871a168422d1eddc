/*
 * Sorts an hour of the day into one of four named periods, with UNKNOWN as the fallback; each
 * constant carries an id and an inclusive start and end hour.
 */
package cn.zenrevik.kwmusiccar.util;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.util.Calendar;

public enum TimePeriod {

    /**
     * The ranges are inclusive and together cover every hour 0–23 exactly once: 6–11, 12–16,
     * 17–19, and 20–23 plus 0–5 for NIGHT.
     */
    MORNING(1, 6, 11),
    AFTERNOON(2, 12, 16),
    EVENING(3, 17, 19),
    NIGHT(4, 20, 5),
    UNKNOWN(-1, -1, -1);

    private final int id;
    public final int startHour;
    public final int endHour;

    TimePeriod(int id, int startHour, int endHour) {
        this.id = id;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans the constants in declaration order and returns the first whose range holds the
     * calendar's 24-hour HOUR_OF_DAY. For example, hour 3 fails the first three constants and
     * matches NIGHT through 3 <= 5, while hour 22 matches NIGHT through 22 >= 20.
     */
    public static TimePeriod fromCalendar(Calendar calendar) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[702] >> 1) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(calendar, null, 5618);
            if (proxyResult.isSupported) {
                return (TimePeriod) proxyResult.result;
            }
        }
        // A null calendar yields UNKNOWN. UNKNOWN's -1 range never matches a real hour, so apart
        // from the proxy path, this is how UNKNOWN is returned.
        if (calendar == null) {

            return TimePeriod.UNKNOWN;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        for (TimePeriod timePeriod : TimePeriod.values()) {
            if (timePeriod == TimePeriod.NIGHT) {
                // the night period wraps around midnight
                if ((hour >= timePeriod.startHour) || (hour <= timePeriod.endHour)) {

                    return timePeriod;
                }
            } else {
                if ((hour >= timePeriod.startHour) && (hour <= timePeriod.endHour)) {

                    return timePeriod;
                }
            }
        }
        return UNKNOWN;
    }
}
