/*
 * Holds display options for a music list. They are set through setters that return this for
 * chaining, and the object is carried between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and widths: one byte per
 * boolean and an int for itemPadding and sortOrder. Otherwise every later field is read shifted.
 * enabled and shuffleEnabled have no getter or setter and only travel through the parcel.
 * showSearch, showMore, showPlayAll and showHint can be read but not set here.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.kwmusiccar.KwApp;

public class MusicListPreferences implements Parcelable {
    private boolean enabled = false;
    private boolean showHeader = false;
    private boolean showIndex = false;
    /**
     * Looked up from the application resources whenever an instance is created, including by the
     * Parcel constructor, because field initializers run before it overwrites the value. This
     * needs KwApp.getInstance() to be available at that point.
     */
    private int itemPadding = KwApp.getInstance().getResources().getDimensionPixelOffset(2131100508);
    private boolean showDivider = true;
    private boolean showTitle = true;
    private boolean shuffleEnabled = false;
    private boolean showSearch = false;
    private boolean showMore = false;
    private boolean showPlayAll = true;
    private boolean selectable = false;
    private boolean multiSelect = false;
    private boolean showCount = false;
    private boolean showHint = false;
    /**
     * Stored and parcelled as a plain int, without being interpreted here.
     */
    private int sortOrder = 0;

    public MusicListPreferences() {
    }

    public int getItemPadding() {
        return itemPadding;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowPlayAll() {
        return showPlayAll;
    }

    /**
     * Each setter returns this, so options can be chained, e.g. new
     * MusicListPreferences().setShowIndex(true).setSortOrder(1).
     */
    public MusicListPreferences setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public MusicListPreferences setShowCount(boolean showCount) {
        this.showCount = showCount;
        return this;
    }

    public MusicListPreferences setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    public MusicListPreferences setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
        return this;
    }

    public MusicListPreferences setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public MusicListPreferences setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public MusicListPreferences setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public MusicListPreferences setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<MusicListPreferences> CREATOR = new Creator<MusicListPreferences>() {
        @Override
        public MusicListPreferences createFromParcel(Parcel in) {
            return new MusicListPreferences(in);
        }

        @Override
        public MusicListPreferences[] newArray(int size) {
            return new MusicListPreferences[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format that the Parcel constructor reads back.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (showHeader ? 1 : 0));
        dest.writeByte((byte) (showIndex ? 1 : 0));
        dest.writeInt(itemPadding);
        dest.writeByte((byte) (showDivider ? 1 : 0));
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (shuffleEnabled ? 1 : 0));
        dest.writeByte((byte) (showSearch ? 1 : 0));
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeByte((byte) (showPlayAll ? 1 : 0));
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
        // showHint is written before showCount, which differs from the declaration order; the
        // constructor reads them in this same order.
        dest.writeByte((byte) (showHint ? 1 : 0));
        dest.writeByte((byte) (showCount ? 1 : 0));
        dest.writeInt(sortOrder);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, each byte turned back
     * into a boolean by checking it is non-zero.
     */
    protected MusicListPreferences(Parcel in) {
        enabled = (in.readByte() != 0);
        showHeader = (in.readByte() != 0);
        showIndex = (in.readByte() != 0);
        itemPadding = in.readInt();
        showDivider = (in.readByte() != 0);
        showTitle = (in.readByte() != 0);
        shuffleEnabled = (in.readByte() != 0);
        showSearch = (in.readByte() != 0);
        showMore = (in.readByte() != 0);
        showPlayAll = (in.readByte() != 0);
        selectable = (in.readByte() != 0);
        multiSelect = (in.readByte() != 0);
        showHint = (in.readByte() != 0);
        showCount = (in.readByte() != 0);
        sortOrder = in.readInt();
    }

}
