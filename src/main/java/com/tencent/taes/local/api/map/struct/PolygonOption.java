/*
 * Describes a polygon to draw on a map: an outer ring of points, optional hole rings, day and
 * night fill and border colors, and a border width. It is carried across process boundaries as a
 * Parcelable. writeToParcel writes the BaseOption fields first and then this class's fields, and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.tencent.taes.local.api.map.struct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PolygonOption extends BaseOption {
  private List<LatLng> mPointList;
  private int mFillColor; // 填充色
  private int mFillColorNight;
  private float mBorderWidth = 0.f; //边线宽度，>=0 为0时， 无边线
  private int mBorderColor; // 边线颜色
  private int mBorderColorNight;
  private List<List<LatLng>> mHolesList;

  public int getBorderColor() {
    return this.mBorderColor;
  }

  public int getBorderColorNight() {
    return this.mBorderColorNight;
  }

  public float getBorderWidth() {
    return this.mBorderWidth;
  }

  public int getFillColor() {
    return this.mFillColor;
  }

  public int getFillColorNight() {
    return this.mFillColorNight;
  }

  /**
   * Returns the stored list itself, so changes the caller makes to it alter this option.
   */
  public List<List<LatLng>> getHolesList() {
    return this.mHolesList;
  }

  public List<LatLng> getPointList() {
    return this.mPointList;
  }

  public PolygonOption() {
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

  public void setFillColor(int fillColor) {
    this.mFillColor = fillColor;
  }

  public void setFillColorNight(int fillColorNight) {
    this.mFillColorNight = fillColorNight;
  }

  public void setHolesList(List<List<LatLng>> holesList) {
    this.mHolesList = holesList;
  }

  public void setPointList(List<LatLng> pointList) {
    this.mPointList = pointList;
  }

  /**
   * Android rebuilds PolygonOption instances from a Parcel through this static CREATOR, which
   * calls the protected constructor.
   */
  public static final Creator<PolygonOption> CREATOR = new Creator<PolygonOption>() {
    @Override
    public PolygonOption createFromParcel(Parcel source) {
      return new PolygonOption(source);
    }

    @Override
    public PolygonOption[] newArray(int size) {
      return new PolygonOption[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // The outer ring is written as a typed list of LatLng, which createTypedArrayList with
    // LatLng.CREATOR reads back.
    dest.writeTypedList(this.mPointList);
    dest.writeInt(this.mFillColor);
    dest.writeInt(this.mFillColorNight);
    dest.writeFloat(this.mBorderWidth);
    dest.writeInt(this.mBorderColor);
    dest.writeInt(this.mBorderColorNight);
    dest.writeList(this.mHolesList);
  }

  protected PolygonOption(Parcel in) {
    super(in);
    this.mPointList = in.createTypedArrayList(LatLng.CREATOR);
    this.mFillColor = in.readInt();
    this.mFillColorNight = in.readInt();
    this.mBorderWidth = in.readFloat();
    this.mBorderColor = in.readInt();
    this.mBorderColorNight = in.readInt();
    // Holes always come back as a new ArrayList, which readList fills using LatLng's class loader
    // to resolve the stored elements.
    this.mHolesList = new ArrayList<List<LatLng>>();
    in.readList(this.mHolesList, LatLng.class.getClassLoader());
  }
}
