/*
 * Radio module contract: init and release for the module lifecycle, playing a channel by fid, name
 * and category, and fetching a channel's music through a wrapped callback listener.
 */
package cn.zenrevik.mod.radio;

import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.unkeep.core.modulemgr.IModuleBase;

public interface IRadioMgr extends IModuleBase {

    public ListenerWrap<IxraVio.OnFetchListener> getRadioMusic(RadioInfo radioInfo, IxraVio.OnFetchListener callback);

    @Override
    void init();

    public boolean playRadio(int fid, String channelName, String cat);

    @Override
    void release();
}
