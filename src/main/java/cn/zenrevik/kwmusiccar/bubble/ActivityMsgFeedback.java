/*
 * Maps the feedback codes a bubble sends before it closes to enum constants, and maps codes back
 * to constants through fromValue.
 */
package cn.zenrevik.kwmusiccar.bubble;

/**
 * 气泡由于某种原因 finish 之前发送的反馈
 */
public enum ActivityMsgFeedback {
    /**
     * 点击气泡
     */
    CLICK_FLOATING(0x01),
    /**
     * 气泡弹窗后，时间到正常自动关闭，发送反馈
     */
    AUTO_CLOSED(0x2711),

    /**
     * 气泡弹窗后，被其他事件所抢占
     */
    REPLACED(0x2712),
    ;
    /**
     * The code given to the constructor, returned by getValue and matched by fromValue.
     */
    int value;

    ActivityMsgFeedback(int i) {
        value = i;
    }

    /**
     * Scans the constants in order; any code that matches none returns null, so callers must check
     * the result.
     */
    public static ActivityMsgFeedback fromValue(int feedBack) {
        for (ActivityMsgFeedback flag : ActivityMsgFeedback.values()) {
            if (feedBack == flag.value) {
                return flag;
            }
        }
        return null;
    }

    public int getValue() {
        return this.value;
    }
}
