/*
 * Holds one play-cache record: its identity (rid, sign and useCount, which form the map key), file
 * path and size, the time used for ordering, and song metadata. Several setters write into a field
 * of another name, so a value is read back through the getter of the field it lands in. Apart from
 * getKey, buildKey, toString and setCloudCache's log line, each member just sets or returns one
 * field.
 */
package app.download2;

import app.log.LogManager;

public class DownloadedItem {

    /**
     * A key type is the useCount part of a key, so buildKey(rid, KEY_TYPE_CACHED) names the item
     * with that rid and useCount 4.
     */
    public static int KEY_TYPE_DEFAULT = 3;
    public static int KEY_TYPE_ONE = 1;
    public static int KEY_TYPE_TWO = 2;
    public static int KEY_TYPE_CACHED = 4;
    /**
     * Where a cached file came from (the order getMusicList selects by), and the key type of a
     * full copy (SOURCE_ONLINE) or an audition copy (SOURCE_DOWNLOAD), as cacheKey builds it.
     */
    public static int SOURCE_LOCAL = KEY_TYPE_ONE;
    public static int SOURCE_CLOUD = KEY_TYPE_TWO;
    public static int SOURCE_ONLINE = KEY_TYPE_DEFAULT;
    public static int SOURCE_DOWNLOAD = KEY_TYPE_CACHED;
    private long rid;
    private String sign;
    private long size;
    /**
     * getSortedItems orders items by this value, smallest first.
     */
    private long time;
    private String filePath;
    private int quality;
    private String songName;
    private String artistName;
    private int playMode;
    private String extra;
    private String lyricPath;
    private String md5;
    /**
     * Forms the second half of the key when rid is positive.
     */
    private int useCount;
    private int order;
    private int status;
    private int version;

    private int format;

    private int refrainStart;
    private int refrainEnd;
    private boolean cached;
    private String fileName;
    private long lastUse;
    private boolean cloudCache;

    private String picUrl;
    private int bitrate;
    // Kept with the item only; the database has no column for them.
    private int headLength;
    private int tailLength;
    private int sampleRate;

    // 设置cloudCache，需添加来源
    public void setCloudCache(boolean cloudCache,String comeer) {
        // The source label only goes to the log; it is not stored.
        LogManager.info("TAG","setCloudCache src: " + comeer + ",cloudCache:" + cloudCache + ",name:" + fileName);
        this.cloudCache = cloudCache;
    }

    /**
     * With a positive rid, the key is rid and useCount joined by an underscore, matching buildKey:
     * rid 123 with useCount 4 gives "123_4". Otherwise the sign alone is the key, so two such
     * items with the same sign share one map entry.
     */
    public String getKey() {
        if (rid > 0) {
            return rid + "_" + useCount;
        }
        return sign;
    }

    /**
     * Builds the same rid_useCount string as getKey, so callers can look items up without an
     * instance.
     */
    public static String buildKey(long rid, int useCount) {
        return rid + "_" + useCount;
    }

    public boolean isCloudCache() {
        return cloudCache;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Stores into filePath, the field getFilePath returns; the display name is set through
     * setName.
     */
    public void setFileName(String filePath) {
        this.filePath = filePath;
    }

    public void setLastUse(long lastUse) {
        this.lastUse = lastUse;
    }

    /**
     * Fills fileName, the field getFileName returns.
     */
    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLyricPath(String lyricPath) {
        this.lyricPath = lyricPath;
    }

    public void setRefrainEnd(int refrainEnd) {
        this.refrainEnd = refrainEnd;
    }

    public void setRefrainStart(int refrainStart) {
        this.refrainStart = refrainStart;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    // The play controllers' names; each value goes to the field whose column stores it (album,
    // duration, trystarttime, tryendtime, ext3, payversion, payflag, refrainend).
    public void setAlbum(String album) {
        this.songName = album;
    }

    public void setDuration(int duration) {
        this.status = duration;
    }

    public void setStartOffset(int startOffset) {
        this.format = startOffset;
    }

    public void setEndOffset(int endOffset) {
        this.bitrate = endOffset;
    }

    public void setExt3(boolean ext3) {
        this.cached = ext3;
    }

    public void setPayVersion(int payVersion) {
        this.version = payVersion;
    }

    public void setQualityFlag(String qualityFlag) {
        this.md5 = qualityFlag;
    }

    /**
     * Writes refrainEnd, the same field setRefrainEnd sets; refrainStart is unchanged.
     */
    public void setRefrainStartTmp(int refrainEnd) {
        this.refrainEnd = refrainEnd;
    }

    public void setHeadLength(int headLength) {
        this.headLength = headLength;
    }

    public void setTailLength(int tailLength) {
        this.tailLength = tailLength;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getQuality() {
        return quality;
    }

    public int getOrder() {
        return order;
    }

    public int getUseCount() {
        return useCount;
    }

    /**
     * Also returns the duration, since setDuration writes this field.
     */
    public int getStatus() {
        return status;
    }

    public boolean isCached() {
        return cached;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getLastUse() {
        return lastUse;
    }

    public String getFileName() {
        return fileName;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getExtra() {
        return extra;
    }

    public String getMd5() {
        return md5;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getVersion() {
        return version;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public int getRefrainEnd() {
        return refrainEnd;
    }

    public int getRefrainStart() {
        return refrainStart;
    }

    /**
     * Shows only rid, path, time, last use, size and the refrain bounds; sign and song metadata
     * are left out.
     */
    @Override
    public String toString() {
        return "DownloadedItem{" +
                "rid=" + rid +
                ", filePath='" + filePath + '\'' +
                ", time=" + time +
                ", lastUseTime=" + lastUse +
                ", size=" + size +
                ", refrainStart=" + refrainStart +
                ", refrainEnd=" + refrainEnd +
                '}';
    }

    public long getRid() {
        return rid;
    }

    public String getSign() {
        return sign;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    /**
     * Also returns the end offset, since setEndOffset writes this field.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Also returns the start offset, since setStartOffset writes this field.
     */
    public int getFormat() {
        return format;
    }
}
