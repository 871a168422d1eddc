/*
 * Notifies cloud observers through startSync that synchronize2 has posted a sync request.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;

class SyncStartCaller extends MessageManager.Caller {

    final CloudMgrImpl owner;

    SyncStartCaller(CloudMgrImpl owner) {
        this.owner = owner;
    }

    public void call() {
        ((ICloudObserver)super.ob).ICloudObserver_startSync();
    }
}
