/*
 * Carries an add or removal of tracks on one cloud list: the action name, the target list and the
 * track ids, logged under mode UPDATE_LIST.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class UpdateListParam extends BaseCloudParam {
    /**
     * Set only through the constructor, and the no-argument constructor leaves it null;
     * CloudApiImp passes "ADD" or "DEL".
     */
    private String action;
    private CloudMusicList musicList;
    private long[] trackIds;

    public UpdateListParam() {
    }

    public UpdateListParam(String action) {
        this.action = action;
    }

    /**
     * Returns 0 when no list is set.
     */
    public long getListId() {
        if (this.musicList != null) {
            return this.musicList.getListId();
        }
        return 0;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public long[] getTrackIds() {
        return this.trackIds;
    }

    public void setTrackIds(long[] trackIds) {
        // Keeps the caller's array itself, so later changes to its elements are visible through
        // getTrackIds.
        this.trackIds = trackIds;
    }

    public String getAction() {
        return this.action;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("UPDATE_LIST"));
        return new CgiRequestLog.Properties(statType);
    }
}
