/*
 * Logs each broadcast it receives and asks the NetworkMonitor singleton to update its state only
 * for connectivity-change actions. It then logs whether the monitor reports a network.
 */
package cn.zenrevik.kwmusiccar.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.zenrevik.kwmusiccar.utils.Logger2;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStatusReceiver";

    /**
     * Package-private, so only code in this package can create the receiver.
     */
    NetworkConnectChangedReceiver() {
        Logger2.d(TAG, "NetworkConnectChangedReceiver()");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.d(TAG, "net state change action = " + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkMonitor.getInstance().updateNetworkState();
        }
        Logger2.d(TAG, "hasNetWork check = " + NetworkMonitor.getInstance().hasNetwork());


    }
}
