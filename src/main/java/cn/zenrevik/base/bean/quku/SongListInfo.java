/*
 * Describes one song list as the list parsers fill it: identity, owner, counts, pictures and
 * search context. Many setters are aliases that send differently named server keys into one field.
 * For example, setMusicnum, setSongListCount and setMusicCount all feed both musicCount and
 * songCount, and setPlayNum, setPlayTotal and setListenCnt all feed playCount. Several getters
 * fall back across fields: getUid falls back to userId, getListCoverUrl to picUrl, and
 * getBigImageUrl to the base image URL. getAuthor and getArtist read different fields, so the
 * list's class name and the stored author travel side by side.
 */
package cn.zenrevik.base.bean.quku;

import androidx.annotation.Nullable;

public class SongListInfo extends BaseQukuItemList {
    private int favorCount = 0; // 收藏数量。
    private String userId;
    private String info;
    private int songCount;
    private String extra;


    private String userName;
    private int sortType;
    private int status;
    private long updateTime;
    private String cover3;
    private int privacy;
    private String picUrl;
    private String tag4;
    private int category;
    private String typeName;
    private String title;
    private String description2;
    private String remark2;

    /**
     * Every instance starts with base type "Songlist" and summary "8" before any parser setter
     * runs.
     */
    public SongListInfo() {
        super("Songlist");
        setSummary("8");
    }

    /**
     * Returns description2, the field setDescription writes; setRemark2 writes a separate field
     * that this getter does not read.
     */
    public String getDescription() {
        return description2;
    }

