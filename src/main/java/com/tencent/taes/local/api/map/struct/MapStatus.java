/*
 * Snapshot of map camera state: center, car position, scale level, skew and rotation angles,
 * center offset, and a display mode from the MAP_ constants. center and carPoint start as empty
 * LatLng objects, and the other fields start at zero or null. As a Parcelable it writes center,
 * car point, scale, skew, rotation and offset in that order and reads them back in the same order.
 */
package com.tencent.taes.local.api.map.struct;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图的属性信息
 */
public class MapStatus implements Parcelable {

	/**
	 * 地图状态对应的地理位置
	 */
	private LatLng center = new LatLng();
	/**
	 * 小车所在的位置
	 */
	private LatLng carPoint = new LatLng();
	/**
	 * nDflScale 所属缩放级别
	 */
	private float scaleLevel;
	/**
	 * 俯仰角角度
	 */
	private float skewAngle;
	/**
	 * 旋转角角度
	 */
	private float rotateAngle;

	/**
	 * 偏移中心位置
	 */
	private PointF centerOffset;
	/**
	 * 地图显示模式
	 */
	private int mapMode;
	
	/**
	 * 正北模式： MAP_NORTH_MODE
	 * 3d车头向上： MAP_3D_HEADING_MODE
	 * 2d车头向上： MAP_2D_HEADING_MODE
	 */
	public static final int MAP_NORTH_MODE = 0;
	public static final int MAP_3D_HEADING_MODE = 1;
	public static final int MAP_2D_HEADING_MODE = 2;

	public MapStatus() {
	}

	public LatLng getCarPoint() {
		return carPoint;
	}

	public LatLng getCenter() {
		return center;
	}

	public PointF getCenterOffset() {
		return centerOffset;
	}

	public int getMapMode() {
		return mapMode;
	}
	/**
	 * 获取地图旋转的角度信息
	 * @return
	 */
	public float getRotateAngle() {
		return rotateAngle;
	}
	/**
	 * 获取地图缩放级别信息
	 * @return
	 */
	public float getScaleLevel() {
		return scaleLevel;
	}
	/**
	 * 获取地图俯仰角的角度信息
	 * @return
	 */
	public float getSkewAngle() {
		return skewAngle;
	}

	/**
	 * Setters replace the object outright. Passing null drops the empty default, and the getter
	 * then returns null.
	 */
	public void setCarPoint(LatLng carPoint) {
		this.carPoint = carPoint;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public void setCenterOffset(PointF centerOffset) {
		this.centerOffset = centerOffset;
	}

	/**
	 * Expects MAP_NORTH_MODE, MAP_3D_HEADING_MODE or MAP_2D_HEADING_MODE but stores any int
	 * unchecked.
	 */
	public void setMapMode(int mapMode) {
		this.mapMode = mapMode;
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void setScaleLevel(float scaleLevel) {
		this.scaleLevel = scaleLevel;
	}

	public void setSkewAngle(float skewAngle) {
		this.skewAngle = skewAngle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// LatLng and PointF go through writeParcelable, which allows null and records the class so
		// that readParcelable can rebuild it with the matching class loader.
		dest.writeParcelable(this.center, flags);
		dest.writeParcelable(this.carPoint, flags);
		dest.writeFloat(this.scaleLevel);
		dest.writeFloat(this.skewAngle);
		dest.writeFloat(this.rotateAngle);
		dest.writeParcelable(this.centerOffset, flags);
	}

	protected MapStatus(Parcel in) {
		// Here center and carPoint come only from the parcel, so a null that was written out comes
		// back null rather than as a fresh LatLng.
		this.center = in.readParcelable(LatLng.class.getClassLoader());
		this.carPoint = in.readParcelable(LatLng.class.getClassLoader());
		this.scaleLevel = in.readFloat();
		this.skewAngle = in.readFloat();
		this.rotateAngle = in.readFloat();
		this.centerOffset = in.readParcelable(PointF.class.getClassLoader());
	}

	public static final Parcelable.Creator<MapStatus> CREATOR = new Parcelable.Creator<MapStatus>() {
		@Override
		public MapStatus createFromParcel(Parcel source) {
			return new MapStatus(source);
		}

		@Override
		public MapStatus[] newArray(int size) {
			return new MapStatus[size];
		}
	};
}
