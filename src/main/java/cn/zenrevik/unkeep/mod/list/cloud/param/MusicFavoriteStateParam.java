/*
 * Carries the song id for a favorite-state query and tags its request log with mode
 * MUSIC_FAVORITE_STATE.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class MusicFavoriteStateParam extends BaseCloudParam {
    /**
     * Song id being checked, set by CloudApiImp.queryFavoriteState.
     */
    private long rid;

    public long getRid() {
        return this.rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("MUSIC_FAVORITE_STATE"));
        return new CgiRequestLog.Properties(statType);
    }
}
