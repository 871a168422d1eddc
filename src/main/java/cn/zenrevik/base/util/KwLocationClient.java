package cn.zenrevik.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ILocationObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.mod.message.KwMessageID;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one LocationClient and the last accepted location; every fix is broadcast to
 * ILocationObserver listeners as a new and previous location pair.
 */
public class KwLocationClient {
    private static KwLocationClient instance;

    /**
     * Lazy creation without locking, so the first call is expected on a single thread.
     */
    public static KwLocationClient getInstance() {
        if (instance == null) {
            instance = new KwLocationClient();
        }
        return instance;
    }

    private LocationClient locationClient = null;

    private KwLocation location = null;

    private void startClient() {
        // Starts only after init has created the client, and never starts it a second time.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * 获取当前位置，尚无位置时启动定位
     */
    public KwLocation getLocation() {
        // Returns null until the first fix arrives; the call only starts the client, so the result
        // comes back through the observer.
        if (location == null && locationClient != null) {
            startClient();
        }
        return location;
    }


    /**
     * 获取当前位置
     */
    public KwLocation getCurrentLocation() {
        if (location == null && locationClient != null) {
            startClient();
        }
        return location;
    }

    /**
     * Builds and configures the client, attaches the listener, then starts it; a failure while
     * building is printed and the start is still attempted.
     */
    public void init(Context mContext) {
        try {
            locationClient = new LocationClient(mContext);
            LocationClientOption option = new LocationClientOption();//创建一个定位配置
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位服务的模式
            option.setCoorType("bd09ll");//设置坐标系返回
            // Asks for a repeating fix every 180 * 1000 = 180000 ms, so three minutes apart.
            option.setScanSpan(180 * 1000);//设置时间间隔
            option.setIsNeedAddress(true);//设置是否需要位置信息
            option.setIsNeedLocationDescribe(true);//设置是否需要位置描述
            option.setNeedDeviceDirect(false);//设置是否需要设备方向
            option.setLocationNotify(false);//设置是否当GPS有效时按照1s/1次频率通知
            option.setIgnoreKillProcess(true);//设置stop时是否不结束定位进程
            option.setIsNeedLocationDescribe(true);//设置是否需要位置描述
            option.setIsNeedLocationPoiList(true);//设置是否需要poi
            option.SetIgnoreCacheException(false);//设置是否搜集crash信息
            option.setIsNeedAltitude(false);//设置海拔高度是否生效
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                    // Only the second int, the diagnostic type, is examined, and it only selects a
                    // log message; nothing else changes.
                    if (diagnosticType == 1) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "建议打开GPS");
                    } else if (diagnosticType == 2) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "建议打开wifi，不必连接，这样有助于提高网络定位精度！");
                    } else if (diagnosticType == 4) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "定位权限受限，建议提示用户授予APP定位权限！");
                    } else if (diagnosticType == 3) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "网络异常造成定位失败，建议用户确认网络状态是否异常！");
                    } else if (diagnosticType == 7) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "手机飞行模式造成定位失败，建议用户关闭飞行模式后再重试定位！");
                    } else if (diagnosticType == 6) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "无法获取任何定位依据，建议用户打开wifi或者插入sim卡重试！");
                    } else if (diagnosticType == 5) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "无法获取有效定位依据，建议用户打开手机设置里的定位开关后重试！");
                    } else if (diagnosticType == 8) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "百度定位服务端定位失败\n" + "建议反馈location.getLocationID()和大体定位时间到loc-bugs@baidu.com");
                    } else if (diagnosticType == 9) {
                        Log.e("KwLocationClient", "onLocDiagnosticMessage: " + "无法获取有效定位依据，但无法确定具体原因\n" + "建议检查是否有安全软件屏蔽相关定位权限\n" + "或调用LocationClient.restart()重新启动后重试！");
                    }
                }

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    bdLocation.getLongitude();

                    final KwLocation kwLocation = new KwLocation();
                    // Stored in seconds. Each setter here also writes its value into the
                    // "secLocation" config, so a fix overwrites the saved values even when it is
                    // not kept.
                    kwLocation.setRecordTime(System.currentTimeMillis() / 1000);
                    kwLocation.setProvince(bdLocation.getProvince());
                    kwLocation.setCity(bdLocation.getCity());
                    kwLocation.setDistrict(bdLocation.getDistrict());
                    kwLocation.setLatitude(bdLocation.getLatitude());
                    kwLocation.setLongitude(bdLocation.getLongitude());
                    kwLocation.setCountry(bdLocation.getCountry());
                    kwLocation.setCityCode(bdLocation.getCityCode());
                    // Captured before any replacement so the observer receives the previous
                    // location even when the field changes.
                    final KwLocation oldLocation = KwLocationClient.this.location;
                    // The stored field is replaced only when province, city or district differ; a
                    // change in coordinates alone keeps the old object.
                    if (!kwLocation.isSameLocation(KwLocationClient.this.location)) {
                        KwLocationClient.this.location = kwLocation;
                    }

                    // Observers are notified on every fix, including ones judged to be the same
                    // place.
                    MessageManager.getInstance().asyncNotify(KwMessageID.OBSERVER_LOCATION, new MessageManager.Caller<ILocationObserver>() {
                        @Override
                        public void call() {
                            ob.location(kwLocation, oldLocation);
                        }
                    });
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        startClient();
    }

    /**
     * 位置信息，各项同时保存在配置中
     */
    public static class KwLocation {
        private String country;
        private String province;
        private String city;
        private String district;
        private double longitude = 0;//经度
        private double latitude = 0;//纬度
        private String cityCode;

        public long getRecordTime() {
            // Only one record time exists in config, so all instances share it.
            return ConfMgr.getLongValue("secLocation", "recordTime", 0L);
        }

        public void setRecordTime(long time) {
            ConfMgr.setLongValue("secLocation", "recordTime", time, false);
        }

        public String getCity() {
            if (TextUtils.isEmpty(city)) {
                // On a config miss the fallback is the current empty or null value, unlike the
                // other getters, which use "".
                city = ConfMgr.getStringValue("secLocation", "city", city);
            }
            return city;
        }

        public void setCity(String city) {
            this.city = city;
            ConfMgr.setStringValue("secLocation", "city", city, false);
        }

        public String getDistrict() {
            if (TextUtils.isEmpty(district)) {
                district = ConfMgr.getStringValue("secLocation", "district", "");
            }
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
            ConfMgr.setStringValue("secLocation", "district", district, false);
        }

        public double getLatitude() {
            // A coordinate of exactly 0 is treated as unset and reloaded from config, so a real 0
            // cannot be kept in memory.
            if (latitude == 0) {
                // Throws NumberFormatException if the saved string is not numeric.
                latitude = Double.valueOf(ConfMgr.getStringValue("secLocation", "latitude", "0"));
            }
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
            ConfMgr.setStringValue("secLocation", "latitude", String.valueOf(latitude), false);
        }

        public double getLongitude() {
            if (longitude == 0) {
                longitude = Double.valueOf(ConfMgr.getStringValue("secLocation", "longitude", "0"));
            }
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
            ConfMgr.setStringValue("secLocation", "longitude", String.valueOf(longitude), false);
        }

        public String getProvince() {
            if (TextUtils.isEmpty(province)) {
                province = ConfMgr.getStringValue("secLocation", "province", "");
            }
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
            ConfMgr.setStringValue("secLocation", "province", province, false);
        }

        /**
         * 返回国家
         */
        public String getCountry() {
            if (TextUtils.isEmpty(country)) {
                country = ConfMgr.getStringValue("secLocation", "country", "");
            }
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
            ConfMgr.setStringValue("secLocation", "country", country, false);
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
            ConfMgr.setStringValue("secLocation", "cityCode", cityCode, false);
        }

        /**
         * 根据城市编码获取城区码
         *
         * @return 城区码，没有时为0
         */
        public int getAreaCode() {
            // The city code has no getter of its own; it is only read here.
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = ConfMgr.getStringValue("secLocation", "cityCode", "");
            }
            if (TextUtils.isEmpty(cityCode)) {
                return 0;
            }
            int areaCode = lookupAreaCode(cityCode);
            return areaCode;
        }

        /**
         * 查询地区码
         *
         * @param cityCodeTemp 城市编码
         * @return 0 没有查询到 其他可用地区码
         */
        private int lookupAreaCode(String cityCodeTemp) {
            //先使用缓存的地区码
            int areaCode = 0;
            // By this point the caller has already saved the current city code under this key, so
            // the comparison normally matches and any nonzero cached area code is returned.
            String lastCityCode = ConfMgr.getStringValue("secLocation", "cityCode", "");
            areaCode = ConfMgr.getIntValue("secLocation", "areaCityCode", 0);
            if (lastCityCode.equals(cityCodeTemp) && areaCode != 0) {
                return areaCode;
            } else {
                Map<String, String> mLocationCodeMap = new HashMap<String, String>();
                InputStream is = null;
                BufferedReader br = null;
                try {
                    is = KwApp.getInstance().getResources().getAssets().open("city_code_switch");
                    br = new BufferedReader(new InputStreamReader(is));
                    String s;
                    while ((s = br.readLine()) != null) {
                        String[] carrierAndCode = s.split(",");
                        // Lines without exactly two comma-separated fields are skipped.
                        if (carrierAndCode.length == 2) {
                            mLocationCodeMap.put(carrierAndCode[1], carrierAndCode[0]);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    // An unknown city code gives null, which Integer.valueOf rejects with
                    // NumberFormatException, so it returns 0.
                    areaCode = Integer.valueOf(mLocationCodeMap.get(cityCodeTemp));
                    if (areaCode != 0) {
                        //缓存地区码
                        ConfMgr.setIntValue("secLocation", "areaCityCode", areaCode, false);
                        return areaCode;
                    }
                } catch (NumberFormatException e) {
                    return 0;
                }

                return 0;
            }
        }

        /**
         * 是否是相同的位置
         */
        public boolean isSameLocation(Object location) {
            // Compares only province, city and district; coordinates and country are ignored. This
            // object's own fields are used directly while the other side goes through getters, so
            // config fallback applies only to the other.
            if (location != null && location instanceof KwLocation) {
                String locationA = province + "-" + city + "-" + district;
                KwLocation kwLocation = (KwLocation) location;
                String locationB = kwLocation.getProvince() + "-" + kwLocation.getCity() + "-" + kwLocation.getDistrict();
                return locationA.equals(locationB);
            }
            return false;
        }

    }
}
