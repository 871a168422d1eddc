/*
 * Receives config-change broadcasts and passes the changed section and key to AccountListener
 * callbacks through MessageBus. Intents with any other action are ignored, and a missing section
 * becomes an empty string before it is passed on.
 */
package cn.zenrevik.changtingkit.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.base.task.AccountListener;
import app.message.MessageBus;
import app.message.MessageType;

import cn.zenrevik.base.log.LogMgr;

public class ConfigChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        if (!"cn.zenrevik.ixrovik.action.ConfigChanged".equals(data.getAction())) {
            return;
        }
        String section = data.getStringExtra("section");
        if (section == null) {
            section = "";
        }
        String key = data.getStringExtra("key");
        LogMgr.log("config-receiver", String.format("config changed: %s,%s", new Object[]{section, key}));
        // The anonymous class below may only capture effectively final locals; section is
        // reassigned above, so it is copied here, while key is never reassigned and is captured
        // directly.
        String changedSection = section;
        MessageBus.getInstance().subscribe(MessageType.CONFIG_CHANGED, new MessageBus.TypedCallback<AccountListener>() {
            @Override
            public void call() {
                this.ob.onAccountUpdate(changedSection, key);
            }
        });
    }
}
