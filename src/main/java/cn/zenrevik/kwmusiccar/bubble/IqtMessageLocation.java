/*
 * Codes for where a bubble is placed; HomeBubblePopupWindow inflates a layout only for AVATAR and
 * the two minibar values.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @Description: 气泡放置的位置
 */

public enum IqtMessageLocation {
    // 默认
    NONE(0),
    // 头像气泡
    AVATAR(1),
    // 迷你栏订阅气泡
    MINIBAR_SUBSCRIBE(11),
    // 迷你栏整体气泡
    MINIBAR_WHOLE(12),
    ;


    private int value;
    IqtMessageLocation(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}
