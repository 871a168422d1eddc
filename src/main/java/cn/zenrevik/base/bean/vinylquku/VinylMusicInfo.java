/*
 * Holds one vinyl track as parsed from the album detail, with file, quality, pricing and selection
 * data, and converts it into the app's Music object through toMusic. Several setters feed one
 * field under two key names. setAlbumName and setAlbum write album, and setPic and setCoverUrl
 * write coverUrl. fileSize and bitrate accept either numbers or text.
 */
package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

/**
 * 歌曲实体类
 */

public class VinylMusicInfo extends BaseVinylItem {

    private String albumId;
    /**
     * 歌曲id
     */
    private String songId;
    /**
     * 歌曲名称
     */
    private String name;
    /**
     * 专辑名称
     */
    private String album;
    /**
     * 作者
     */
    private String artist;
    /**
     * 音乐所属类型
     */
    private String genre;
    /**
     * 质量
     */
    private String quality;
    /**
     * 路径
     */
    private String description;
    /**
     * url
     */
    private String url;
    private int bitrate;

    private int track;
    /**
     * 文件类型
     */
    private String format;
    private long fileSize;
    /**
     * 歌词路径
     */
    private String lyricUrl;
    /**
     * 收费标志
     */
    private String chargeFlag = null;
    /**
     * Cover image URL, used as the Music image URL in toMusic.
     */
    private String coverUrl;
    private boolean playable;
    /**
     * The cached Music from toMusic, null until its first call. It is not transient, so default
     * serialization includes it.
     */
    private Music music;
    private int aid;
    private String duration;
    private String bitPrecision;
    private String sampleRate;
    private String cdnPre;
    private long mid;
    private int status;
    private boolean selected;


    /**
     * 转换为 Music 对象，每次复用同一个实例
     */
    public Music toMusic() {
        // Creates one Music per info and reuses it. Each call overwrites its fields from the
        // current state, so a Music held from an earlier call changes too.
        if (music == null) {
            music = new Music();
        }
        music.name = name;
        music.album = album;
        music.artist = artist;
        // The duration text is parsed to an int through StringUtils.parseIntOrZero; "245" gives
        // 245.
        music.duration = StringUtils.parseIntOrZero(duration);
        music.rid = fileSize;
        music.filePath = description;
        music.musicType = bitrate;
        music.imageUrl = coverUrl;
        music.albumId = track;
        music.extFlag = playable;
        // A chargeFlag that is null, empty or "1" gives pay flag 1; any other value, such as "0",
        // gives 0.
        music.setPayFlag(TextUtils.isEmpty(chargeFlag) || "1".equals(chargeFlag) ? 1 : 0);
        music.fileSize = fileSize;
        return music;
    }

    public String getArtist() {
        return artist;
    }

    public String getCoverUrl() {
        return coverUrl;
    }


    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setTrack(int track) {
        this.track = track;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setLyricUrl(String lyricUrl) {
        this.lyricUrl = lyricUrl;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }


    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setChargeFlag(String chargeFlag) {
        this.chargeFlag = chargeFlag;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // The album detail parsers (vinyl.parser.AlbumDetailParser, AlbumDetailV2Parser).
    public void setAid(int aid) {
        this.aid = aid;
    }

    /**
     * Writes album, the field setAlbum also writes, so the last call wins.
     */
    public void setAlbumName(String albumName) {
        this.album = albumName;
    }

    /**
     * Writes coverUrl, which setCoverUrl shares, so it also sets the image URL that toMusic passes
     * on.
     */
    public void setPic(String pic) {
        this.coverUrl = pic;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The duration as the server sends it (seconds, as text). */
    public String getDuration() {
        return duration;
    }

    /** The file size in bytes, as text. */
    public String getFileSize() {
        // Never null: an unset size gives "0", and setFileSize("2048") reads back as "2048".
        return String.valueOf(fileSize);
    }

    public void setFileSize(String fileSize) {
        // Text sizes go through StringUtils.parseLongOrZero into the same long field the numeric
        // setter writes.
        this.fileSize = StringUtils.parseLongOrZero(fileSize);
    }

    public void setBitrate(String bitrate) {
        // Works the same way for bitrate: "320" becomes 320 in the int field that setBitrate(int)
        // writes.
        this.bitrate = StringUtils.parseIntOrZero(bitrate);
    }

    public void setBitPrecision(String bitPrecision) {
        this.bitPrecision = bitPrecision;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setCdnPre(String cdnPre) {
        this.cdnPre = cdnPre;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
