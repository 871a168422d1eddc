/*
 * Module interface that extends IModuleBase and adds no methods of its own.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.core.modulemgr.IModuleBase;

public interface IUpdateUserMgr extends IModuleBase {


}
