/*
 * Runs when a sync reply reports USER_INVALID and hands the case to the user info manager's
 * handleInvalidUser.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

class UserInvalidRunner extends MessageManager.Runner {

    final CloudMgrImpl owner;

    UserInvalidRunner(CloudMgrImpl owner) {
        this.owner = owner;
    }

    public void call() {
        ModMgr.getUserInfoMgr().handleInvalidUser();
    }
}
