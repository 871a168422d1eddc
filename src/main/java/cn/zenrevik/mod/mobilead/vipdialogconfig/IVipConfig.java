/*
 * Module contract for the VIP dialog configuration: fetchNetConfig refreshes it in the background,
 * and the getters return whatever the most recent parse stored.
 */
package cn.zenrevik.mod.mobilead.vipdialogconfig;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IVipConfig extends IModuleBase{
	public void fetchNetConfig();
	public boolean usesNewPayStrategy();
	
	public VipDialogInfo getDoPayDialog();
	public VipDialogInfo getRePayDialog();
	public VipDownTipsInfo getDownTipsInfo();
}
