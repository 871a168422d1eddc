/*
 * Empty adapter for IUserInfoMgrObserver; each callback ignores all of its arguments.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IUserInfoMgrObserver;

public class UserInfoMgrObserver implements IUserInfoMgrObserver {
	/**
	 * Parameter names here differ from the interface's; Java binds by position, so in login the
	 * second argument is the username and the third is the message.
	 */
	@Override public void IUserInfoMgrObserver_OnLogin(boolean suc, String token, String pass) {}
	@Override public void IUserInfoMgrObserver_OnLogout(boolean suc, String message, int offlinestate) {}
	@Override public void IUserInfoMgrObserver_OnReg(boolean suc, String token, String pass) {}
	@Override public void IUserInfoMgrObserver_OnSendRegSms(boolean param, String token, String pass) {}
	@Override public void IUserInfoMgrObserver_OnUserStatusChange(boolean vip, String error) {}
}
