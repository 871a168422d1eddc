/*
 * Chooses the ICloudMgr implementation: public builds get a new KwCloudMgrV2Imp per call, other
 * builds get CloudMgrImpl.getInstance().
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.base.util.KwBuildConfig;
import cn.zenrevik.unkeep.mod.list.CloudMgrImpl;
import cn.zenrevik.unkeep.mod.list.cloud.v2.KwCloudMgrV2Imp;

public class CloudMgr {
	public static ICloudMgr getInstance() {
		if (KwBuildConfig.isPublicBuild()) {
			return new KwCloudMgrV2Imp();
		} else {
			return CloudMgrImpl.getInstance();
		}
	}
}
