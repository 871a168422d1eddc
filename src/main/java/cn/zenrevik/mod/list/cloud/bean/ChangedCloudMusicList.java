/*
 * Carries one cloud list's sync state (name, version, track count, tracks, operation type,
 * timestamps and a changed flag), all written through setters. Only the track list and the changed
 * flag can be read back from this class.
 */
package cn.zenrevik.mod.list.cloud.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;

public class ChangedCloudMusicList extends CloudMusicList {

    private String listName;
    private long cloudVersion;
    private int trackCount;
    private KwList<Music> musicList;
    private int opType;
    private boolean changed;
    private long updateTime;
    private long createTime;
    private long syncTime;

    public void setCloudVersion(long cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    /**
     * Stores the given list itself, not a copy, so later edits to that list show through
     * getMusics().
     */
    public void setMusicList(KwList<Music> musicList) {
        this.musicList = musicList;
    }

    /**
     * The count passed here is stored in trackCount.
     */
    public void setTotal(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    /**
     * Sets the flag that isChanged returns.
     */
    public void setSongChanged(boolean changed) {
        this.changed = changed;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The value passed to setSongTime is stored as syncTime.
     */
    public void setSongTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public KwList<Music> getMusics() {
        return musicList;
    }

    public boolean isChanged() {
        return changed;
    }
}
