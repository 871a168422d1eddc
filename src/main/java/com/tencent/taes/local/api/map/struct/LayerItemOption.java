/*
 * Describes one marker item for an IMapLayer: main and sub bitmaps, alignment, coordinate system,
 * avoidance mask, blink animation, annotation, descriptor, position and tag. The no-arg
 * constructor fills the animation and alignment defaults, and the setters and getters store and
 * return values as given, without checks. Items cross process boundaries as Parcelables.
 * writeToParcel and the Parcel constructor list the same fields in the same order, and both enums
 * travel as ordinals. IMapLayerListener hands an item back on click, and callers can tell items
 * apart by tag or position.
 */
package com.tencent.taes.local.api.map.struct;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 图层元素的选项类
 */

@SuppressWarnings("unused")
public class LayerItemOption implements Parcelable {

    /**
     * 闪烁绘制类型 NULL--无闪烁 WAVE--波动 DILATION--扩张 BREATH--呼吸
     */
    public enum AnimationType {
        NULL, WAVE, DILATION, BREATH
    }

    /**
     * 图层元素对齐方式 CENTER: 中心对齐 LEFT: 左对齐 RIGHT: 右对齐 TOP: 上对齐 BOTTOM: 下对齐 LEFT_TOP: 左上对齐 RIGHT_TOP: 右上对齐
     * LEFT_BOTTOM: 左下对齐 RIGHT_BOTTOM: 右下对齐
     */
    public enum Align {
        /**
         * Each constant's value is a single bit equal to 2 to the power of its nine-grid position
         * minus one. LEFT_TOP at position 1 is 1, CENTER at position 5 is 16, and RIGHT_BOTTOM at
         * position 9 is 256.
         */
        CENTER(16), LEFT(8), RIGHT(32), TOP(2), BOTTOM(128), LEFT_TOP(1), RIGHT_TOP(4), LEFT_BOTTOM(64), RIGHT_BOTTOM(256);
        /**
         * Every constant's constructor overwrites this initial 5, so value() always returns the
         * bit given in the constant list.
         */
        int value = 5;

        Align(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * 按九宫格位置（1-9，从左上到右下）取对齐方式
         */
        public static Align valueOf(int value) {
            // Takes a grid position, not a bit value. valueOf(5) gives CENTER, whose value() is
            // 16, while valueOf(16) falls to the default and also gives CENTER. This overloads the
            // enum's built-in valueOf(String), which still looks constants up by name.
            switch (value) {
                case 1:
                    return LEFT_TOP;
                case 2:
                    return TOP;
                case 3:
                    return RIGHT_TOP;
                case 4:
                    return LEFT;
                case 5:
                    return CENTER;
                case 6:
                    return RIGHT;
                case 7:
                    return LEFT_BOTTOM;
                case 8:
                    return BOTTOM;
                case 9:
                    return RIGHT_BOTTOM;
                default:
                    return CENTER;
            }
        }
    }

    /**
     * 图层元素的坐标系类型。 COORD_TYPE_2D_GEOCOORD_GEOANGLE 2D平面，地图坐标系，地图角度。图元根据当前地图角度旋转。
     * COORD_TYPE_2D_GEOCOORD_SCREENANGLE 2D平面，地图坐标系，屏幕上。图元图片方向始终指向屏幕正上方。
     * COORD_TYPE_2D_ONSCREEN 2D平面，屏幕上。 COORD_TYPE_3D 3D世界，地图坐标系。图元所在平面与近平面成30°角，位于车道中心线上
     */
    public static final int COORD_TYPE_2D_GEOCOORD_GEOANGLE = 0;
    public static final int COORD_TYPE_2D_GEOCOORD_SCREENANGLE = 1;
    public static final int COORD_TYPE_2D_ONSCREEN = 2;
    public static final int COORD_TYPE_3D = 3;

    /**
     * 主体Marker
     */
    private Bitmap mainMarker;

    /**
     * 对齐方式
     */
    private Align alignDirection;

    /**
     * 坐标系类型
     */
    private int coordinateType;

    /**
     * 副Marker
     */
    private List<Bitmap> subMarker;

    /**
     * 智能避让掩码, 元素间相互避让
     */
    private int avoidanceBitMask;

    /**
     * 动画类型
     */
    private AnimationType animationType;

    /**
     * 动画持续时间, unit: ms
     */
    private int animationDuration = 800;

    /**
     * 动画播放次数
     */
    private int animationLoops = 0;

    /**
     * 如果是DILATION和WAVE需要填充透明度，数组的大小为2，表示开始、结束的透明度;如果是Breath不需要填充
     */
    private float[] animationTransparency;

    /**
     * 动画缩放比例
     */
    private float[] animationScale;

    /**
     * 说明
     */
    private String annotation;

    /**
     * 图层对应的描述
     */
    private String descriptor;

    /**
     * 图层标记的地理位置
     */
    private LatLng position;

    /**
     * 图层信息对应的Tag
     */
    private String tag;

