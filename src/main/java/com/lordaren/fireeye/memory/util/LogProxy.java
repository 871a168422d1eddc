/*
 * Logging interface with three methods, each taking a tag and a message.
 */
package com.lordaren.fireeye.memory.util;

public interface LogProxy {
    void i(String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
