/*
 * Publishes an action outcome as a broadcast with a fixed intent action, the "kw-action" extra
 * and, when a result is given, its code, message and data extras. The two helpers send a success
 * either with no data or with the given data.
 */
package lanvato;

import android.content.Intent;

import cn.zenrevik.kwmusiccar.KwApp;

public class LanvaToBroadcaster {

    public static void send(String action, LanvaToResult result) {
        Intent intent = new Intent("cn.zenrevik.kwmusicauto.action.executor");
        intent.putExtra("kw-action", action);
        if (result != null) {
            result.writeToIntent(intent);
        }
        KwApp.getInstance().sendBroadcast(intent);
    }

    public static void sendAction(String action) {
        send(action, LanvaToResult.success());
    }

    public static void sendActionWithData(String action, String data) {
        send(action, LanvaToResult.ofData(data));
    }
}
