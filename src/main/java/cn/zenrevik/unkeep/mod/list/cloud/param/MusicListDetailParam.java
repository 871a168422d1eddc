package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

/**
 * Requests one page of songs from a cloud playlist.
 */
public class MusicListDetailParam extends BaseCloudParam {
    private CloudMusicList musicList;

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

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("MUSIC_LIST_DETAIL"));
        return new CgiRequestLog.Properties(statType);
    }
}
