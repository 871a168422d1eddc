/*
 * Holds one administrative region, from world level down to county level, with its ids, names and
 * center point. It can be filled from a Bundle keyed by the string constants declared here. The
 * Bundle constructor reads every key. When no positive city id is present but a city name is, it
 * looks the id up by name through CityIdResolver. All fields are public and mutable, and toString
 * prints each of them.
 */
package com.tencent.taes.location.impl.struct;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.taes.location.impl.utils.CityIdResolver;

import java.io.Serializable;

/**
 * Because centerPoint is transient, Java serialization skips it, so a deserialized District has a
 * null centerPoint while the other fields are restored.
 */
public class District implements Serializable {
  private static final long serialVersionUID = 1;

  /**
   * 指定大区域信息的id
   */
  public static final String DISTRICT_INFO_DISTRICT_ID = "districtID";

  /**
   * 指定省份的id
   */
  public static final String DISTRICT_INFO_PROVINCE_ID = "provinceID";

  /**
   * 指定城市的id
   */
  public static final String DISTRICT_INFO_CITY_ID = "cityID";

  /**
   * 指定大区域信息的名字
   */
  public static final String DISTRICT_INFO_NAME = "name";

  /**
   * 指定省的名字
   */
  public static final String DISTRICT_INFO_PROVINCE_NAME = "province_name";

  /**
   * 指定城市的名字
   */
  public static final String DISTRICT_INFO_CITY_NAME = "city_name";

  /**
   * 指定县的名字
   */
  public static final String DISTRICT_INFO_DISTRICT_NAME = "district_name";

  /**
   * 指定大区域信息的类型
   */
  public static final String DISTRICT_INFO_TYPE = "type";

  /**
   * 中心点经度
   */
  public static final String DISTRICT_INFO_CENTERPOINT_X = "centerPoint_x";

  /**
   * 中心点纬度
   */
  public static final String DISTRICT_INFO_CENTERPOINT_Y = "centerPoint_y";

  /**
   * 无效值
   */
  public static final int DISTRICT_INVALID_VALUE = -1;

  /**
   * 行政区域类型，世界
   */
  public static final int DISTRICT_TYPE_WORLD = 0;

  /**
   * 行政区域类型，国家
   */
  public static final int DISTRICT_TYPE_COUNTRY = 1;

  /**
   * 行政区域类型，省级
   */
  public static final int DISTRICT_TYPE_PROVINCE = 2;

  /**
   * 行政区域类型，市级
   */
  public static final int DISTRICT_TYPE_CITY = 3;

  /**
   * 行政区域类型，县级
   */
  public static final int DISTRICT_TYPE_COUNTY = 4;

  /**
   * 行政区域类型，无效值
   */
  public static final int DISTRICT_TYPE_INVALID = -1;

  /**
   * 类型
   */
  public int type;

  /**
   * 行政区ID
   */
  public int districtID = DISTRICT_INVALID_VALUE;

  /**
   * 省份ID
   */
  public int provinceID = DISTRICT_INVALID_VALUE;

  /**
   * 城市ID
   */
  public int cityID = DISTRICT_INVALID_VALUE;

  /**
   * 名称
   */
  public String name;

  /**
   * 省份名称
   */
  public String provinceName;

  /**
   * 市级名称
   */
  public String cityName;

  /**
   * 区级名称
   */
  public String districtName;

  /**
   * 行政区中心点
   */
  public transient LatLng centerPoint;

  /**
   * Leaves type at 0, which equals DISTRICT_TYPE_WORLD. The three ids stay at -1, and centerPoint
   * stays null.
   */
  public District() {
  }

  /**
   * 用bundle构造行政区域信息
   * @param districtStruct 行政区域信息
   */
  public District(Bundle districtStruct) {
    // The point is created before the null check, so even a null Bundle gives a non-null
    // centerPoint, with the other fields at their defaults.
    centerPoint = new LatLng();
    if (districtStruct == null) {
      return;
    }
    // A missing type key yields -1, which equals DISTRICT_TYPE_INVALID.
    type = districtStruct.getInt(DISTRICT_INFO_TYPE, DISTRICT_INVALID_VALUE);
    // Bundle.getInt without a default returns 0 for a missing key, so an absent id becomes 0 and
    // replaces the -1 field default.
    districtID = districtStruct.getInt(DISTRICT_INFO_DISTRICT_ID);
    provinceID = districtStruct.getInt(DISTRICT_INFO_PROVINCE_ID);
    cityID = districtStruct.getInt(DISTRICT_INFO_CITY_ID);
    name = districtStruct.getString(DISTRICT_INFO_NAME);
    provinceName = districtStruct.getString(DISTRICT_INFO_PROVINCE_NAME);
    cityName = districtStruct.getString(DISTRICT_INFO_CITY_NAME);
    districtName = districtStruct.getString(DISTRICT_INFO_DISTRICT_NAME);
    // The x key holds longitude and the y key holds latitude. Both are read as ints; a missing key
    // gives 0.
    centerPoint.setLongitudeE6(districtStruct.getInt(DISTRICT_INFO_CENTERPOINT_X));
    centerPoint.setLatitudeE6(districtStruct.getInt(DISTRICT_INFO_CENTERPOINT_Y));

    // A cityID of 0 or less counts as unknown. For example, a Bundle with city_name set but no
    // cityID key gives cityID 0, so the id is resolved from the name. An empty or null name leaves
    // the id at 0.
    if (cityID <= 0 && !TextUtils.isEmpty(cityName)) {
      cityID = CityIdResolver.getCityId(cityName);
    }
  }

  @Override
  public String toString () {
    return "District{" +
        "type=" + type +
        ", districtID=" + districtID +
        ", provinceID=" + provinceID +
        ", cityID=" + cityID +
        ", name='" + name + '\'' +
        ", provinceName='" + provinceName + '\'' +
        ", cityName='" + cityName + '\'' +
        ", districtName='" + districtName + '\'' +
        ", centerPoint=" + centerPoint +
        '}';
  }
}
