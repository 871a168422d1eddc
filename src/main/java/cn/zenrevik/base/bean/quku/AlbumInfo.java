/*
 * Describes one album from the online catalogue as a BaseQukuItem with item type "album" and with
 * type code "13" set at construction. Parsers fill it through many setters, several of which are
 * other names for one field. setArtistId, setArtistID and setAlbumArtistId all write artistId, the
 * setPic120, setPic300 and setPic500 names write the sized image fields, and setMusicNum,
 * setSongCount and setMusicCount keep the text count and the int trackCount in step.
 * getBigImageUrl picks the largest sized picture that is set and falls back to the item image.
 * sortOrder and trackCount hold -1 until they are set.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class AlbumInfo extends BaseQukuItem {

    private String albumId = null; // 专辑id
    private long publishTime;
    private String artist; // 艺人
    private String subtitle2 = null; // 次标题
    private String pic = null; // 专辑图
    private String type = null;
    private String intro; // 介绍
    /**
     * Holds -1 until a sort order is given; setSortOrder also passes -1 as the fallback when it
     * parses text.
     */
    private int sortOrder = -1; // 排序标志
    /**
     * Holds -1 while no count has been given. The text setter passes 0 as its fallback where
     * setSortOrder passes -1.
     */
    private int trackCount = -1;
    private boolean vip = false;
    private boolean free = false;
    private boolean hidden = false;
    private boolean onlineOnly; // 是否是在线专辑
    private String remark;

    private String language; //语言
    private String genre; //流派
    private String cover2; //封面
    private long releaseTime; //发行时间
    private String publisher; //发行公司
    private long duration; //总时长ms

    public int position;

    public AlbumInfo() {
        // Fixes the item type to "album", which getQukuItemType returns.
        super("album");
        // Sets this class's own type field, not the item type. setType is public, so parsers can
        // replace the "13" later.
        setType("13");
    }

    public String getArtist() {
        return artist;
    }

    public String getLanguage() {
        return language;
    }

    public String getCover2() {
        return cover2;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFree() {
        return free;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = StringUtils.parseIntOrDefault(sortOrder, -1);
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public void setTrackCount(String trackCount) {
        this.trackCount = StringUtils.parseIntOrDefault(trackCount, 0);
    }

    public void setOnlineOnly(boolean onlineOnly) {
        this.onlineOnly = onlineOnly;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setCover2(String cover2) {
        this.cover2 = cover2;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle2 = subtitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getIntro() {
        return intro;
    }

    // ---- Properties the album parsers fill in ----

    /** Pay flag of the album ("PAY" of the server); 0 free. */
    public int pay;
    public int chargeType;
    /** Song id of the matching pay info, set when the pay infos are joined to the albums. */
    public int payFlag;
    /**
     * Public and null until something assigns it; no method of this class sets it.
     */
    public cn.zenrevik.base.bean.vipnew.MusicPayInfo payInfo;

    private long artistId;
    private boolean star;
    private boolean auditions;
    private String releaseDate;
    private String publish;
    private String company;
    private String musicCount;
    private String artistPic;
    private String imageUrl120;
    private String imageUrl300;
    private String imageUrl500;
    private String pic700;
    private String hot;
    private String score;
    private String updateTime;
    private String searchKeyword;
    // The search the album was found by: its type and the page (number and size) of the result.
    private String searchType;
    private int searchPage;
    private int searchPageSize;
    private int sale;
    private boolean purchased;
    private long playCount;
    private String imgVar;
    private boolean hasShowTime;
    private String anchorIntro;
    private String albumDigest;
    private boolean squareAlbum;

    public long getArtistId() {
        return artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setArtistID(long artistId) {
        this.artistId = artistId;
    }

    /** The album artist id of the search results; same field as setArtistId. */
    public void setAlbumArtistId(long artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        // Reads the artist field that setArtist writes; the album has no separate artist-name
        // field.
        return getArtist();
    }

    /** The artist's picture, for opening the artist page from the album. */
    public String getArtistImage() {
        return artistPic;
    }

    public void setArtistPic(String artistPic) {
        this.artistPic = artistPic;
    }

    public String getTitle() {
        // The album title is the base item's name, which setName of BaseQukuItem writes.
        return getName();
    }

    /** Whether the album is starred (isstar == 1). */
    public boolean isStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    /** The raw isstar value; 1 means starred. */
    public void setStar(int star) {
        // Only 1 counts as starred, so 0, 2 or -1 all give false.
        this.star = star == 1;
    }

    /** Whether the album can be listened to in part before buying (isstar of the search api). */
    public boolean isAuditions() {
        return auditions;
    }

    public void setAuditions(boolean auditions) {
        this.auditions = auditions;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setPublishDate(String publishDate) {
        this.releaseDate = publishDate;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /** Number of songs as the server sends it; also readable as int through getTrackCount-like use. */
    public String getMusicCount() {
        return musicCount;
    }

    /**
     * Stores the text as it was sent and also parses it into trackCount with 0 as the fallback, so
     * getMusicCount and getTrackCount stay in step. Example: "12" gives "12" and 12.
     */
    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
        setTrackCount(musicCount);
    }

    /**
     * Here the int goes into trackCount unchanged and the text is built from it, so 7 gives "7"
     * and 7.
     */
    public void setMusicCount(int musicCount) {
        this.musicCount = String.valueOf(musicCount);
        setTrackCount(musicCount);
    }

    /**
     * Another name the server uses for the song count. It routes through setMusicCount, so both
     * the text and trackCount are updated.
     */
    public void setMusicNum(String musicNum) {
        setMusicCount(musicNum);
    }

    /**
     * Same routing as setMusicNum, so both count fields change together.
     */
    public void setSongCount(String songCount) {
        setMusicCount(songCount);
    }

    public void setSongCount(int songCount) {
        setMusicCount(songCount);
    }

    /**
     * Returns -1 if no count setter has run.
     */
    public int getTrackCount() {
        return trackCount;
    }

    public String getImageUrl120() {
        return imageUrl120;
    }

    public void setImageUrl120(String imageUrl120) {
        this.imageUrl120 = imageUrl120;
    }

    public void setPic120(String pic120) {
        this.imageUrl120 = pic120;
    }

    public String getImageUrl300() {
        return imageUrl300;
    }

    public void setImageUrl300(String imageUrl300) {
        this.imageUrl300 = imageUrl300;
    }

    public void setPic300(String pic300) {
        this.imageUrl300 = pic300;
    }

    public String getImageUrl500() {
        return imageUrl500;
    }

    public void setImageUrl500(String imageUrl500) {
        this.imageUrl500 = imageUrl500;
    }

    public void setPic500(String pic500) {
        this.imageUrl500 = pic500;
    }

    public String getPic700() {
        return pic700;
    }

    public void setPic700(String pic700) {
        this.pic700 = pic700;
    }

    /** The largest picture there is: 700, 500, 300, then the plain image. */
    public String getBigImageUrl() {
        // Empty strings are skipped in the same way as nulls. Example: pic700 "" and imageUrl500
        // null with imageUrl300 "m.jpg" gives "m.jpg".
        if (pic700 != null && pic700.length() > 0) return pic700;
        if (imageUrl500 != null && imageUrl500.length() > 0) return imageUrl500;
        if (imageUrl300 != null && imageUrl300.length() > 0) return imageUrl300;
        // The last resort is the base item's image, then its cover. imageUrl120 is never
        // considered.
        return getImageUrl();
    }

    public void setPicUrl(String picUrl) {
        // Writes the base image field, which getImageUrl reads and which is the last step of
        // getBigImageUrl.
        setImageUrl(picUrl);
    }

    public void setHtsImg(String htsImg) {
        // Stored in the base item's htsPic field, the one that getHtsPic returns.
        setHtsPic(htsImg);
    }

    public String getImgVar() {
        return imgVar;
    }

    public void setImgVar(String imgVar) {
        this.imgVar = imgVar;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setNew(String isNew) {
        // The flag lives in the base item, and isNew() then tests it against "1".
        setIsNew(isNew);
    }

    public void setNewFlag(String isNew) {
        setIsNew(isNew);
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSearchPage(int searchPage) {
        this.searchPage = searchPage;
    }

    public void setSearchPageSize(int searchPageSize) {
        this.searchPageSize = searchPageSize;
    }

    /** Number of copies sold (digital albums). */
    public int getSalesCount() {
        // Reads sale, the field that setSale writes.
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayCount(String playCount) {
        // Text counts are parsed to long by parseLongOrZero; the setter above stores the number
        // directly.
        this.playCount = StringUtils.parseLongOrZero(playCount);
    }

    public boolean isHasShowTime() {
        return hasShowTime;
    }

    public void setHasShowTime(boolean hasShowTime) {
        this.hasShowTime = hasShowTime;
    }

    public String getAnchorIntro() {
        return anchorIntro;
    }

    public void setAnchorIntro(String anchorIntro) {
        this.anchorIntro = anchorIntro;
    }

    public String getAlbumDigest() {
        return albumDigest;
    }

    public void setAlbumDigest(String albumDigest) {
        this.albumDigest = albumDigest;
    }

    /** Square (audiobook style) album cover layout in search results. */
    public boolean isSquareAlbum() {
        return squareAlbum;
    }

    public void setSquareAlbum(boolean squareAlbum) {
        this.squareAlbum = squareAlbum;
    }
}
