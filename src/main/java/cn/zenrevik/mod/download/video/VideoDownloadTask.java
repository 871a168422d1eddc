/*
 * Describes one video download in memory. The content is identified by id plus type, and taskId
 * holds the number the download proxy returned. Besides the sizes, state and int quality, a
 * string-keyed extra map carries optional values. VideoTaskUtils converts this map to and from a
 * JSON column and reads the source and extra entries back out of it. The constructor is protected,
 * so tasks are made in this package or by subclasses.
 */
package cn.zenrevik.mod.download.video;

import cn.zenrevik.mod.download.DownloadState;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断根据id和type来判断唯一性
 */
public class VideoDownloadTask {
    /**
     * Values for type: TYPE_MV tasks are saved under the MV download path; TYPE_VIDEO tasks also
     * carry source and extra values.
     */
    public final static int TYPE_MV = 1;
    public final static int TYPE_VIDEO = 2;
    /**
     * Id returned by the proxy for the current run, not the content id; it is replaced on each
     * start.
     */
    private int taskId;
    private long id;
    private String name;
    private int type;
    private int quality;
    private DownloadState state;
    private int totalSize;
    private int currentSize;
    /**
     * Holds optional values such as source and extra. Its contents are written to the database as
     * a JSON array.
     */
    private Map<String, Object> extra = new HashMap<String, Object>();

    protected VideoDownloadTask() {
    }

    public Object get(String key) {
        return extra.get(key);
    }

    public int getCurrentSize() {
        return currentSize;
    }

    protected Map<String, Object> getExtra() {
        return extra;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getQuality() {
        return quality;
    }

    public DownloadState getState() {
        return state;
    }

    /**
     * Returns null both for a missing key and for a value that is not a String.
     */
    public String getString(String key) {
        Object ret = extra.get(key);
        if (ret instanceof String) {
            return (String) ret;
        }
        return null;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * 大小可能为0，特指未从服务器获取下来大小
     */
    public int getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    /**
     * Both put overloads store into the same map; the String overload is chosen for String
     * arguments at compile time.
     */
    public void put(String key, Object obj) {
        extra.put(key, obj);
    }

    public void put(String key, String value) {
        extra.put(key, value);
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    /**
     * Rebuilds the state from the ordinal stored in the database, matching how VideoTaskUtils
     * writes it.
     */
    public void setState(int stateIndex) {
        this.state = DownloadState.fromOrdinal(stateIndex);
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VideoDownloadTask{" +
                "taskId=" + taskId +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", quality=" + quality +
                ", state=" + state +
                ", totalSize=" + totalSize +
                ", currentSize=" + currentSize +
                ", extra=" + extra +
                '}';
    }
}
