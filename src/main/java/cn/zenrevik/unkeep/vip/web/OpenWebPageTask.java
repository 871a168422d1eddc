/*
 * Deferred task that opens a new web page from a "control_inapp_url" command; JsonActionTask posts
 * it 500 ms after handling that command.
 */
package cn.zenrevik.unkeep.vip.web;

import a1.EventCenter;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

class OpenWebPageTask extends EventCenter.Task {

    final JsonActionTask task;

    OpenWebPageTask( JsonActionTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1953] >> 7) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 15632).isSupported) {
            return;
        }
        // Goes through the task's owner, so the bridge's login and window state decide how the
        // page opens.
        this.task.owner.openNewWebPage(task.pageJson);
    }
}
