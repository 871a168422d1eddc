/*
 * Pool-thread job that parses a sync reply with parseResponse, then clears the owner's syncSession
 * and notifies observers of the outcome. A null body counts as failure.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

class SyncResponseTask implements Runnable {

    final CloudMgrImpl owner;

    final byte[] responseBytes;

    SyncResponseTask(CloudMgrImpl owner, byte[]responseBytes) {
        this.owner = owner;
        this.responseBytes = responseBytes;
    }

    public void run() {
        boolean ret = false;
        if(this.responseBytes != null) {
            ret = owner.parseResponse(this.responseBytes);
        }

        owner.syncSession = null;
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_CLOUD, new SyncResultCaller(this, ret));
    }
}
