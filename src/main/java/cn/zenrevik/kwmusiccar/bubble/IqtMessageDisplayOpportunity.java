/*
 * Codes for when a bubble may appear; the home page is the only option, with code 1.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * @apiNote 气泡弹出时机
 */

public enum IqtMessageDisplayOpportunity {
    // 首页
    FIRST_PAGE(1);

    private int value;
    IqtMessageDisplayOpportunity(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }
}
