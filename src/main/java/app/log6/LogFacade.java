/*
 * initLog passes App's xlogWithAndroidLog flag to LogManager.applyShowLog, and refreshLog reruns
 * LogManager.updateLogState.
 */
package app.log6;

import cn.zenrevik.application.App;

public class LogFacade {

    public static void initLog() {
        setLogEnabled(App.getInstance().xlogWithAndroidLog());
    }

    public static void setLogEnabled(boolean enabled) {
        LogManager.applyShowLog(enabled);
    }

    public static void refreshLog() {
        LogManager.updateLogState();
    }

}