    /**
     * Field initializers already set duration 800 and loops 0. This constructor also sets no
     * animation, center alignment, mask 0, scale from 0 to 2 and transparency from 0 to 1. The
     * Parcel constructor does not apply these defaults and takes every field from the parcel
     * instead.
     */
    public LayerItemOption() {
        animationDuration = 800;
        animationType = AnimationType.NULL;
        animationLoops = 0;
        /** 图层对齐方式 */
        alignDirection = Align.CENTER;
        /** 避让掩码 */
        avoidanceBitMask = 0;
        animationScale = new float[]{0.0f, 2.0f};
        animationTransparency = new float[]{0.0f, 1.0f};
    }

    public Align getAlignDirection() {
        return alignDirection;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getAnimationLoops() {
        return animationLoops;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this item; the
     * transparency getter behaves the same way.
     */
    public float[] getAnimationScale() {
        return animationScale;
    }

    public float[] getAnimationTransparency() {
        return animationTransparency;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public String getAnnotation() {
        return annotation;
    }

    public int getAvoidanceBitMask() {
        return avoidanceBitMask;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public Bitmap getMainMarker() {
        return mainMarker;
    }

    public LatLng getPosition() {
        return position;
    }

    public List<Bitmap> getSubMarker() {
        return subMarker;
    }

    public String getTag() {
        return tag;
    }

    public void setAlignDirection(Align alignDirection) {
        this.alignDirection = alignDirection;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationLoops(int animationLoops) {
        this.animationLoops = animationLoops;
    }

    /**
     * Stores the caller's array as is. A null array is written by writeFloatArray as null and read
     * back as null by createFloatArray.
     */
    public void setAnimationScale(float[] animationScale) {
        this.animationScale = animationScale;
    }

    public void setAnimationTransparency(float[] animationTransparency) {
        this.animationTransparency = animationTransparency;
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public void setAvoidanceBitMask(int avoidanceBitMask) {
        this.avoidanceBitMask = avoidanceBitMask;
    }

    /**
     * Meant for one of the COORD_TYPE_ constants but accepts any int. A new item keeps the int
     * default 0, which is COORD_TYPE_2D_GEOCOORD_GEOANGLE.
     */
    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setMainMarker(Bitmap mainMarker) {
        this.mainMarker = mainMarker;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * writeTypedList records a null list so that it comes back null, while an empty list comes
     * back as an empty ArrayList.
     */
    public void setSubMarker(List<Bitmap> subMarker) {
        this.subMarker = subMarker;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor below reads the same
        // types in the same order; any mismatch misreads every field after it.
        dest.writeParcelable(mainMarker, flags);
        // Enums are written as their ordinal, with -1 for null. Reordering or inserting Align or
        // AnimationType constants therefore changes what an existing ordinal decodes to; for
        // example, CENTER is ordinal 0 and RIGHT_BOTTOM is ordinal 8.
        dest.writeInt(this.alignDirection == null ? -1 : this.alignDirection.ordinal());
        dest.writeInt(this.coordinateType);
        dest.writeTypedList(this.subMarker);
        dest.writeInt(this.avoidanceBitMask);
        dest.writeInt(this.animationType == null ? -1 : this.animationType.ordinal());
        dest.writeInt(this.animationDuration);
        dest.writeInt(this.animationLoops);
        dest.writeFloatArray(this.animationTransparency);
        dest.writeFloatArray(this.animationScale);
        dest.writeString(this.annotation);
        dest.writeString(this.descriptor);
        // The position travels through LatLng's own Parcelable form and is rebuilt with LatLng's
        // class loader on read.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.tag);
    }

    protected LayerItemOption(Parcel in) {
        this.mainMarker = in.readParcelable(Bitmap.class.getClassLoader());
        int tmpAlignDirection = in.readInt();
        // Maps -1 back to null and any other int to the Align constant at that index. An index
        // outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        this.alignDirection = tmpAlignDirection == -1 ? null : Align.values()[tmpAlignDirection];
        this.coordinateType = in.readInt();
        this.subMarker = in.createTypedArrayList(Bitmap.CREATOR);
        this.avoidanceBitMask = in.readInt();
        int tmpAnimationType = in.readInt();
        // Works like the Align read, with indices 0 to 3 for NULL, WAVE, DILATION and BREATH.
        // AnimationType.NULL travels as 0, which is distinct from a null field written as -1.
        this.animationType = tmpAnimationType == -1 ? null : AnimationType.values()[tmpAnimationType];
        this.animationDuration = in.readInt();
        this.animationLoops = in.readInt();
        this.animationTransparency = in.createFloatArray();
        this.animationScale = in.createFloatArray();
        this.annotation = in.readString();
        this.descriptor = in.readString();
        this.position = in.readParcelable(LatLng.class.getClassLoader());
        this.tag = in.readString();
    }

    /**
     * Used by Parcel.readParcelable and createTypedArrayList to rebuild items from the wire format
     * written above.
     */
    public static final Creator<LayerItemOption> CREATOR = new Creator<LayerItemOption>() {
        @Override
        public LayerItemOption createFromParcel(Parcel source) {
            return new LayerItemOption(source);
        }

        @Override
        public LayerItemOption[] newArray(int size) {
            return new LayerItemOption[size];
        }
    };
}
