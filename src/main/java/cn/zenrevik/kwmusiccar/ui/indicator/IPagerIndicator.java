/*
 * Receives the pager's scroll and selection callbacks from its container, plus the list of title
 * bounds after each layout, so it can position itself.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import cn.zenrevik.kwmusiccar.ui.indicator.model.LocationModel;

import java.util.List;

/**
 * 导航栏里的指示器，支持itemview或通过{@link LocationModel}自己绘图
 */

public interface IPagerIndicator {
    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onLocationsChanged(List<LocationModel> locations);
}
