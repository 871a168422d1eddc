/*
 * Delivers the parse outcome to cloud observers as endSync(success); it is true only when the
 * reply header result was "ok".
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICloudObserver;

class SyncResultCaller extends MessageManager.Caller {

    final SyncResponseTask owner;

    final boolean success;

    SyncResultCaller(SyncResponseTask owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    public void call() {
        ((ICloudObserver)super.ob).ICloudObserver_endSync(success);
    }
}