    /**
     * Returns tag4, set by setTag and setTag4.
     */
    public String getTag() {
        return tag4;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorCount(int favorCount) {
        this.favorCount = favorCount;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description2) {
        this.description2 = description2;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setTag4(String tag4) {
        this.tag4 = tag4;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setCover3(String cover3) {
        this.cover3 = cover3;
    }

    public void setExtra(@Nullable String extra) {
        this.extra = extra;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    /** The list's class name (typeName), which its callers show and report as the list's class. */
    @Override
    public String getAuthor() {
        return typeName;
    }

    /**
     * Prints userId and userName directly rather than the getUid fallback, so a list filled only
     * through setUid shows uid='null'. Example: userId "42", userName "a", favorCount 3 and
     * nothing else set gives SongListInfo{uid='42', uname='a', favorCnt=3, info='null',
     * songListCount=0}.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("SongListInfo{");
        builder.append("uid='").append(userId).append('\'');
        builder.append(", uname='").append(userName).append('\'');
        builder.append(", favorCnt=").append(favorCount);
        builder.append(", info='").append(info).append('\'');
        builder.append(", songListCount=").append(songCount);
        builder.append('}');
        return builder.toString();
    }

    /**
     * This override does not call super.setTag, so whatever the inherited setTag does is skipped
     * for song lists.
     */
    @Override
    public void setTag(String tag) {
        this.tag4 = tag;
    }

    // ---- Properties the song list parsers fill in ----

    /** Adapter row type; -1001 marks the "load more" footer row. */
    private int itemType;
    private long playCount;
    private String musicCount;
    private int total;
    private long absTime;
    private String uid;
    private String type;
    private int priority;
    private String playlistType;
    private String pic700;
    private String createTime;
    private String typeCode;
    private String tags;
    private String nickname;
    private String keyword;
    private String listCoverUrl;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** The digest-style type text ("8" for a song list); non-numeric text gives 0. */
    public void setItemType(String itemType) {
        // The second argument, 0, is the fallback; "8" gives 8, the same value as the summary the
        // constructor sets.
        this.itemType = cn.zenrevik.base.util.StringUtils.parseIntOrDefault(itemType, 0);
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * Text form of the count, parsed to a long by StringUtils.parseLongOrZero; "12000" becomes
     * 12000.
     */
    public void setPlayCount(String playCount) {
        this.playCount = cn.zenrevik.base.util.StringUtils.parseLongOrZero(playCount);
    }

    /**
     * Widens an int count into the long field, so whichever of setPlayCount, setPlayNum,
     * setPlayTotal or setListenCnt runs last decides getPlayCount.
     */
    public void setPlayNum(int playNum) {
        this.playCount = playNum;
    }

    public void setPlayTotal(String playTotal) {
        setPlayCount(playTotal);
    }

    /**
     * Stores the same text twice: once through the inherited setListenCount and once as the parsed
     * playCount. getPlayCount therefore reflects the listen count unless another play setter runs
     * after it.
     */
    public void setListenCnt(String listenCnt) {
        setListenCount(listenCnt);
        setPlayCount(listenCnt);
    }

    public int getFavorCount() {
        return favorCount;
    }

    public void setFavorCnt(int favorCnt) {
        this.favorCount = favorCnt;
    }

    public String getMusicCount() {
        return musicCount;
    }

    public int getSongCount() {
        return songCount;
    }

    /**
     * Keeps the raw text and its int form together: "25" stores "25" and 25, while "abc" stores
     * "abc" and 0. getMusicCount and getSongCount can therefore disagree only on unparsable text,
     * or after setSongCount, which writes songCount alone.
     */
    public void setMusicCount(String musicCount) {
        this.musicCount = musicCount;
        this.songCount = cn.zenrevik.base.util.StringUtils.parseIntOrDefault(musicCount, 0);
    }

    /**
     * The int form writes the text through String.valueOf, so 25 gives musicCount "25" and
     * songCount 25; setMusicnum and setSongListCount both route here.
     */
    public void setMusicCount(int musicCount) {
        this.musicCount = String.valueOf(musicCount);
        this.songCount = musicCount;
    }

    public void setMusicnum(int musicnum) {
        setMusicCount(musicnum);
    }

    public void setSongListCount(int count) {
        setMusicCount(count);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /** Time of the last change, in seconds as the server sends it. */
    public long getAbsTime() {
        return absTime;
    }

    public void setAbsTime(long absTime) {
        this.absTime = absTime;
    }

    public void setAbstime(long absTime) {
        this.absTime = absTime;
    }

    /**
     * Prefers the uid from setUid and falls back to the userId from setUserId; the result is null
     * only when neither was set. Example: uid null and userId "7" give "7".
     */
    public String getUid() {
        return uid != null ? uid : userId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Writes userName, the same field setUserName writes.
     */
    public void setUname(String uname) {
        this.userName = uname;
    }

    /**
     * Always keeps the nickname, but copies it into userName only while userName is still null.
     * setUname("a") then setNickname("b") leaves getUserName as "a", and the reverse order also
     * ends with "a" because setUname overwrites.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
        if (userName == null) {
            userName = nickname;
        }
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Sends the display-name key to the inherited name through setName.
     */
    public void setDisname(String disname) {
        setName(disname);
    }

    /**
     * Writes the inherited author; read it back with getArtist, since getAuthor here returns
     * typeName.
     */
    public void setArtist(String artist) {
        setAuthor(artist);
    }

    /** The author that setArtist and setAuthor store; getAuthor gives the list's class instead. */
    @Override
    public String getArtist() {
        return super.getAuthor();
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the number as text, so 3 and "3" give the same getType.
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public void setPlaylistType(String playlistType) {
        this.playlistType = playlistType;
    }

    public String getPic700() {
        return pic700;
    }

    public void setPic700(String pic700) {
        this.pic700 = pic700;
    }

    /** The largest picture there is: the 700 one, else the plain image. */
    public String getBigImageUrl() {
        // An empty pic700 counts as missing, just like null, so pic700 "" falls through to
        // getImageUrl.
        return pic700 != null && pic700.length() > 0 ? pic700 : getImageUrl();
    }

    /** The cover made for the list page, if the server sent one (picUrl), else null. */
    public String getListCoverUrl() {
        // Returns listCoverUrl when it is set, otherwise picUrl, so the result is null only when
        // both are null; setPicUrl alone therefore supplies this cover.
        return listCoverUrl != null ? listCoverUrl : picUrl;
    }

    public void setListCoverUrl(String listCoverUrl) {
        this.listCoverUrl = listCoverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    // The trace id the recommendation answer gives the list.
    private String traceId;

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    // The search the song list was found by (source, session and trace of the search request).
    private String searchSource;
    private String searchSession;
    private String searchTrace;

    public void setSearchSource(String searchSource) {
        this.searchSource = searchSource;
    }

    public void setSearchSession(String searchSession) {
        this.searchSession = searchSession;
    }

    public void setSearchTrace(String searchTrace) {
        this.searchTrace = searchTrace;
    }
}
