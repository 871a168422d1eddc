/*
 * Mutable holder for an album page: album info, counters, track list, paging, ordering and
 * trial-token data. Values go in through setters and come out through getters. No method computes
 * or checks anything, because each accessor reads or writes a single field. ranking, sortOrder and
 * page have setters but no getters here, so a value written to them cannot be read back through
 * this class.
 */
package app.model2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

import java.util.List;

public class AlbumDetail {
    private AlbumInfo albumInfo;
    private int collectCount;
    /**
     * Starts at -1 rather than 0, so an unset index can be told apart from the first track at
     * position 0; check for -1 before using it to index musicList.
     */
    private int currentIndex = -1;
    private String description;
    private boolean favorite;
    private int downloadCount;
    /**
     * Kept by reference: getMusicList returns the same list object that was set, so changes made
     * through either side show in both; null until setMusicList runs.
     */
    private List<Music> musicList;
    private int page;
    private int playCount;
    private String picUrl;
    private int ranking;
    private int shareCount;
    private int songCount;
    private int sortOrder;
    private String title;
    /**
     * A long whose unit this class does not fix; it stays 0 until setTimestamp is called.
     */
    private long timestamp;
    /**
     * Kept separate from songCount and from the size of musicList, and nothing here keeps the
     * three in agreement: songCount 20 with a 10-item list and totalCount 0 is stored exactly as
     * given.
     */
    private int totalCount;
    /**
     * Trial token data for the album; null until setTryInfo is called, so callers must check
     * before reading the token.
     */
    private TryTokenInfo tryInfo;

    public AlbumInfo getAlbumInfo() {
        return this.albumInfo;
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getDownloadCount() {
        return this.downloadCount;
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public List<Music> getMusicList() {
        return this.musicList;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public int getSongCount() {
        return this.songCount;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public TryTokenInfo getTryInfo() {
        return this.tryInfo;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * No range check: -1, or any index past the end of musicList, is stored unchanged.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTryInfo(TryTokenInfo tryInfo) {
        this.tryInfo = tryInfo;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
