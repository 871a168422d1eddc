/*
 * Caller whose call() reports a successful login to the observer in ob, with an empty message and
 * code string "-1".
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

class UserInfoHelperimp$2 extends MessageManager.Caller<IUserInfoMgrObserver> {
    UserInfoHelperimp$2(final UserInfoHelperimp helper) {
    }
    
    @Override
    public void call() {
        ob.IUserInfoMgrObserver_OnLogin(true, "", "-1");
    }
}
