/*
 * Singleton facade over the RemoteServiceConnection singleton: bindService starts binding with the
 * caller's listener, and getPlayContent reads the play-content interface from that same
 * connection, holding no state itself.
 */
package app.player2;

import android.content.Context;

import cn.zenrevik.service.BaseServiceConnection;
import cn.zenrevik.service.remote.AIDLPlayContentInterface;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

/**
 * 远程服务管理
 */
public class RemoteServiceManager {
    private static final RemoteServiceManager instance = new RemoteServiceManager();

    public static RemoteServiceManager getInstance() {
        return instance;
    }

    public void bindService(Context context, BaseServiceConnection.ConnectionListener listener) {
        RemoteServiceConnection.getInstance().bind(context, listener);
    }

    public AIDLPlayContentInterface getPlayContent() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface();
    }

}
