/*
 * A row on a detail page, where headerType holds one of the TYPE_ constants to say which kind of
 * row it is. Subclasses attach the payload for their kind: a book chapter, an album program, a
 * song, or a mixed-flow item. Many fields have only getters and are filled by subclasses through
 * package access, as DetailsProgramBean does with from and albumId.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DetailsBean extends TabBean {
    /**
     * Values 1 to 7 are what subclasses pass through super(type) as headerType.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_NORMAL_PIC = 3;
    public static final int TYPE_PLAY = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_MIXED_FLOW_LISTENING = 6;
    public static final int TYPE_MIXED_FLOW_LISTENING_CHILDREN = 7;


    String albumId;
    String mainTitle;
    String secondTitle;
    String time;
    String from;
    int subscribe;

    String img;
    int num;
    int favor;//1==已喜欢
    boolean isGreenDiamond = false;

    /**
     * The -1 initializer is always overwritten, because the only constructor assigns headerType.
     * It matches none of the TYPE_ constants.
     */
    int headerType = -1;

    /**
     * These three have getters only, and the progress is kept as a String, not a number.
     */
    String last_play_track_id;
    String last_play_track_title;
    String last_play_track_progress;


    public DetailsBean(int type) {
        headerType = type;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getFavor() {
        return favor;
    }

    public String getFrom() {
        return from;
    }

    public int getHeaderType() {
        return headerType;
    }

    public String getImg() {
        return img;
    }

    public String getLast_play_track_id() {
        return last_play_track_id;
    }

    public String getLast_play_track_progress() {
        return last_play_track_progress;
    }

    public String getLast_play_track_title() {
        return last_play_track_title;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public int getNum() {
        return num;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    /**
     * Returns the inherited source_info field directly.
     */
    @Override
    public String getSource_info() {
        return source_info;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public String getTime() {
        return time;
    }

    public boolean isGreenDiamond() {
        return isGreenDiamond;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setGreenDiamond(boolean greenDiamond) {
        isGreenDiamond = greenDiamond;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }
}
