/*
 * Holds one ANRWatchDog thread in a static field: start hands the work to MessageManager's
 * asyncRun, where any running watchdog is stopped before a new one is created and started, and
 * stop interrupts a live watchdog and clears the field.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;

import com.github.anrwatchdog.ANRWatchDog;

public class ANRWatchDogMgr {

    static volatile ANRWatchDog watchDog;

    public static void start() {
        MessageManager.getInstance().asyncRun(new Runner() {
            public void call() {
                // Stopping first means a repeated start replaces the old watchdog thread instead
                // of leaving it running beside the new one.
                stop();
                watchDog = new ANRWatchDog();
                watchDog.start();
            }
        });
    }

    public static void stop() {
        if (isRunning()) {
            watchDog.interrupt();
            watchDog = null;
        }
    }

    public static boolean isRunning() {
        return (watchDog != null && watchDog.isAlive());
    }
}
