/*
 * Module interface that adds no methods beyond those of IModuleBase.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

public interface IUpdateUserMgr extends IModuleBase {
}
