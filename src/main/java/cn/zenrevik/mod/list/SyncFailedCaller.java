/*
 * Tells cloud observers, through endSync(false), that a sync ended without success;
 * IHttpNotifyFailed queues it.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;

class SyncFailedCaller extends MessageManager.Caller {

    final CloudMgrImpl owner;

    SyncFailedCaller(CloudMgrImpl owner) {
        super();
        this.owner = owner;
    }

    public void call() {
        ((ICloudObserver)super.ob).ICloudObserver_endSync(false);
    }
}
