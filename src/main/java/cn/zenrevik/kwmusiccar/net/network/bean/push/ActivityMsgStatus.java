/*
 * Maps the integer codes 1, 2 and 3 used in activity push status reports to enum constants and
 * back, through fromValue and getValue.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.push;

public enum ActivityMsgStatus {

    PUSH_ACCEPTED(1), // 已接收
    PUSH_EXECUTION(2), // 执行任务
    PUSH_INEXECUTION(3); // 放弃任务

    /**
     * ActivityMsgStatus的值.
     */
    int value;

    ActivityMsgStatus(int value) {
        this.value = value;
    }

    /**
     * 解析value.
     * @param value :
     * @return :
     */
    public static ActivityMsgStatus fromValue(int value) {
        ActivityMsgStatus[] msgStatuses = values();
        for (ActivityMsgStatus status : msgStatuses) {
            if (status.value == value) {
                return status;
            }
        }
        // Any other code, such as 0 or 4, yields null instead of throwing, so callers must check
        // the result.
        return null;
    }

    public int getValue() {
        return value;
    }
}
