/*
 * Caller whose call() reports a successful logout to the observer in ob, with the logout-success
 * text and code 1.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

class UserInfoHelperimp$3 extends MessageManager.Caller<IUserInfoMgrObserver> {
    UserInfoHelperimp$3(final UserInfoHelperimp helper) {
    }
    
    @Override
    public void call() {
        ob.IUserInfoMgrObserver_OnLogout(true, "退出成功", 1);
    }
}
