/*
 * Declares a five-method logging contract with tag and message, plus a tag-and-throwable error
 * variant.
 */
package com.tencent.qqmusic.geekbench.bean;

public interface ILogInterface {
    void i(String tag, String message);

    void d(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void e(String tag, Throwable tr);

}
