/*
 * Codes for bubble size; adaptive size is the only option, read as an int through getValue.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @Description: 气泡大小
 */

public enum IqtMessageSizeType {

    Adaptive(1); // 自适应

    private int value;
    IqtMessageSizeType(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}
