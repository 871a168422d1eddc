/*
 * Read-only record of one point of interest together with its linked mini-program and app details,
 * exposed through one getter per field. Nothing in the class assigns its fields, so a new instance
 * returns null from each String getter and 0 from getSequence until values are filled in from
 * outside its methods. @Keep stops code shrinking from removing or renaming the class.
 */
package com.tencent.sceneengine.model;

import android.support.annotation.Keep;

@Keep
public class MossInfo {
    /**
     * Every field except sequence is a String, even coordinates, price, score and distance, so
     * callers must parse numbers themselves and handle null.
     */
    private String address;// 地址
    private String appid;// 关联小程序的appid
    private String area;// 商圈
    private String avgprice;// 人均价格
    private String avgscore;// 评分
    private String cate;// 一级分类
    private String cityid;// 城市ID
    private String cityname;// 城市名
    private String distance;// 距离
    private String enname;// 英文名字
    private String frontimg;// poi前景图
    private String icon;// 图标
    private String lat;// poi纬度
    private String lng;// poi经度
    private String miniproname;// 小程序名字
    private String minipropath;// 小程序启动路径
    private String miniprotype;// 小程序类型
    private String name;// poi名字
    private String openinfo;// 营业状况
    private String packagename;// 包名
    private String phone;// 电话
    private String poid;// poi唯一ID
    /**
     * The only primitive field; when no value has been set it reads 0, which cannot be told apart
     * from an explicit 0.
     */
    private int sequence;//排序ID
    private String subcate;// 二级分类
    /**
     * The service flags are Strings, not booleans, and this class does not fix which text means
     * yes, so compare against the exact values the data source sends.
     */
    private String waimai;// 是否提供外卖服务
    private String wifi;// 是否提供wifi

    public String getAddress() {
        return address;
    }

    public String getAppid() {
        return appid;
    }

    public String getArea() {
        return area;
    }

    public String getAvgprice() {
        return avgprice;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public String getCate() {
        return cate;
    }

    public String getCityid() {
        return cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public String getDistance() {
        return distance;
    }

    public String getEnname() {
        return enname;
    }

    public String getFrontimg() {
        return frontimg;
    }

    public String getIcon() {
        return icon;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMiniproname() {
        return miniproname;
    }

    public String getMinipropath() {
        return minipropath;
    }

    public String getMiniprotype() {
        return miniprotype;
    }

    public String getName() {
        return name;
    }

    public String getOpeninfo() {
        return openinfo;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoid() {
        return poid;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSubcate() {
        return subcate;
    }

    public String getWaimai() {
        return waimai;
    }

    public String getWifi() {
        return wifi;
    }


}
