/*
 * Connects CloudMgrImpl to list events; only the load-complete event is acted on. For a logged-in
 * user it either sends the chkdev merge query through the owner's querySession or syncs straight
 * away and restarts the owner's timer. release detaches it from the list messages.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IListObserver;

import java.util.List;

class ListenListObserver implements IListObserver {

    final CloudMgrImpl owner;

    public ListenListObserver(CloudMgrImpl owner) {
        this.owner = owner;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, (IListObserver)this);
        // If the lists are already loaded, the handling runs at once instead of waiting for the
        // event.
        if(SeldaTiaImpl.getInstance().isReady()) {
            this.IListObserver_loadComplete();
        }

    }

    public void IListObserver_changeName(String oldname, String newName) {
    }

    public void IListObserver_deleteList(String name) {
    }

    public void IListObserver_initComplete() {
    }

    public void IListObserver_insertList(String name) {
    }

    public void IListObserver_insertOverflow(String name) {
    }

    public void IListObserver_loadComplete() {
        LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(start):" + ModMgr.getUserInfoMgr().getCurrentUserId());
        if(ModMgr.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATE_NOT_LOGIN) {
            // A logged-in state with user id 0 does nothing.
            if(ModMgr.getUserInfoMgr().getCurrentUserId() == 0) {
                return;
            }

            // Per-user flag written by processQuery2 and addDevice; false, the default, means the
            // merge question has not yet been settled for this user.
            boolean merger = ConfMgr.getBoolValue("list", ModMgr.getUserInfoMgr().getUserInfo().getUserId() + "merger", false);
            LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(mid):merger " + merger);
            if(!merger) {
                // An earlier query is cancelled so only the newest one's reply matches
                // querySession.
                if(this.owner.querySession != null) {
                    this.owner.querySession.cancel();
                }

                this.owner.querySession = new HttpSession(10000L);
                this.owner.querySession.setCacheEnabled(false);
                StringBuilder command = new StringBuilder();
                command.append(this.owner.serverUrl);
                command.append("?op=chkdev");
                command.append("&uid=");
                command.append(ModMgr.getUserInfoMgr().getCurrentUserId());
                command.append("&sid=");
                command.append(ModMgr.getUserInfoMgr().getUserInfo().getSessionId());
                command.append("&devkey=");
                command.append(DeviceUtils.getDeviceId());
                // the request url carries the session id, so only the server part is logged
                LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(mid):url " + this.owner.serverUrl + "?op=chkdev");
                // The reply reaches the owner's IHttpNotifyFinish or IHttpNotifyFailed, which
                // merge as needed and then start syncing.
                this.owner.querySession.asyncGet(command.toString(), this.owner);
            } else if(ModMgr.getUserInfoMgr().getCurrentUserId() != 0) {
                LogMgr.debug("CloudMgrImpl", "IListObserver_loadComplete(ok): 不需要合并，直接同步。");
                this.owner.synchronize2();
                this.owner.restartTimer();
            }

        }
    }

    public void IListObserver_startLoad() {
    }

    public void IListObserver_updateMusic(String name, List music, List notChanged) {
    }

    public void release() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, (IListObserver)this);
    }
}
