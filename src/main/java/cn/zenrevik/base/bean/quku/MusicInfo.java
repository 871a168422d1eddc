/*
 * Splits each parsed song attribute between the shared Music and fields on this item for data that
 * the Music has no room for, and some setters write both places. Call order matters where setters
 * share a target. setArtist and setArtistName both write the song's artist, so the later call
 * wins, while setAlbumName fills the song's album only if it is still null. setRid also sets the
 * base item id. The base setters for origin, short name, ext and link are overridden to store urls
 * here, and getName and setName use the song's name instead of the base field.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.StringUtils;

/**
 * 音乐
 *
 * A song item of an online (quku) list. The song itself is kept as a {@link Music}, filled by the
 * setters as the parser reads the server's attributes; {@link #getMusic()} hands it to the player
 * and the lists. Attributes the Music has no place for stay here.
 */
public class MusicInfo extends BaseQukuItem {

    /**
     * Final and created together with the item, so getMusic, getExtra and toMusic return this one
     * object. Changes made through it show in the item's getters that read it, such as getName and
     * getRid.
     */
    private final Music music = new Music();

    private String albumName; // 专辑名
    private String pageLink; // 跳转页面链接
    private String dataSource; // 数据来源
    private String genre; // 流派
    /**
     * Holds -1 until setDurationMs runs. The song's duration in seconds is separate, see
     * getDuration.
     */
    private long durationMs = -1; // 播放时长（毫秒）
    private String tagLine; // 一句话描述
    private String albumUrl; // 专辑页链接
    private String artistUrl; // 艺人页链接
    private String thumbUrl; // 缩略图
    private String remark;
    private boolean hasLyric = false;
    private boolean playable; // 是否可播放
    private int fileType; // 文件格式
    private int musicId;
    private String mvId = null; // 对应的视频id
    /**
     * setQuality fills this from text with -1 as the fallback.
     */
    private int quality = -1;
    private String mainUrl;
    /**
     * Public field that setTotalBytes also writes.
     */
    public long totalBytes;
    private String subAlbum;
    private String artistName;
    private String composer; // 作曲
    private String lyricist; // 作词
    private int fileQuality; // 文件品质
    private String backupUrl; // 备播链接
    private String extraInfo; // 一些额外信息
    private String copyright; // 版权信息
    private int playType = 0;
    private boolean trial = false;
    /**
     * Starts as an empty string rather than null, as do lyric, language, publisher and extraTag.
     * setLyric keeps lyric non-null, while setTags and setExtraTag store what they are given, null
     * included.
     */
    private String tags = "";
    private String lyric = "";
    private String language = ""; // 语言
    private String publisher = ""; // 发行方
    private int bitrate;
    private String extraTag = "";
    private String coverUrl; // 专辑图
    private String playUrl; // 播放直链

    // Attributes of the online lists that the Music has no field for.
    private String format;
    private String formats;
    private String res;
    private String trend;
    private String audioId;
    private String floatAdId;
    private int picLabel;
    private String qualityKey;
    private int chargeType;
    private int pay;
    private boolean disable;
    private String uploader;
    private String uploadTime;
    private String searchKey;
    private String searchNum;
    private String searchModeLabel;
    private String listInfo;
    private int carType;
    private String sampleRate;
    private String bitPrecision;
    private String cdnPre;
    private int flacFlag;
    private int flag; // the search result's flag (SearchParser)
    private String track;
    private int tryListen;
    private boolean fpay;
    private String albumPic;
    private int count;
    private int total;

    public MusicInfo(String itemType) {
        // Lets subclasses such as MvInfo set their own item type; the Music is created the same
        // way for every type.
        super(itemType);
    }

    public MusicInfo() {
        // Plain songs get the item type "music".
        super("music");
    }

    // ---- The song ----

    /** The song this item stands for; the same object on every call. */
    public Music getMusic() {
        return music;
    }

    /** Same as getMusic(); the parsers reach the token and the gate checks through it. */
    public Music getExtra() {
        return music;
    }

    /** Same as getMusic(). */
    public Music toMusic() {
        return music;
    }

    public long getRid() {
        return music.rid;
    }

