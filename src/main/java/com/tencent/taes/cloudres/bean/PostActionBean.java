/*
 * Holds what the client should do after an update: one of three action codes plus a message
 * string.
 */
package com.tencent.taes.cloudres.bean;

public class PostActionBean {
    // 无需处理
    public static final int ACTION_NOTHING = 0;
    // 通知重启
    public static final int ACTION_NOTIFY_RESTART = 1;
    // 强制重启
    public static final int ACTION_FORCE_RESTART = 2;

    private String alertMsg = "";
    /**
     * Starts at -1, which matches no ACTION constant, so an unset type differs from
     * ACTION_NOTHING.
     */
    private int type = -1;

    public String getAlertMsg() {
        return alertMsg;
    }

    public void setAlertMsg(String alertMsg) {
        this.alertMsg = alertMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
