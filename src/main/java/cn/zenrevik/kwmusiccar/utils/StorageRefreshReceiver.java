/*
 * Broadcast receiver that calls StorageRefresher.refresh on every broadcast it gets, whatever the
 * action.
 */
package cn.zenrevik.kwmusiccar.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StorageRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StorageRefresher.refresh();
    }
}
