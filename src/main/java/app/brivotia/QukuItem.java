/*
 * Holds the fields of one operated item: a display name and an online type, plus either a numeric
 * id or a source id depending on the factory used. Duration, bitrate and status can be changed
 * after creation. The other fields have no setter here, so they keep their Java defaults (null or
 * 0) unless set inside the class.
 */
package app.brivotia;

import cn.zenrevik.unkeep.mod.quku.OnlineType;

/**
 * 操作的每一个item
 */
public class QukuItem {
    private String title;
    private String artist;
    private long duration;
    private String album;
    private String displayName;
    private int bitrate;
    private long id;
    private int trackCount;
    private int total;
    private int status;

    private String sourceId;
    private OnlineType onlineType;
    // The library, sublist and similar-song request keys UrlBuilder sends; an item that has none
    // sends them empty.
    private String folder;
    private String autoTagKey;
    private String sublistKey;
    private String similarKey;
    private String similarParam;

    /**
     * Used by of(); sourceId stays null.
     */
    private QukuItem(long id, String displayName, OnlineType onlineType) {
        this.id = id;
        this.displayName = displayName;
        this.onlineType = onlineType;
    }

    /**
     * Used by ofSource(); id stays 0.
     */
    private QukuItem(String displayName, String sourceId, OnlineType onlineType) {
        this.sourceId = sourceId;
        this.displayName = displayName;
        this.onlineType = onlineType;
    }

    public static QukuItem of(long id, String displayName, OnlineType onlineType) {
        return new QukuItem(id, displayName, onlineType);
    }

    /**
     * Argument order differs from of(): the display name comes before the source id here, so two
     * swapped strings compile silently.
     */
    public static QukuItem ofSource(String displayName, String sourceId, OnlineType onlineType) {
        return new QukuItem(displayName, sourceId, onlineType);
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public int getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFolder() {
        return folder;
    }

    public String getAutoTagKey() {
        return autoTagKey;
    }

    public String getSublistKey() {
        return sublistKey;
    }

    public String getSimilarKey() {
        return similarKey;
    }

    public String getSimilarParam() {
        return similarParam;
    }
}
