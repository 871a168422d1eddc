/*
 * Contract for a tab bar host: build or clear its views, bind a ViewPager and a tab listener, and
 * receive the pager's scroll and selection callbacks.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

import androidx.viewpager.widget.ViewPager;

/**
 * 指示器+标题栏的容器
 *
 */

public interface IPagerContainer {
    void initViews();

    void setTabSelectedListener(TabSelectedListener listener);

    void clearViews();

    void setViewPager(ViewPager viewPager);

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
