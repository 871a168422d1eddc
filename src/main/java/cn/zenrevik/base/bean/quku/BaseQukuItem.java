/*
 * Base record for every catalogue item. It holds an item type string, a numeric id, display text,
 * pictures, a parent list and a set of server attributes kept as text. Subclasses pass their own
 * item type to the constructor, such as "album", "artist" or "music", while the no-argument
 * constructor uses "base". Both constructors set visible to true, index to -1 and every reference
 * to null. Several accessors share fields: getId and getItemId read itemId, getImageUrl reads
 * image and falls back to cover, and setImageUrl and setImage both write image. BaseQukuItemList
 * sets itself as the parent when an item is added to it.
 */
package cn.zenrevik.base.bean.quku;

import android.graphics.Bitmap;

import cn.zenrevik.base.util.StringUtils;

import java.io.Serializable;

/**
 * 曲库数据基类，一个播放源都是一个具体item
 */
public class BaseQukuItem implements Serializable {
    /**
     * Public, and also reachable through isVisible and setVisible; it starts true in both
     * constructors.
     */
    public boolean visible;
    private int state;
    private long itemId; // 播放源的id
    private String qukuItemType; // 数据类型 如单曲、播放列表、专辑等
    private String author; // 播放源的作者
    private String thumbnail; // 缩略图
    private Bitmap honeycombThumbnail;
    private String name; // 播放源的名字
    private String cover; // 播放源的专辑封面图
    private String subName; // 播放源的别名，如歌手别名
    private String source; // 播放源的来源
    private String label; // 播放源的标签
    /**
     * Link back to the list that holds this item. BaseQukuItemList.addItem sets it, and it stays
     * null for an item that was never added to a list.
     */
    private BaseQukuItemList parent; // 父亲数据集合
    private int rank;
    private String sortKey;  // 排序key
    private String image;
    private String timeText;
    private String subtitle; // 副标题
    private String shareUrl; // 分享页链接
    private String origin;
    private String shortName;
    private String link;
    private String ext;
    private String tag;
    private int showType;
    private int curtype;
    private String frompage;
    private int curOchildType;

    private boolean enabled;

    /**
     * Holds -1 while no position is assigned.
     */
    private int index;

    private boolean checked;

    /**
     * The itemType given here is what getQukuItemType returns; subclasses such as AlbumInfo pass
     * their own.
     */
    public BaseQukuItem(String itemType) {
        this.state = 0;
        itemId = 0;
        author = null;
        name = null;
        cover = null;
        subName = null;
        source = null;
        label = null;
        parent = null;
        thumbnail = null;
        sortKey = null;
        image = null;
        timeText = null;
        subtitle = null;
        shareUrl = null;
        rank = 0;
        tag = null;
        visible = true;
        enabled = false;
        index = -1;
        checked = false;
        honeycombThumbnail = null;
        this.qukuItemType = itemType;
    }

    public BaseQukuItem() {
        this.state = 0;
        this.itemId = 0;
        this.author = null;
        this.name = null;
        this.cover = null;
        this.subName = null;
        this.source = null;
        this.label = null;
        this.parent = null;
        this.thumbnail = null;
        this.sortKey = null;
        this.image = null;
        this.timeText = null;
        this.subtitle = null;
        this.shareUrl = null;
        this.rank = 0;
        this.tag = null;
        this.visible = true;
        this.enabled = false;
        this.index = -1;
        this.checked = false;
        this.honeycombThumbnail = null;
        // Items made without a type report "base".
        this.qukuItemType = "base";
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setItemId(String sourceId) {
        // Non-numeric ids are ignored and the old itemId stays. Example: "123" sets 123, and "abc"
        // leaves the id unchanged.
        if (StringUtils.isNumeric(sourceId))
            this.itemId = StringUtils.parseLongOrZero(sourceId);
    }

    public String getImage() {
        return image;
    }

    public long getItemId() {
        return itemId;
    }

    public long getId() {
        return itemId;
    }

    public void setId(long id) {
        // Writes the same field that setItemId writes and getItemId reads; MusicInfo sets it from
        // the song rid.
        this.itemId = id;
    }

    /** The item's picture: its image, else its cover. */
    public String getImageUrl() {
        // Only null falls back to the cover, so an empty image string is returned instead of the
        // cover.
        return image != null ? image : cover;
    }

    public String getCoverUrl() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return this.rank;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCover() {
        return this.cover;
    }

    /**
     * BaseQukuItemList and MusicInfo override getName and setName and keep the name in their own
     * storage, so for those classes this field is not written.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setParent(BaseQukuItemList parent) {
        this.parent = parent;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    // ---- Properties the online (quku) parsers fill in. Kept as the server sends them. ----

    private String description;
    private String smallImageUrl;
    private String digest;
    private String extend;
    private String isNew;
    private String htsPic;
    private String onlineType;
    private int sourceType;

    private int radioId;

    /** Id of the radio station that plays this item (artist radio, billboard radio, ...). */
    public int getRadioId() {
        return radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    /** Non-numeric text gives 0. */
    public void setRadioId(String radioId) {
        this.radioId = StringUtils.parseIntOrDefault(radioId, 0);
    }

    /** The item type given to the constructor, e.g. "album" or "recom_songlist". */
    public String getQukuItemType() {
        return qukuItemType;
    }

    /** Stores the picture that getImageUrl() returns. */
    public void setImageUrl(String imageUrl) {
        this.image = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    /** Type code of the target the item opens ("8" song list, "5" radio, ...). */
    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /** The server's "isnew"/"new" flag as text ("1" means new). */
    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public boolean isNew() {
        // Exact match on "1", so null, "0" or "true" all give false.
        return "1".equals(isNew);
    }

    public String getHtsPic() {
        return htsPic;
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    public String getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(String onlineType) {
        this.onlineType = onlineType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BaseQukuItemList getParent() {
        return parent;
    }

    public String getTag() {
        return tag;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // Reads the name field directly rather than calling getName. For MusicInfo and
        // BaseQukuItemList the printed name is therefore this field, not the name their getName
        // returns.
        return "BaseQukuItem{" +
                "id=" + itemId +
                ", qukuItemType='" + qukuItemType + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setCurtype(int curtype) {
        this.curtype = curtype;
    }

    public void setFrompage(String frompage) {
        this.frompage = frompage;
    }

    public void setCurOchildType(int curOchildType) {
        this.curOchildType = curOchildType;
    }
}
