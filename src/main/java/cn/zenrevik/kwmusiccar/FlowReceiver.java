/*
 * For every broadcast it receives, whatever the action, logs the action, then refreshes through
 * BroadcastUtils and notifies of the change, in that order.
 */
package cn.zenrevik.kwmusiccar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.kwmusiccar.utils.BroadcastUtils;
import cn.zenrevik.kwmusiccar.utils.Logger2;

public class FlowReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("FlowReceiver", "onReceive : " + intent.getAction());
        BroadcastUtils.refresh(context);
        BroadcastUtils.notifyChanged(context);
    }
}
