/*
 * Describes one artist from the online catalogue as a BaseQukuItem with item type "artist" and
 * with type code "3" set at construction. Parsers fill it through setters, and many of them take
 * the server's text and parse it into int or long counts. Several are other names for one field.
 * setSongNum and setMusicCount feed both musicCount and songCount, setAlbumNum, setMvNum and
 * setMVCount route to the counting setters, setGener writes genre and setTall writes height. The
 * fan and song counts start at -1 and the album and MV counts start at 0, so only -1 tells that a
 * count was never set.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.util.StringUtils;

public class ArtistInfo extends BaseQukuItem {
    private String type = null;
    private String bio; // 描述
    private String tag2; // 标签
    /**
     * Holds -1 until set. The text setter passes 0 as its fallback, so -1 can only mean that no
     * setter ran. songCount follows the same rule.
     */
    private int fansCount = -1; // 粉丝数
    private String nickname = null; // 艺人别名
    private String alias = null; // 艺人曾用名
    private String headPic; // 艺人照片
    private String background; // 背景照片
    private String area; // 地区
    private String nationality; // 民族
    private String country; // 国家
    private String region; // 区域
    private int albumCount = 0; // 专辑数
    private String gender; // 性别
    private int songCount = -1; // 歌曲数
    private long birthTime; // 出生日期
    private int mvCount = 0; // 艺人MV数量
    private String sign; // 个性签名

    public ArtistInfo() {
        super("artist");
        setType("3");
    }

    public void setFansCount(String fansCount) {
        this.fansCount = StringUtils.parseIntOrDefault(fansCount, 0);
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public void setMvCount(String mvCount) {
        this.mvCount = StringUtils.parseIntOrDefault(mvCount, 0);
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = StringUtils.parseIntOrDefault(songCount, 0);
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public void setAlbumCount(String albumCount) {
        // Parses with parseIntOrZero, while the other counts here use parseIntOrDefault with 0.
        this.albumCount = StringUtils.parseIntOrZero(albumCount);
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBio() {
        return bio;
    }

    public String getTag() {
        // Overrides the base getTag and returns tag2, the field setTag2 writes. Callers that hold
        // an ArtistInfo as a BaseQukuItem also get tag2, and a value set through setTag is not
        // returned.
        return tag2;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    // ---- Properties the artist parsers fill in ----

    private String musicCount;
    private String englishName;
    private String birthday;
    private String birthplace;
    private String constellation;
    private String language;
    private String genre;
    private String height;
    private String weight;
    private boolean local;
    private long playCount;

    public String getMusicCount() {
        return musicCount;
    }

    /**
     * Keeps the text and parses it into songCount with 0 as the fallback, so getMusicCount and
     * getSongCount agree. Example: "30" gives "30" and 30.
     */
    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
        setSongCount(musicCount);
    }

    /**
     * The int goes into songCount unchanged and the text is built from it.
     */
    public void setMusicCount(int musicCount) {
        this.musicCount = String.valueOf(musicCount);
        setSongCount(musicCount);
    }

    /**
     * The server's other name for the song count; it updates both count fields.
     */
    public void setSongNum(String songNum) {
        setMusicCount(songNum);
    }

    public int getSongCount() {
        return songCount;
    }

    /**
     * Routes to setAlbumCount, so the same parsing applies.
     */
    public void setAlbumNum(String albumNum) {
        setAlbumCount(albumNum);
    }

    public int getAlbumCount() {
        return albumCount;
    }

    /**
     * Routes to setMvCount; setMVCount below does the same.
     */
    public void setMvNum(String mvNum) {
        setMvCount(mvNum);
    }

    public void setMVCount(String mvCount) {
        setMvCount(mvCount);
    }

    public int getMvCount() {
        return mvCount;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * Writes the same genre field as setGenre, for input that uses the spelling gener.
     */
    public void setGener(String genre) {
        this.genre = genre;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Another name for setHeight that writes the same height field.
     */
    public void setTall(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayCount(String playCount) {
        // Parsed into the long field with parseLongOrZero.
        this.playCount = cn.zenrevik.base.util.StringUtils.parseLongOrZero(playCount);
    }

    /**
     * The int play count is widened into the long field.
     */
    public void setPlaycnt(int playCount) {
        this.playCount = playCount;
    }

    public void setHtsPicPath(String htsPic) {
        // Writes htsPic in the base item.
        setHtsPic(htsPic);
    }
}
