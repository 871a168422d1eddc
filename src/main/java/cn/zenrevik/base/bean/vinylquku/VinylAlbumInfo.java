package cn.zenrevik.base.bean.vinylquku;

import android.text.TextUtils;

/**
 * 专辑实体类
 */

public class VinylAlbumInfo extends BaseVinylItem {

    private long albumId;
    /**
     * 收费标志
     */
    private String chargeFlag = null;
    private String language;
    private String artist;
    private String publishDate;
    private String albumName;
    private String cover = null;
    private String createTime;
    private String updateTime;
    // A Dolby album (the list shows the Dolby mark); the album lists of this version do not send it.
    private boolean dolby;

    /**
     * Null or empty flag and "1" both count as free; any other non-empty value counts as payable,
     * e.g. "0" gives true.
     */
    public boolean isPayable() {
        if (TextUtils.isEmpty(getChargeFlag())) {
            return false;
        }
        return !"1".equals(getChargeFlag());
    }


    public String getCover() {
        return cover;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getChargeFlag() {
        return chargeFlag;
    }

    public String getArtist() {
        return artist;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setChargeFlag(String chargeFlag) {
        this.chargeFlag = chargeFlag;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * Null fields print as "null", e.g. name "A" with no cover, id 5 and flag "1" gives "A, null,
     * 5, 1".
     */
    /**
     * The server's ifPay: "1" is the charge mode, "0" free. chargeFlag "1" marks a free album
     * (isPayable), so the charge mode is stored as "0".
     */
    public void setIfPay(String ifPay) {
        this.chargeFlag = "1".equals(ifPay) ? "0" : "1";
    }

    public boolean isDolby() {
        return dolby;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSummary() {
        return albumName + ", " + cover + ", " + albumId + ", " + chargeFlag;
    }
}
