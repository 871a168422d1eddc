/*
 * Wraps a parent BaseKuwoApp and starts AppHolder according to the process it runs in. onCreate
 * checks the process name: the main process gets full init and a process whose name ends in
 * ":remote" gets remote init, while any other process starts nothing. The system app,
 * notification, VIN code, debug-server flag and main process name all come from the wrapped
 * parent, and AppHolder stores the parent rather than this wrapper.
 */
package cn.zenrevik.changtingkit;

import android.app.Application;
import android.app.Notification;
import android.text.TextUtils;

import cn.zenrevik.base.BaseKuwoApp;
import cn.zenrevik.base.util.ProcessUtils;

public class KwChangTingApp extends BaseKuwoApp {
    private static final String TAG = "KwChangTingApp";
    private static final String REMOTE_SUFFIX = ":remote";
    private BaseKuwoApp proxy;

    public KwChangTingApp(BaseKuwoApp parent) {
        super(parent);
        // The parent is kept so the overrides below can forward to it.
        this.proxy = parent;
    }

    /**
     * An empty main process name from the parent makes this fall back to ProcessUtils' own
     * main-process test; otherwise the current process must match that exact name.
     */
    protected boolean isMainProcess() {
        String processName = getMainProcessName();
        if (TextUtils.isEmpty(processName)) {
            return ProcessUtils.isMainProcess(this.getSysApp());
        } else {
            return ProcessUtils.isCurrentProcess(this.getSysApp(), processName);
        }
    }

    protected boolean isRemoteProcess() {
        int pid = android.os.Process.myPid();
        String curProcess = ProcessUtils.getProcessNameByPid(this.getSysApp(), pid);
        // A process named, for example, "pkg:remote" matches, while an empty or unknown name never
        // does.
        return !TextUtils.isEmpty(curProcess) && curProcess.endsWith(REMOTE_SUFFIX);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.isMainProcess()) {
            // isStartServiceInForeground always returns false here, so init always receives false.
            AppHolder.init(this.proxy, isStartServiceInForeground());
        } else if (this.isRemoteProcess()) {
            AppHolder.initRemote(this.proxy);
        }
    }

    @Override
    public boolean isStartServiceInForeground() {
        return false;
    }

    @Override
    public void exitApp() {
        super.exitApp();
    }

    @Override
    public String getCarVinCode() {
        return this.proxy.getCarVinCode();
    }

    @Override
    public boolean isDebugServer() {
        return this.proxy.isDebugServer();
    }

    @Override
    public Notification getNotification() {
        return this.proxy.getNotification();
    }

    @Override
    public Application getSysApp() {
        return this.proxy.getSysApp();
    }

    @Override
    public String getMainProcessName() {
        return this.proxy.getMainProcessName();
    }
}
