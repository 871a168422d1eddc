/*
 * Play session record holding time bounds, an id list, a load mode, paging, rank, a URL and a
 * source type. Each field has a plain accessor, except that endTime and duration have getters but
 * no setters. Built through the shown methods, those two therefore stay at their default of 0.
 */
package app.model2;

import java.util.List;

public class PlaySession {
    private long endTime;
    /**
     * Boxed Long values kept by reference; getIdList returns the same list, which is null until
     * setIdList runs.
     */
    private List<Long> idList;
    private int loadMode;
    private long startTime;
    private long lastTime;
    /**
     * Stored as an int, while getDuration widens it to long, a conversion that never changes the
     * value.
     */
    private int duration;
    private int pageNo;
    private int rank;
    private String url;
    private int sourceType;

    public long getLastTime() {
        return this.lastTime;
    }

    /**
     * Returns 0 for any instance built only through this class, because no setter writes duration.
     */
    public long getDuration() {
        return (long)this.duration;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public List<Long> getIdList() {
        return this.idList;
    }

    public int getLoadMode() {
        return this.loadMode;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public int getRank() {
        return this.rank;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
