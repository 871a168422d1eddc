package cn.zenrevik.kwmusiccar.KwCarPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ads.AdManager;
import app.skin.SkinManager;

/**
 * Registered for TIME_TICK by TimeReceiverUtils (time-based skin mode, free listening mode): each
 * minute the skin follows the hour and the free mode state is refreshed.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            return;
        }
        SkinManager.getInstance().autoSwitchDeepMode();
        AdManager.getInstance().refreshFreeMode();
    }
}
