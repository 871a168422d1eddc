/*
 * Supplies request-log properties for the recommended song-list request by setting the shared
 * song-list subtype's mode to ZONE_RECOMMEND and wrapping it.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSongListMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * 获取推荐歌单列表
 */
public class ZoneRecommandParam extends BaseParam {
    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.SONG_LIST;
        subType.setMode(new CgiSongListMode("ZONE_RECOMMEND"));
        return new CgiRequestLog.Properties(subType);
    }
}
