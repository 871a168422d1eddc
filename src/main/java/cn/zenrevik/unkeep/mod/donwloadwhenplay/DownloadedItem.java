/*
 * Holds one cached download record, with its file path, rid, time, last-use time and size, filled
 * through plain setters and passed between the manager and DBUtils.
 */
package cn.zenrevik.unkeep.mod.donwloadwhenplay;

public class DownloadedItem {
    private String filePath;
    /**
     * Key of the manager's item map; items sharing a rid overwrite each other there.
     */
    private long rid;
    /**
     * Sort key for getSortedItems, which orders items by ascending time before the strategy sees
     * them.
     */
    private long time;
    private long lastUseTime;
    private long size;
    public DownloadedItem(){

    }

    public String getFilePath() {
        return filePath;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public long getRid() {
        return rid;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "DownloadedItem{" +
                "rid=" + rid +
                ", filePath='" + filePath + '\'' +
                ", time=" + time +
                ", lastUseTime=" + lastUseTime +
                ", size=" + size +
                '}';
    }
}
