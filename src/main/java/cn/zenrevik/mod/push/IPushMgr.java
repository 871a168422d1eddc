/*
 * Module interface whose implementations start push delivery from an Android Context.
 */
package cn.zenrevik.mod.push;

import android.content.Context;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IPushMgr extends IModuleBase {
	
	public void startPush(Context context);
}
