/*
 * Caller whose call() tells the observer held in ob that login succeeded, passing an empty message
 * and the code string "-1".
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

class UserInfoHelperimp$1 extends MessageManager.Caller<IUserInfoMgrObserver> {
    UserInfoHelperimp$1(final UserInfoHelperimp helper) {
    }
    
    @Override
    public void call() {
        ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
    }
}
