/*
 * Describes a polyline for IMapGeometry: points, half-width, day and night colors, border width
 * and colors, optional day and night textures, colored sections and an optional arrow texture.
 * Setters and getters keep the references they are given, without checks or copies. The class is
 * Parcelable with its own CREATOR; writeToParcel writes its fields in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.tencent.taes.local.api.map.struct;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 *     <p>
 *     desc   : line option，支持的options如下：
 *     1、线段mLineTexture是应用层设置的
 *     2、宽度为多少像素
 *     3、线的上下边是否需要有阴影
 *     </p>
 * </pre>
 */
public class LineOption extends BaseOption implements Parcelable {
    /**
     * 线点数组
     **/
    private List<LatLng> mPointList;

    /**
     * 线的宽度一半
     **/
    private float mWidth = 10.0f;

    /**
     * 线的颜色
     **/
    private int mColor;

    /**
     * 对应夜间模式线的颜色
     **/
    private int mColorNight;

    /**
     * 带阴影的上下边宽度
     **/
    private float mBorderWidth = 0;

    /**
     * 带阴影的上下边颜色
     **/
    private int mBorderColor;

    /**
     * 对应夜间模式带阴影的上下边颜色
     **/
    private int mBorderColorNight;

    /**
     * 纯色线还是贴图,空表示纯色
     **/
    private Bitmap mLineTexture;

    /**
     * 用于夜间模式的贴图
     **/
    private Bitmap mLineTextureNight;

    /**
     * 路线分段
     **/
    private List<LineSection> mLineSection;

    /**
     * 是否需要箭头（针对静态路线）
     **/
    private boolean isNeedArrow;

    /**
     * 箭头的贴图
     **/
    private Bitmap mArrowTexture;

    /**
     * Repeats the field initializers, width 10 and border width 0. Colors stay 0, textures and
     * lists stay null, and the arrow flag stays false until set.
     */
    public LineOption() {
        mWidth = 10.0f;
        mBorderWidth = 0;
    }


    public Bitmap getArrowTexture() {
        return mArrowTexture;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderColorNight() {
        return mBorderColorNight;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }

    public int getColor() {
        return mColor;
    }

    public int getColorNight() {
        return mColorNight;
    }

    public List<LineSection> getLineSection() {
        return mLineSection;
    }

    public Bitmap getLineTexture() {
        return mLineTexture;
    }

    public Bitmap getLineTextureNight() {
        return mLineTextureNight;
    }

    public List<LatLng> getPointList() {
        return mPointList;
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isNeedArrow() {
        return isNeedArrow;
    }

    public void setArrowTexture(Bitmap arrowTexture) {
        this.mArrowTexture = arrowTexture;
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
    }

    public void setBorderColorNight(int borderColorNight) {
        this.mBorderColorNight = borderColorNight;
    }

    public void setBorderWidth(float borderWidth) {
        this.mBorderWidth = borderWidth;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public void setColorNight(int colorNight) {
        this.mColorNight = colorNight;
    }

    public void setLineSection(List<LineSection> lineSection) {
        this.mLineSection = lineSection;
    }

    public void setLineTexture(Bitmap lineTexture) {
        this.mLineTexture = lineTexture;
    }

    public void setLineTextureNight(Bitmap lineTextureNight) {
        this.mLineTextureNight = lineTextureNight;
    }

    public void setNeedArrow(boolean needArrow) {
        isNeedArrow = needArrow;
    }

    public void setPointList(List<LatLng> pointList) {
        this.mPointList = pointList;
    }

    public void setWidth(float width) {
        this.mWidth = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list so that createTypedArrayList returns null for it. On
        // the read side, points use LatLng.CREATOR and sections use LineSection.CREATOR.
        dest.writeTypedList(this.mPointList);
        dest.writeFloat(this.mWidth);
        dest.writeInt(this.mColor);
        dest.writeInt(this.mColorNight);
        dest.writeFloat(this.mBorderWidth);
        dest.writeInt(this.mBorderColor);
        dest.writeInt(this.mBorderColorNight);
        // Bitmaps go through writeParcelable, so a null texture reads back as null; the reader
        // uses Bitmap's class loader.
        dest.writeParcelable(this.mLineTexture, flags);
        dest.writeParcelable(this.mLineTextureNight, flags);
        dest.writeTypedList(this.mLineSection);
        // The boolean travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isNeedArrow ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mArrowTexture, flags);
    }

    /**
     * Reads in exactly the write order: points, width, color, night color, border width, border
     * color, night border color, both textures, sections, arrow flag and arrow texture. Reordering
     * either side shifts every later read.
     */
    protected LineOption(Parcel in) {
        this.mPointList = in.createTypedArrayList(LatLng.CREATOR);
        this.mWidth = in.readFloat();
        this.mColor = in.readInt();
        this.mColorNight = in.readInt();
        this.mBorderWidth = in.readFloat();
        this.mBorderColor = in.readInt();
        this.mBorderColorNight = in.readInt();
        this.mLineTexture = in.readParcelable(Bitmap.class.getClassLoader());
        this.mLineTextureNight = in.readParcelable(Bitmap.class.getClassLoader());
        this.mLineSection = in.createTypedArrayList(LineSection.CREATOR);
        this.isNeedArrow = in.readByte() != 0;
        this.mArrowTexture = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Rebuilds a LineOption from the parcel layout above; newArray gives an array of nulls of the
     * requested size.
     */
    public static final Creator<LineOption> CREATOR = new Creator<LineOption>() {
        @Override
        public LineOption createFromParcel(Parcel source) {
            return new LineOption(source);
        }

        @Override
        public LineOption[] newArray(int size) {
            return new LineOption[size];
        }
    };
}
