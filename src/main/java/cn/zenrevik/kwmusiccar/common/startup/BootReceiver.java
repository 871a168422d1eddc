/*
 * On boot completion, turns on auto-play in PlayerStateManager when the boot-launch setting in
 * AppSettings is enabled. The receiver starts nothing itself, and a null intent or any other
 * action leaves the state unchanged.
 */
package cn.zenrevik.kwmusiccar.common.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogManager;

import cn.zenrevik.kwmusiccar.util.AppSettings;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogManager.info("BootReceiver", "Boot Completed and action  " );
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogManager.info("BootReceiver", "Boot Completed and action:" + action);
        // The action match ignores case; a null action fails the check before equalsIgnoreCase is
        // called.
        if (action != null && action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            boolean launchFlag = AppSettings.INSTANCE.isBootLaunchEnabled();
            LogManager.info("BootReceiver", "Boot Completed auto launcher app  :" + launchFlag);
            if (launchFlag) {
                PlayerStateManager.getInstance().setAutoPlay(true);
            }

        }
    }
}
