package com.lordaren.fireeye.lib.base.lifecycle.listeners;

/**
 * The applications front-end listener
 */
public interface IAppForeground {
    /**
     * Receives true on entering the foreground and false on leaving it.
     */
    void onForeground(boolean isForeground);
}
