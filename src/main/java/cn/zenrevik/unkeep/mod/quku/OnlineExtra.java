/*
 * Carries extra data for an online item, built through one of two static factories. createWithId
 * sets id, key and type, while createWithKey sets key, label and type. All other fields start at
 * Java defaults. Timestamp, page index, subtitle, size and track count can be set later, while
 * artist name, duration and image URL have only getters and keep their defaults in the code shown.
 */
package cn.zenrevik.unkeep.mod.quku;

public class OnlineExtra {
    private String artistName;
    private int duration;
    private String imageUrl;
    private String key;
    private String label;
    private OnlineType type;
    private String subtitle;
    private long onlineId;
    private long timestamp;
    private int pageIndex;
    private int trackCount;
    private int size;

    /**
     * Id-based form: label stays null.
     */
    private OnlineExtra(long onlineId, String key, OnlineType type) {
        this.onlineId = onlineId;
        this.key = key;
        this.type = type;
    }

    /**
     * Key-based form: onlineId stays 0, and the key argument comes first, unlike the id-based
     * form.
     */
    private OnlineExtra(String key, String label, OnlineType type) {
        this.label = label;
        this.key = key;
        this.type = type;

    }

    public static OnlineExtra createWithId(long id, String key, OnlineType onlineType) {
        return new OnlineExtra(id, key, onlineType);
    }

    public static OnlineExtra createWithKey(String key, String label, OnlineType onlineType) {
        return new OnlineExtra(key, label, onlineType);
    }

    public String getLabel() {
        return this.label;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getKey() {
        return this.key;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public long getOnlineId() {
        return this.onlineId;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public OnlineType getType() {
        return this.type;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getSize() {
        return this.size;
    }

    public int getTrackCount() {
        return this.trackCount;
    }

    public void setTimestamp(long m_timestamp) {
        this.timestamp = m_timestamp;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
}
