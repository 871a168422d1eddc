/*
 * Singleton ServiceConnection. When the service binds, it converts the binder to a
 * LanvaToAidlInterface through asInterface, sets the connected flag and tells an optional
 * BoolListener true. On disconnect it clears the interface, resets the flag and reports false.
 */
package cn.zenrevik.lanvato;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import sdk.login.BoolListener;

public class LanvaToServiceConnection implements ServiceConnection {

    private LanvaToAidlInterface aidlInterface;
    private boolean connected;
    private BoolListener listener;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        aidlInterface = LanvaToAidlInterface.LanvaToState.asInterface(service);
        Log.e("LanvaToService", "音乐盒后台服务连接成功");
        connected = true;
        if (listener != null) {
            listener.onChanged(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("LanvaToService", "音乐盒后台服务断开");
        aidlInterface = null;
        connected = false;
        if (listener != null) {
            listener.onChanged(false);
        }
    }

    private static LanvaToServiceConnection instance;

    private LanvaToServiceConnection() {}

    /**
     * Lazily creates the single instance; the method is synchronized so concurrent first calls
     * cannot create two.
     */
    public static synchronized LanvaToServiceConnection getInstance() {
        if (instance == null) {
            instance = new LanvaToServiceConnection();
        }
        return instance;
    }
}
