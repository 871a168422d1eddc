package com.lordaren.fireeye.lib.base.api;

/**
 * Log output the host can hand to FireEye (FireEye.setLogDelegate).
 */
public interface IFireEyeLog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
