/*
 * Callbacks one tab title gets as pages scroll, with progress ratios and direction, plus the
 * content bounds it reports for width fitting and indicator placement.
 */
package cn.zenrevik.kwmusiccar.ui.indicator;

/**
 * 导航栏中间的页面标题，支持自定义ItemView或其他非View的绘图（如绘制文本）
 */
public interface IPagerTitle {
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
