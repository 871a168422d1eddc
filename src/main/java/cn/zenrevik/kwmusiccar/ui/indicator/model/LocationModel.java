/*
 * Holds one indicator option's pixel box plus the horizontal span of its content, and derives the
 * box's height, width and horizontal centre.
 */
package cn.zenrevik.kwmusiccar.ui.indicator.model;

/**
 * 指示器，各个选项的位置
 */
public class LocationModel {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int getHeight() {
        return bottom - top;
    }

    public int getWidth() {
        return right - left;
    }

    public int getCenterX() {
        return left + getWidth() / 2;
    }
}
