// Stand-in for the Baidu location SDK (BaiduMapSDK_Location is not served): fixes come from the
// framework LocationManager (WGS-84 coordinates; no conversion to the requested Baidu system) and
// the address from the framework Geocoder where the device has one.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String cityCode;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String country, String province, String city, String district, String cityCode) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }
}
