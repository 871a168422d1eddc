/*
 * Holds the common fields of a playable media item behind plain getters and setters: id, title,
 * artwork, container, author, type, duration, resume position, index and mixed-flow data. An
 * extras Bundle carries values that have no field of their own. The TYPE_ constants are the values
 * used for the item type, and the KEY_ and VALUE_ constants name extras entries and related
 * values. Subclasses such as BaseSongItemBean override getters to work out values from their own
 * fields, so callers should read through the getters rather than the fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import android.os.Bundle;
import android.support.annotation.NonNull;

public class BaseMediaBean {
    /**
     * Starts as an empty Bundle so extras can be written at once; setExtras may replace it, even
     * with null, and getExtras handles that case.
     */
    protected Bundle extras = new Bundle();

    protected String itemId;
    protected String itemTitle;
    protected String itemContent;
    protected String itemImageUrl;
    protected String itemContainerId;
    protected String itemAuthor;
    protected String itemContainerTitle;
    protected String itemType;
    public String type;
    private long itemDuration;
    protected boolean isUseTryUrl;
    private boolean itemRead;
    /**
     * Stored as an int from the data rather than a boolean; isItemPlayDirect treats only the value
     * 1 as true.
     */
    protected int itemPlayDirect;
    private String listening_type;
    /**
     * The bean only stores the resume position and applies no unit or range check to it.
     */
    protected long lastPosition;
    private int itemNextUid;
    private String mixedflowtitle;
    protected int itemIndex;
    public String mixed_flow_type;
    private String source_info;

    /**
     * Values for itemType; BaseSongItemBean always reports TYPE_SONG from getItemType, whatever
     * this field holds.
     */
    public static final String TYPE_SONG = "song";
    public static final String TYPE_RADIO = "radio";
    public static final String TYPE_BOOK = "book";
    public static final String TYPE_GREETING = "greeting";
    public static final String TYPE_BROADCAST = "broadcast";
    public static final String TYPE_NEWS = "news";
    /**
     * Keys for entries in the extras Bundle and related values; BaseSongItemBean stores its hot
     * flag under KEY_HOT.
     */
    public static final String KEY_HQ = "song_play_url_hq";
    public static final String KEY_STANDARD = "song_play_url_standard";
    public static final String KEY_SQ = "song_play_url_sq";
    public static final String KEY_HOT = "hot";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_END_TIME = "end_time";
    public static final String KEY_START_HOUR = "start_hour";
    public static final String KEY_START_MINUTE = "start_minute";
    public static final String KEY_END_HOUR = "end_hour";
    public static final String KEY_END_MINUTE = "end_minute";
    public static final String KYE_PUBLISH_TIME = "publishTime";
    public static final String KEY_DEFAULT = "song_play_url";
    public static final String VALUE_XIMALAYA = "ximalaya";
    public static final String KEY_BOOK_SYNC = "synckey";
    public static final String KEY_BOOK_OFFSET = "offset";
    public static final String KEY_FROM = "from";
    public static final String FROM_KOUDAI = "koudai";
    public static final String OTHER = "other";
    public static final String KEY_UNPLAYABLE_CODE = "unplayable_code";
    public static final String KEY_UNPLAYABLE_MSG = "unplayable_msg";
    public static final String ADVERTISEMENT = "advertisement";

    /**
     * Reads the fields directly rather than the getters, so subclass fallbacks do not show here.
     * For example, a song bean with itemId null and song_id set prints id: null, even though
     * getItemId returns the song id.
     */
    @NonNull
    @Override
    public String toString() {
        return "BaseMediaBean{" +
                "type: " + itemType +
                ", id: " + itemId +
                ", name: " + itemTitle +
                ", author: " + itemAuthor +
                ", album: " + itemContainerId +
                '}';
    }

    /**
     * Creates a new empty Bundle when setExtras stored null, so this getter never returns null;
     * the new Bundle is kept for later calls.
     */
    public Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    public String getItemAuthor() {
        return itemAuthor;
    }

    public String getItemContainerId() {
        return itemContainerId;
    }

    public String getItemContainerTitle() {
        return itemContainerTitle;
    }

    public String getItemContent() {
        return itemContent;
    }

    public long getItemDuration() {
        return itemDuration;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemImageUrl() {
        return itemImageUrl;
    }

    public int getItemNextUid() {
        return itemNextUid;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemType() {
        return itemType;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public String getListeningType() {
        return listening_type;
    }

    public String getMixedFlowTitle() {
        return mixedflowtitle;
    }

    public String getMixedFlowType() {
        return mixed_flow_type;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public String getSource_info() {
        return source_info;
    }

    public boolean isItemOver() {
        return false;
    }

    /**
     * Only an itemPlayDirect of exactly 1 gives true; 0, a negative value or any other value gives
     * false.
     */
    public boolean isItemPlayDirect() {
        return itemPlayDirect == 1;
    }

    public boolean isItemRead() {
        return itemRead;
    }

    /**
     * Returns the flag last written by setUseTryUrl. BaseSongItemBean's getSong_play_url rewrites
     * that flag each time it chooses a URL, so the value follows the most recent lookup.
     */
    public boolean isUseTryUrl() {
        return isUseTryUrl;
    }

    /**
     * Stores the given Bundle as it is, null included; getExtras replaces a null with a fresh
     * empty Bundle on its next call.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setItemAuthor(String itemAuthor) {
        this.itemAuthor = itemAuthor;
    }

    public void setItemContainerId(String itemContainerId) {
        this.itemContainerId = itemContainerId;
    }

    public void setItemContainerTitle(String itemContainerTitle) {
        this.itemContainerTitle = itemContainerTitle;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setItemDuration(long itemDuration) {
        this.itemDuration = itemDuration;
    }
    public void setItemOver(boolean itemOver) {
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemImageUrl(String itemImageUrl) {
        this.itemImageUrl = itemImageUrl;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemNextUid(int itemNextUid) {
        this.itemNextUid = itemNextUid;
    }

    public void setItemPlayDirect(int itemPlayDirect) {
        this.itemPlayDirect = itemPlayDirect;
    }

    public void setItemRead(boolean itemRead) {
        this.itemRead = itemRead;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setListeningType(String listening_type) {
        this.listening_type = listening_type;
    }

    public void setMixedFlowTitle(String mixedflowtitle) {
        this.mixedflowtitle = mixedflowtitle;
    }

    public void setMixedFlowType(String mixed_flow_type) {
        this.mixed_flow_type = mixed_flow_type;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setUseTryUrl(boolean useTryUrl) {
        isUseTryUrl = useTryUrl;
    }
}
