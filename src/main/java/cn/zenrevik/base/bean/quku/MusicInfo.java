package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

import app.crypt.HashUtil;

/**
 * 音乐
 */
public class MusicInfo extends BaseQukuItem {
    private String album; // 专辑名
    private String albumName; // 专辑名
    private String artist; // 艺人
    /**
     * Hides the base name field. setName and getName are overridden to use this one, so the
     * inherited field stays null.
     */
    private String name; // 名字
    private int fileSize; // 文件大小
    private int rate;

    private String pageLink; // 跳转页面链接
    private String dataSource; // 数据来源
    private String genre; // 流派

    /**
     * -1 means the duration was never set.
     */
    private long durationMs = -1; // 播放时长（毫秒）
    private String tagLine; // 一句话描述

    private String albumUrl; // 专辑页链接
    private String artistUrl; // 艺人页链接
    private String thumbUrl; // 缩略图
    private String remark;

    private boolean hasLyric = false;
    private boolean playable; // 是否可播放
    private int duration; // 总时长
    private int fileType; // 文件格式
    private int musicId;

    private String mvId = null; // 对应的视频id
    /**
     * -1 also results when setQuality gets text that does not parse.
     */
    private int quality = -1;
    private String mainUrl;
    public long totalBytes;
    private String subAlbum;

    private String artistName;
    private String composer; // 作曲
    private String lyricist; // 作词

    private String url;
    private int fileQuality; // 文件品质

    private String backupUrl; // 备播链接

    private String extraInfo; // 一些额外信息
    private String copyright; // 版权信息

    private int playType = 0;
    private boolean trial = false;

    public String getAlbumName() {
        return albumName;
    }

    public int getDuration() {
        return duration;
    }

    public int getPlayType() {
        return playType;
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     * These start as "" rather than null. setLyric keeps lyric non-null, but setTags stores a null
     * as null.
     */
    private String tags = "";

    private int sortOrder = 0;
    private String cacheKey = "";
    private String lyric = "";
    private String language = ""; // 语言
    private String publisher = ""; // 发行方
    private boolean isMv = false;
    private int bitrate;
    private Music cachedMusic;
    private String extraTag = "";

    public MusicInfo(String itemType) {
        super(itemType);
    }

    public MusicInfo() {
        super("music");
    }

    public String getTagLine() {
        return tagLine;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setSubAlbum(String subAlbum) {
        this.subAlbum = subAlbum;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    /**
     * Only "1" sets true. "true", "0", empty and null all give false.
     */
    public void setIsMv(String isMv) {
        this.isMv = !TextUtils.isEmpty(isMv) && "1".equalsIgnoreCase(isMv);
    }

    public void setQuality(String quality) {
        this.quality = StringUtils.parseIntOrDefault(quality, -1);
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Falls back to -1, e.g. "320" gives 320 while an empty string gives -1.
     */
    public void setBitrate(String bitrate) {
        this.bitrate = StringUtils.parseIntOrDefault(bitrate, -1);
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setFileQuality(int fileQuality) {
        this.fileQuality = fileQuality;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    /**
     * Only "true" (any case) sets true, so "1" gives false here, unlike setIsMv. Null and empty
     * give false.
     */
    public void setHasLyric(String hasLyric) {
        if (!TextUtils.isEmpty(hasLyric)
                && "true".equalsIgnoreCase(hasLyric)) {
            this.hasLyric = true;
        } else {
            this.hasLyric = false;
        }
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setTags(String tags) {
        // Pipes become semicolons, e.g. "pop|rock" becomes "pop;rock". Null is kept as null.
        this.tags = (tags != null) ? tags.replaceAll("\\|", ";") : tags;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    /**
     * This override and the next three redirect base setters: origin goes to albumUrl, ext to
     * coverUrl, link to pageLink and shortName to artistUrl. The inherited fields stay null.
     */
    @Override
    public void setOrigin(String origin) {
        this.albumUrl = origin;
    }

    @Override
    public void setExt(String ext) {
        this.coverUrl = ext;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void setLink(String link) {
        this.pageLink = link;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    @Override
    public void setShortName(String shortName) {
        this.artistUrl = shortName;
    }

    public void setLyric(String lyric) {
        if (lyric == null) {
            this.lyric = "";
        } else {
            this.lyric = lyric;
        }
    }

    /**
     * These are declared after the methods that use them. Java field order does not affect that.
     */
    private String coverUrl; // 专辑图
    private String playUrl; // 播放直链

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public int getMusicId() {
        return this.musicId;
    }

    public int getFileQuality() {
        return this.fileQuality;
    }


    /**
     * Reuses one cached Music per MusicInfo, so each call overwrites and returns the same object.
     * A caller holding an earlier result sees later calls' values.
     */
    public Music toMusic() {
        if (cachedMusic == null) {
            cachedMusic = new Music();
        }
        cachedMusic.isStar = rate;
        cachedMusic.name = this.name;
        cachedMusic.album = this.album;
        cachedMusic.artist = this.artist;
        cachedMusic.duration = this.fileSize;
        cachedMusic.hasKalaok = this.bitrate;
        cachedMusic.hasMv = this.isMv;
        cachedMusic.hot = this.quality;
        cachedMusic.rid = this.durationMs;
        cachedMusic.source = this.dataSource;
        cachedMusic.extFlag = this.hasLyric;
        cachedMusic.artistId = this.totalBytes;
        cachedMusic.mvQuality = this.tags;
        // Uses the base cover set through setCover. coverUrl, written by setExt, goes to highlight
        // further down.
        cachedMusic.mvInfo = this.getCover();
        cachedMusic.tPay = this.getPlayType();
        // hasPayFlag is only ever set to true here. A later call with playType 0 leaves an earlier
        // true on the cached object.
        if (cachedMusic.tPay != 0) {
            cachedMusic.hasPayFlag = true;
        }
        cachedMusic.supportFlag1 = this.trial;
        cachedMusic.setVipInfo(this.extraTag);
        cachedMusic.overseaCopyright = this.getAlbumName();
        cachedMusic.overseaPay = this.getDuration();
        cachedMusic.musicType = this.getFileQuality();
        cachedMusic.setPayTags(this.artistName, this.composer, this.subAlbum, this.lyricist, this.remark);
        cachedMusic.parseQukuResources(this.mainUrl);
        cachedMusic.mvUrl = this.url;
        cachedMusic.mvPlayUrl = this.backupUrl;
        cachedMusic.setPayFlag(musicId);
        // The hash input is the fixed prefix plus musicId, e.g. musicId 42 hashes "kuwo42". A
        // musicId of 0 still produces a value.
        cachedMusic.setResourceInfo(HashUtil.hash("kuwo" + musicId));
        cachedMusic.setExtraInfo(this.getTagLine());
        cachedMusic.alias = this.thumbUrl;
        cachedMusic.remark = this.albumUrl;
        cachedMusic.tag = this.pageLink;
        cachedMusic.description = this.artistUrl;
        cachedMusic.setFeeType(this.copyright);
        cachedMusic.highlight = this.coverUrl;
        cachedMusic.playSrc = this.playUrl;
        cachedMusic.isRedSong = this.playable;
        cachedMusic.fileType = this.fileType;
        return cachedMusic;
    }

}