    /**
     * Keeps the song rid and the base item id equal, so getRid, getId and getItemId agree after
     * any rid setter.
     */
    public void setRid(long rid) {
        music.rid = rid;
        setId(rid);
    }

    /** Non-numeric text gives 0. */
    public void setRid(String rid) {
        setRid(StringUtils.parseLongOrZero(rid));
    }

    public void setMusicRid(long rid) {
        setRid(rid);
    }

    /**
     * Overrides the base name: the song's name is the item's name, so the base name field is not
     * used.
     */
    @Override
    public String getName() {
        return music.name;
    }

    @Override
    public void setName(String name) {
        music.name = name;
    }

    public String getArtist() {
        return music.artist;
    }

    public void setArtist(String artist) {
        music.artist = artist;
    }

    public long getArtistId() {
        return music.artistId;
    }

    public void setArtistId(long artistId) {
        music.artistId = artistId;
    }

    public String getAlbum() {
        return music.album;
    }

    public void setAlbum(String album) {
        music.album = album;
    }

    public long getAlbumId() {
        return music.albumId;
    }

    public void setAlbumId(long albumId) {
        music.albumId = albumId;
    }

    /** Non-numeric text gives 0. */
    public void setAlbumId(String albumId) {
        music.albumId = StringUtils.parseLongOrZero(albumId);
    }

    /**
     * Kept both here and as the song's album image url.
     */
    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
        music.albumImageUrl = albumPic;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    /** Duration in seconds. */
    public int getDuration() {
        return music.duration;
    }

    public void setDuration(int duration) {
        music.duration = duration;
    }

