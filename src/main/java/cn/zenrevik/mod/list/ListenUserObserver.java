/*
 * On a successful logout, stops all cloud activity of the owner: the timer and the three pending
 * requests are cancelled and nulled, and responding and waitCount are reset. Other user events are
 * ignored; release detaches it.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

class ListenUserObserver implements IUserInfoMgrObserver {

    final CloudMgrImpl owner;

    public ListenUserObserver(CloudMgrImpl owner) {
        this.owner = owner;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, this);
    }

    public void IUserInfoMgrObserver_OnLogin(boolean ret, String username, String passwd) {
    }

    public void IUserInfoMgrObserver_OnLogout(boolean ret, String username, int mobileid) {
        // A failed logout leaves everything running. Nulling the fields after cancelling means
        // callbacks from the cancelled sessions no longer match, and synchronize2 is not blocked
        // later.
        if(ret) {
            if(this.owner.timer != null) {
                this.owner.timer.stop();
                this.owner.timer = null;
            }

            if(this.owner.syncSession != null) {
                this.owner.syncSession.cancel();
                this.owner.syncSession = null;
            }

            if(this.owner.querySession != null) {
                this.owner.querySession.cancel();
                this.owner.querySession = null;
            }

            if(this.owner.addDevSession != null) {
                this.owner.addDevSession.cancel();
                this.owner.addDevSession = null;
            }

            this.owner.responding = false;
            this.owner.waitCount = 0;
        }

    }

    public void IUserInfoMgrObserver_OnReg(boolean ret, String msg, String passwd) {
    }

    public void IUserInfoMgrObserver_OnSendRegSms(boolean ret, String msg, String submsg) {
    }

    public void IUserInfoMgrObserver_OnUserStatusChange(boolean change, String user) {
    }

    public void IUserInfoMgrObserver_OnUserVipStatusChange(boolean vipChange, String user) {
    }

    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, this);
    }
}
