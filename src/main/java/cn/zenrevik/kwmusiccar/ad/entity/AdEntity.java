package cn.zenrevik.kwmusiccar.ad.entity;

/**
 * Ad entity
 */

public class AdEntity {
    /**
     * ad type
     */
    public int adType;
    /**
     * ad id
     */
    public String adId;

    /**
     * start time
     */
    public long startTime;
    /**
     * end time
     */
    public long endTime;

    /**
     * cover img
     */
    public AdImgEntity coverImg;
    /**
     * banner img
     */
    public AdImgEntity bannerImg;
    /**
     * adUrl
     */
    public String linkUrl;

    /**
     * title
     */
    public String title;
    /**
     * lyric info
     */
    public AdLyricEntity lyric;

    /**
     * Every field here is public and unvalidated, so readers must handle null images, lyric and
     * media files.
     */
    public MediaFilesEntity mediaFiles;
}
