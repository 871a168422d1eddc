/*
 * Holds the process-wide IVipMgr, a VipMgrImpl created at class load.
 */
package cn.zenrevik.unkeep.mod.userinfo.vip;

public class VipUserInfoMgr {
	
	
	private static IVipMgr vipMgr = new VipMgrImpl();

	public static IVipMgr getInstance(){
		return vipMgr;
	}
}
