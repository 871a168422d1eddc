/*
 * Pairs a start index into a line's point list with a color index, marking where a run of one
 * color begins. LineOption carries a list of these and parcels them with CREATOR.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *     <p>
 *     desc   : 标志一段区间，可以简化后面的补线操作
 *     mStartIndex是起始点坐标序列的index
 *     mColorIndex是后面几项的color值，不包含下一Section的起始点的颜色
 *     </p>
 * </pre>
 */
public class LineSection implements Parcelable {
    /**
     * 起始点坐标序列的index
     **/
    public int mStartIndex = 0;

    /**
     * 后面几项的color值不包含下一Section的起始点的颜色
     **/
    public int mColorIndex = 0;

    /**
     * The fields are public and can also be written directly. The constructor does not check that
     * indices are nonnegative or in order.
     */
    public LineSection(int startIndex, int colorIndex) {
        this.mStartIndex = startIndex;
        this.mColorIndex = colorIndex;
    }


    public int getColorIndex() {
        return mColorIndex;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    /**
     * For new LineSection(3, 7) this yields "[LineSection]3-7".
     */
    @Override
    public String toString() {
        return "[LineSection]" + mStartIndex + "-" + mColorIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the start index and then the color index, the order in which the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mStartIndex);
        dest.writeInt(this.mColorIndex);
    }

    protected LineSection(Parcel in) {
        this.mStartIndex = in.readInt();
        this.mColorIndex = in.readInt();
    }

    public static final Parcelable.Creator<LineSection> CREATOR = new Parcelable.Creator<LineSection>() {
        @Override
        public LineSection createFromParcel(Parcel source) {
            return new LineSection(source);
        }

        @Override
        public LineSection[] newArray(int size) {
            return new LineSection[size];
        }
    };
}
