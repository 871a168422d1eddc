/*
 * Shared download constants: a UI refresh interval, task status codes and a download thread limit
 * of 3. Statuses below 16 fit in four bits, while DOWNNING, COMPLETE, ERROR and DELETE (16 to 19)
 * all set 0b10000.
 */
package com.tencent.taes.cloudres.download;

public class DownloadConfig {
    public static final int SPEED_REFRESH_UI_TIME = 1000;  // 刷新UI时间

    public final static int STATUS_DEFAULT = 0b0000; //0
    public final static int STATUS_PAUSE = 0b0111; //7
    public final static int STATUS_RESUME = 0b1000; //8
    public final static int STATUS_WAIT = 0b1001; //9
    public final static int STATUS_START = 0b0110; //6
    public final static int STATUS_DOWNNING = 0b10000; //16
    public final static int STATUS_COMPLETE = 0b10001; //17
    public final static int STATUS_ERROR = 0b10010; //18
    public final static int STATUS_DELETE = 0b10011; //19

    public final static int MAX_DOWN_THREAD_COUNT = 3;
}
