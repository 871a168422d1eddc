/*
 * Codes for message type; the floating toast is the only type, with code 1.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @Description: 消息类型枚举定义
 */

public enum IqtMessageType {
    // 悬浮广告
    TOAST_FLOATING(1);

    private int value;
    IqtMessageType(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}
