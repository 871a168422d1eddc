/*
 * Public entry that forwards to the protected LogUtils.update().
 */
package cn.zenrevik.open.log;

public class LogHelper {
    public LogHelper() {
    }

    public static void update() {
        LogUtils.update();
    }
}
