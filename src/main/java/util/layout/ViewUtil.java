/*
 * Small layout helpers: list lookup with a clamped index, and dp-to-pixel conversion.
 */
package util.layout;

import cn.zenrevik.base.util.DeviceUtils2;
import app.widget.model.PositionData;

import java.util.List;

public class ViewUtil {

    /**
     * Clamps out-of-range indexes to the ends: with 3 items, 5 gives index 2 and -1 gives index 0;
     * an empty list throws.
     */
    public static PositionData getClamped(List<PositionData> list, int diff) {
        // 如果 diff 是有效的，返回对应的元素
        if (diff >= 0 && diff < list.size()) {
            return list.get(diff);
        }

        // 如果 diff 小于 0，返回第一个元素
        if (diff < 0) {
            return list.get(0);
        }

        // 否则，diff 大于等于列表大小，返回最后一个元素
        return list.get(list.size() - 1);
    }

    /**
     * Adding 0.5 rounds positive results to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28; negative values truncate toward zero instead.
     */
    public static int dpToPx(double value) {
        return (int) (value * DeviceUtils2.screenDensity + 0.5);
    }
}
