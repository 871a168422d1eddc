package cn.zenrevik.base.util;

/**
 * 播放状态监听器相关方法，均为空实现。
 */
public final class SysMediaPlayHelperListeners {

    /**
     * 空实现，不做任何处理。
     *
     * @param listener 监听回调实例
     */
    public static void addListener(SysMediaPlayHelper.PlayListener listener) {
    }

    /**
     * 空实现，不做任何处理。
     *
     * @param listener 监听回调实例
     */
    public static void removeListener(SysMediaPlayHelper.PlayListener listener) {
    }

    /**
     * 空实现，不做任何处理。
     *
     * @param listener 监听回调实例
     */
    public static void clearListeners(SysMediaPlayHelper.PlayListener listener) {
    }
}
