/*
 * Supplies request-log properties for the new-music list request by giving the shared music-list
 * subtype the NEW mode before wrapping it.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiMusicListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 新歌首发
 */
public class FetchNewMusicParam extends BaseParam {

    @Override
    public CgiRequestLog.Properties getCgiProperties(){
        CgiSubType subType = CgiSubType.MUSIC_LIST;
        subType.setMode(new CgiMusicListMode("NEW"));
        return new CgiRequestLog.Properties(subType);
    }
}
