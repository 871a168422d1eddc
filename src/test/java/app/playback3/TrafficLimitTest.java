package app.playback3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.util.ScaleUtils;
import cn.zenrevik.base.util.TrafficStatisticsUtils;

/**
 * Traffic saving: a limit saved while this month's usage is still below it applies at
 * once; one that usage already passed applies from next month, and this month keeps the default.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficLimitTest {
    @Test
    public void limitAppliesNowOrFromNextMonth() {
        int quality = TrafficUtils.INSTANCE.getQualityType();
        int cache = TrafficUtils.INSTANCE.getPlayCacheType();
        TrafficStatisticsUtils.INSTANCE.initData();
        TrafficUtils.INSTANCE.saveUserLimitTraffic(3f, quality);
        assertEquals(3f, TrafficUtils.INSTANCE.getSettingLimit(quality), 0f);
        assertEquals(3f * 1024, TrafficUtils.INSTANCE.getMonthLimit(quality), 0f);

        // Two gigabytes played today.
        for (int i = 0; i < 2; i++) {
            TrafficStatisticsUtils.addTraffic(CommandWord.CDN_PLAY, 1024 * 1024 * 1024);
        }
        assertEquals(2048f, ScaleUtils.getScaledValue(), 0.1f);
        TrafficUtils.INSTANCE.saveUserLimitTraffic(2f, cache);
        assertEquals(1f, TrafficUtils.INSTANCE.getSettingLimit(cache), 0f);
        assertEquals(1024f, TrafficUtils.INSTANCE.getMonthLimit(cache), 0f);
        // The quality limit saved earlier stays.
        assertEquals(3f, TrafficUtils.INSTANCE.getSettingLimit(quality), 0f);
    }
}
