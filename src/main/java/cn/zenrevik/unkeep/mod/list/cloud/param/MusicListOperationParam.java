/*
 * Describes one operation on a whole cloud list: an op code plus the target list, from which the
 * list id, title and an action name are read.
 */
package cn.zenrevik.unkeep.mod.list.cloud.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCloudMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class MusicListOperationParam extends BaseCloudParam {
    private CloudMusicList musicList;
    /**
     * Operation code; CloudApiImp uses 1 to collect, 2 to delete and 4 to create.
     */
    private int op;

    public int getOp() {
        return this.op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public long getListId() {
        if (this.musicList != null) {
            return this.musicList.getListId();
        }
        return 0;
    }

    /**
     * Returns null, not an empty string, when no list is set.
     */
    public String getListTitle() {
        if (this.musicList != null) {
            return this.musicList.getTitle();
        }
        return null;
    }

    public void setMusicList(CloudMusicList musicList) {
        this.musicList = musicList;
    }

    /**
     * Maps op codes to action names: 1 and 4 give "ADD", 2 gives "DEL", 3 and 5 give "UPDATE", and
     * any other value, including the default 0, gives null. For example, createMusicList sets 4
     * and so yields "ADD".
     */
    public String getOpName() {
        switch (this.op) {
            case 1:
            case 4:
                return "ADD";
            case 2:
                return "DEL";
            case 3:
            case 5:
                return "UPDATE";
            default:
                return null;
        }
    }

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType statType = CgiSubType.CLOUD;
        statType.setMode(new CgiCloudMode("MUSIC_LIST_OPERATION"));
        return new CgiRequestLog.Properties(statType);
    }
}
