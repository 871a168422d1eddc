/*
 * Creates one UserInfoMgrImpl at class load and returns it as IUserInfoMgr.
 */
package cn.zenrevik.unkeep.mod.userinfo;

public class UserInfoMgr {

	/**
	 * 通过该方法来获得所有用户信息有关的接口的调用
	 */
	public static IUserInfoMgr getInstance() {
		return instance;
	}

	private static final IUserInfoMgr instance = new UserInfoMgrImpl();
}
