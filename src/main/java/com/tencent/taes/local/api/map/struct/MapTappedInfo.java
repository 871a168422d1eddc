/*
 * Describes what a map tap hit, as passed to IMapGestureListener.OnMapClickListener. It holds a
 * TYPE_ code, a coordinate, a name, an integer parameter and the extension bundle inherited from
 * BaseBean. Values are set only through the constructors or the Parcel constructor, because the
 * class has no setters.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *     <p>
 *     desc   : 对点击地图返回对象其内部定义了元素属性，点击父类Geo元素的属性
 *     </p>
 * </pre>
 */
public class MapTappedInfo extends BaseBean implements Parcelable {
    /**
     * 为空时候
     **/
    public static final int TYPE_NONE = 0;

    /**
     * 地图标注
     **/
    public static final int TYPE_ANNO = 1;

    /**
     * 指南针
     **/
    public static final int TYPE_COMPASS = 3;

    /**
     * 覆盖物
     **/
    public static final int TYPE_OVERLAY = 4;

    /**
     * 路线
     **/
    public static final int TYPE_LINE = 5;

    /**
     * 地图路况标注
     **/
    public static final int TYPE_LOCATOR = 6;

    /**
     * 路况标注
     **/
    public static final int TYPE_BLOCKROUTE_ANNO = 7;

    /**
     * 类型
     **/
    private int mType = TYPE_NONE;
    /**
     * 经纬度
     **/
    private LatLng mCoordinate;
    /**
     * 名称
     **/
    private String mName;
    /**
     * 参数
     **/
    private int mParam;


    public LatLng getCoordinate() {
        return mCoordinate;
    }

    public String getName() {
        return mName;
    }

    public int getParam() {
        return mParam;
    }

    /**
     * Normally one of the TYPE_ constants, though the constructors accept any int; none of the
     * constants uses 2.
     */
    public int getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type, coordinate, name, param and finally the inherited bundle. The Parcel
        // constructor reads the same five values in this order.
        dest.writeInt(this.mType);
        dest.writeParcelable(this.mCoordinate, flags);
        dest.writeString(this.mName);
        dest.writeInt(this.mParam);
        dest.writeBundle(this.mExtBundle);
    }

    /**
     * Builds the coordinate as new LatLng(x, y) in that argument order. The no-arg constructor
     * instead leaves the type at TYPE_NONE, the coordinate and name null, and param 0.
     */
    public MapTappedInfo(int type, double x, double y, String name, int param) {
        mType = type;
        mCoordinate = new LatLng(x, y);
        mName = name;
        mParam = param;
    }

    /**
     * Delegates to the five-argument constructor and then keeps the given bundle; without this
     * step mExtBundle would stay null.
     */
    public MapTappedInfo(int type, double x, double y, String name, int param, Bundle bundle) {
        this(type, x, y, name, param);
        mExtBundle = bundle;
    }

    public MapTappedInfo() {
    }

    protected MapTappedInfo(Parcel in) {
        this.mType = in.readInt();
        this.mCoordinate = in.readParcelable(LatLng.class.getClassLoader());
        this.mName = in.readString();
        this.mParam = in.readInt();
        this.mExtBundle = in.readBundle();
    }

    public static final Parcelable.Creator<MapTappedInfo> CREATOR = new Parcelable.Creator<MapTappedInfo>() {
        @Override
        public MapTappedInfo createFromParcel(Parcel source) {
            return new MapTappedInfo(source);
        }

        @Override
        public MapTappedInfo[] newArray(int size) {
            return new MapTappedInfo[size];
        }
    };
}
