/*
 * Broadcast receiver that forwards the push_content string extra of each received intent to the
 * SceneEngine singleton.
 */
package com.tencent.sceneengine.tai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.sceneengine.SceneEngine;
import com.tencent.taiutils.log.TaiLogger;

public class SceneMsgReceiver extends BroadcastReceiver {
    private static final String logTag = SceneMsgReceiver.class.getSimpleName();

    public static final String PUSH_CONTENT = "push_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        TaiLogger.log(logTag, "onReceive");

        // getStringExtra returns null if the extra is absent, and that null is passed on
        // unchanged.
        String json = intent.getStringExtra(PUSH_CONTENT);

        SceneEngine.getInstance().onMessageReceived2(json, true);
    }
}
