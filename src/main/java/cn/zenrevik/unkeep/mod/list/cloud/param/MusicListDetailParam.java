/*
 * Holds the target list, page position and page size for a list-detail request, logged under mode
 * MUSIC_LIST_DETAIL.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class MusicListDetailParam extends BaseCloudParam {
    private CloudMusicList musicList;
    /** Page number and songs per page of the request. */
    private int pn;
    private int rn;

    /**
     * Returns 0 when no list has been set, so an id is available even before setMusicList.
     */
    public long getListId() {
        if (this.musicList != null) {
            return this.musicList.getListId();
        }
        return 0;
    }

    /**
     * The list is kept by reference, so later changes to it are seen through getListId.
     */
    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getRn() {
        return rn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("MUSIC_LIST_DETAIL"));
        return new CgiRequestLog.Properties(statType);
    }
}
