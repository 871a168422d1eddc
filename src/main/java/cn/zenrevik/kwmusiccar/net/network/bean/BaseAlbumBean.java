/*
 * Mutable description of an album as the player tracks it. It holds identity and display fields
 * plus the paging and playback-position state kept while moving through the album's media. The
 * constants give reserved album ids for lists that do not come from a real album: recommendations,
 * search, semantic results and the content area. Every field is a plain get/set pair with no
 * checks, so callers must keep the offsets, jump values and total consistent themselves.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class BaseAlbumBean {
    //默认名称
    public static final String ALBUM_DEFAULT_NAME = "";
    //推荐
    public static final String ALBUM_ID_RECOMMEND = "recommend";
    //搜索
    public static final String ALBUM_ID_SEARCH = "search";
    public static final String ALBUM_ID_SEMANTIC = "semantic";
    public static final String ALBUM_ID_CONTENT_AREA = "content_area";

    /**
     * May hold one of the ALBUM_ID_ constants instead of a real album id.
     */
    private String albumId;

    private String albumName;

    private String albumImage;

    private String albumFrom;

    /**
     * 来源信息
     */
    private String source_info;

    /**
     * 专辑的媒体总数
     */
    private int total;

    /**
     * Free-form string with no constants defined here, unlike albumId.
     */
    private String albumType;


    private int currentTailOffset;//尾部偏移量

    private int currentHeadOffset;//头部偏移量
    /**
     * 当前处于第几跳。
     */
    private int currentJumpOrientation;

    /**
     * 当前下一次跳转偏移量。
     */
    private int currentJumpOffset;

    /**
     * 当前播放的 mediaid。
     */
    private String currentMediaId;
    /**
     * 最后播放时的进度条
     */
    private long lastPosition;

    /**
     * Stored exactly as given; nothing in this class bounds the head, tail or jump offsets by it.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public String getAlbumFrom() {
        return albumFrom;
    }

    public void setAlbumFrom(String albumFrom) {
        this.albumFrom = albumFrom;
    }

    public int getCurrentTailOffset() {
        return currentTailOffset;
    }

    public void setCurrentTailOffset(int currentTailOffset) {
        this.currentTailOffset = currentTailOffset;
    }

    public int getCurrentHeadOffset() {
        return currentHeadOffset;
    }

    public void setCurrentHeadOffset(int currentHeadOffset) {
        this.currentHeadOffset = currentHeadOffset;
    }

    public int getCurrentJumpOrientation() {
        return currentJumpOrientation;
    }

    public void setCurrentJumpOrientation(int currentJumpOrientation) {
        this.currentJumpOrientation = currentJumpOrientation;
    }

    public int getCurrentJumpOffset() {
        return currentJumpOffset;
    }

    public void setCurrentJumpOffset(int currentJumpOffset) {
        this.currentJumpOffset = currentJumpOffset;
    }

    public String getCurrentMediaId() {
        return currentMediaId;
    }

    public void setCurrentMediaId(String currentMediaId) {
        this.currentMediaId = currentMediaId;
    }

    /**
     * A long, like AlbumProgramBean.getLastPosition, so a program's saved position can be copied
     * here without conversion.
     */
    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Uses the same source_info naming as AlbumBean and AlbumProgramBean, so the value can be
     * passed between them as is.
     */
    public String getSource_info() {
        return source_info;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }
}