    /**
     * Also writes the base image field, so the item's getImageUrl and the song's imageUrl match.
     */
    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
        music.imageUrl = imageUrl;
    }

    /** Resource list of the song ("minfo"): quality, bitrate, format and size of each file. */
    public void setMinfo(String minfo) {
        music.setMinfo(minfo);
    }

    /** Karaoke mark: non-zero when the song has an accompaniment. Non-numeric text gives 0. */
    public void setKmark(String kmark) {
        music.hasKalaok = StringUtils.parseIntOrDefault(kmark, 0);
    }

    /** "1" when the song has an MV. */
    public void setHasMv(String hasMv) {
        // Only the exact text "1" sets the flag, so "true" gives false.
        music.hasMv = "1".equals(hasMv);
    }

    public void setHasMv(int hasMv) {
        // Only 1 sets the flag; any other int clears it.
        music.hasMv = hasMv == 1;
    }

    public void setMvFlag(String mvFlag) {
        // Follows the same rule as setHasMv, where only "1" counts.
        setHasMv(mvFlag);
    }

    public void setIsMv(String isMv) {
        // Empty or null text gives false, and so does anything other than "1".
        music.hasMv = !TextUtils.isEmpty(isMv) && "1".equalsIgnoreCase(isMv);
    }

    public String getMvQuality() {
        return music.mvQuality;
    }

    public void setMvQuality(String mvQuality) {
        music.mvQuality = mvQuality;
    }

    /** Hotness as the server sends it; non-numeric text gives 0. */
    public void setHot(String hot) {
        music.hot = StringUtils.parseIntOrDefault(hot, 0);
    }

    public void setStar(int star) {
        music.isStar = star;
    }

    public void setStar(boolean star) {
        // Stored on the song as 1 or 0.
        music.isStar = star ? 1 : 0;
    }

    public void setIsStar(int star) {
        music.isStar = star;
    }

    public void setBitSwitch(int bitSwitch) {
        music.bitSwitch = bitSwitch;
    }

    public void setOverseasCopyright(String overseasCopyright) {
        music.overseasCopyright = overseasCopyright;
    }

    public void setOversea_copyright(String overseasCopyright) {
        setOverseasCopyright(overseasCopyright);
    }

    public void setOverseasPay(int overseasPay) {
        music.overseasPay = overseasPay;
    }

    public void setOversea_pay(int overseasPay) {
        setOverseasPay(overseasPay);
    }

    /** Pay bits of the song (tpay); any non-zero value marks it as having pay information. */
    public void setTpay(int tpay) {
        music.tpay = tpay;
        // A later zero never clears hasPayFlag: once one call has set it, it stays true even if
        // tpay is then set to 0.
        if (tpay != 0) {
            music.hasPayFlag = true;
        }
    }

    /** The radio api sends tpay under this name. */
    public void setPayVersion(int payVersion) {
        setTpay(payVersion);
    }

    public void setPayFlag(int payFlag) {
        music.setPayFlag(payFlag);
    }

    public void setFeeType(String feeType) {
        music.setFeeType(feeType);
    }

    /**
     * Int fee types are passed to the song as their decimal text, so 3 becomes "3".
     */
    public void setFeeType(int feeType) {
        music.setFeeType(String.valueOf(feeType));
    }

    public void setPayTagIndex(String payTagIndex) {
        music.setPayTagIndex(payTagIndex);
    }

    public void setNplay(String nplay) {
        music.nplay = nplay;
    }

    public void setNdown(String ndown) {
        music.ndown = ndown;
    }

    public void setOverseasNplay(String overseasNplay) {
        music.overseasNplay = overseasNplay;
    }

    public void setOverseasNdown(String overseasNdown) {
        music.overseasNdown = overseasNdown;
    }

    public String getTraceId() {
        return music.traceId;
    }

    public void setTraceId(String traceId) {
        music.traceId = traceId;
    }

    public void setTraceid(String traceId) {
        setTraceId(traceId);
    }

    /** Free lossless list entry; kept as ext6 of the song. */
    public void setFreeLossless(boolean freeLossless) {
        music.ext6 = freeLossless;
    }

    public boolean getExt6() {
        return music.ext6;
    }

    public boolean isExt6() {
        return music.ext6;
    }

    public void setExt6(boolean ext6) {
        music.ext6 = ext6;
    }

    public void setMusicType(int musicType) {
        music.musicType = musicType;
    }

    /** Best quality flag of the song's resources. */
    public int getQuality() {
        // Reads the song's qualityFlag, not the quality field that setQuality fills.
        return music.qualityFlag;
    }

    public String getQualityKey() {
        return qualityKey;
    }

    /** Also kept on the song as the key its free lossless mark (ext6) is checked by when it plays. */
    public void setQualityKey(String qualityKey) {
        this.qualityKey = qualityKey;
        music.setVerifyExt6(qualityKey);
    }

    public void setSearchGroup(String searchGroup) {
        music.searchGroup = searchGroup;
    }

    /**
     * Kept on the item and also as the song's search keyword.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        music.searchKeyword = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchNum(String searchNum) {
        this.searchNum = searchNum;
    }

    public String getSearchNum() {
        return searchNum;
    }

    public void setSearchModeLabel(String searchModeLabel) {
        this.searchModeLabel = searchModeLabel;
    }

    public String getSearchModeLabel() {
        return searchModeLabel;
    }

    // ---- Attributes kept on the item ----

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormats() {
        return formats;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    /**
     * Writes the same field as setAudioId, for input spelled audioid.
     */
    public void setAudioid(String audioId) {
        this.audioId = audioId;
    }

    public String getFloatAdId() {
        return floatAdId;
    }

    public void setFloatAdId(String floatAdId) {
        this.floatAdId = floatAdId;
    }

    public int getPicLabel() {
        return picLabel;
    }

    public void setPicLabel(int picLabel) {
        this.picLabel = picLabel;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    /**
     * Stored as 1 or 0 in the same int field that setPay(int) writes.
     */
    public void setPay(boolean pay) {
        this.pay = pay ? 1 : 0;
    }

    public boolean isFpay() {
        return fpay;
    }

    public void setFpay(boolean fpay) {
        this.fpay = fpay;
    }

    /** Whether the song is taken off line; "true" or "1" mean disabled. */
    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setDisable(String disable) {
        // The compare on "true" ignores case, so "TRUE" disables; "yes", null or any other text
        // leaves the song enabled.
        this.disable = "true".equalsIgnoreCase(disable) || "1".equals(disable);
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Another name for setUploadTime that writes the same field.
     */
    public void setUptime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getListInfo() {
        return listInfo;
    }

    public void setListInfo(String listInfo) {
        this.listInfo = listInfo;
    }

    public int getCarType() {
        return carType;
    }

    public void setCarType(int carType) {
        this.carType = carType;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getBitPrecision() {
        return bitPrecision;
    }

    public void setBitPrecision(String bitPrecision) {
        this.bitPrecision = bitPrecision;
    }

    public String getCdnPre() {
        return cdnPre;
    }

    public void setCdnPre(String cdnPre) {
        this.cdnPre = cdnPre;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlacFlag() {
        return flacFlag;
    }

    public void setFlacFlag(int flacFlag) {
        this.flacFlag = flacFlag;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public int getTryListen() {
        return tryListen;
    }

    public void setTryListen(int tryListen) {
        this.tryListen = tryListen;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
        // Fills the song's album only while it is still null, so an album set earlier through
        // setAlbum is kept. Example: setAlbum("A") then setAlbumName("B") leaves the song with "A"
        // and the item's albumName set to "B".
        if (music.album == null) {
            music.album = albumName;
        }
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Direct play url of the song. */
    public void setUrl(String url) {
        music.url = url;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setSubAlbum(String subAlbum) {
        this.subAlbum = subAlbum;
    }

    /** File size in bytes. */
    public void setFileSize(int fileSize) {
        music.fileSize = fileSize;
    }

    /** Non-numeric text gives 0. */
    public void setFileSize(String fileSize) {
        music.fileSize = StringUtils.parseLongOrZero(fileSize);
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getMvId() {
        return mvId;
    }

    public void setMvId(String mvId) {
        this.mvId = mvId;
    }

    public void setQuality(String quality) {
        // Passes -1 as the fallback for text that does not parse.
        this.quality = StringUtils.parseIntOrDefault(quality, -1);
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        // Kept here and also handed to the song's setExtraInfo.
        music.setExtraInfo(extraInfo);
    }

    public void setBitrate(String bitrate) {
        // The bitrate falls back to -1, not to the 0 that most counts here use.
        this.bitrate = StringUtils.parseIntOrDefault(bitrate, -1);
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public int getFileQuality() {
        return fileQuality;
    }

    public void setFileQuality(int fileQuality) {
        this.fileQuality = fileQuality;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    public void setHasLyric(String hasLyric) {
        // Only "true", in any case, sets the flag, so "1" gives false, unlike the MV flags.
        this.hasLyric = !TextUtils.isEmpty(hasLyric) && "true".equalsIgnoreCase(hasLyric);
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setRemark(String remark) {
        // Kept here and on the song.
        this.remark = remark;
        music.remark = remark;
    }

    /** The artist line of the search results; used as the song's artist. */
    public void setArtistName(String artistName) {
        this.artistName = artistName;
        music.artist = artistName;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setDataSource(String dataSource) {
        // Kept on the item and on the song.
        this.dataSource = dataSource;
        music.dataSource = dataSource;
    }

    public void setTags(String tags) {
        // Pipes become semicolons, so "pop|rock" is stored as "pop;rock", and null is stored as
        // null.
        this.tags = (tags != null) ? tags.replaceAll("\\|", ";") : tags;
    }

    @Override
    public void setTag(String tag) {
        // Also copies the tag to the song.
        super.setTag(tag);
        music.tag = tag;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    @Override
    public void setOrigin(String origin) {
        // Overrides the base origin: the value is taken as the album page url and stored here and
        // on the song, and the base origin field is not written.
        this.albumUrl = origin;
        music.albumUrl = origin;
    }

    @Override
    public void setExt(String ext) {
        // The ext value is kept as the cover url, and the base ext field is not written.
        this.coverUrl = ext;
    }

    @Override
    public void setLink(String link) {
        // Stored as the page link instead of the base link field.
        this.pageLink = link;
    }

    @Override
    public void setShortName(String shortName) {
        // The short name is taken as the artist page url, here and on the song, and the base
        // shortName field is not written.
        this.artistUrl = shortName;
        music.artistUrl = shortName;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setLyric(String lyric) {
        // Null becomes an empty string, and the song gets the same non-null text.
        this.lyric = lyric == null ? "" : lyric;
        music.lyric = this.lyric;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
        // Also passed to the song's setVipInfo.
        music.setVipInfo(extraTag);
    }
}
