/*
 * Account callbacks for login, registration, logout and sending a registration SMS, each with a
 * success flag and username, plus a status change giving the VIP flag and uid.
 */
package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IUserInfoMgrObserver extends IObserverBase {

    void IUserInfoMgrObserver_OnLogin(boolean success, String username, String msg);

    void IUserInfoMgrObserver_OnUserStatusChange(boolean isVip, String uid);

    void IUserInfoMgrObserver_OnReg(boolean success, String username, String msg);

    void IUserInfoMgrObserver_OnLogout(boolean success, String username, int code);

    void IUserInfoMgrObserver_OnSendRegSms(boolean success, String username, String msg);
}
