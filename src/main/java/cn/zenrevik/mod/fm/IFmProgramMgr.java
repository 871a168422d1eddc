/*
 * Module contract that tracks an FM channel's current program name between start and stop.
 */
package cn.zenrevik.mod.fm;

import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

public interface IFmProgramMgr extends IModuleBase {
    String getCurrentProgramName();

    @Override
    void init();

    @Override
    void release();

    void start(String channelId);

    void stop();
}
