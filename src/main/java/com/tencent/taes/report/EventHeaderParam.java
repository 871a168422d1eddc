/*
 * Builds the flat string map that forms the header of each reported event, kept entirely in static
 * state. getHeaderParams clears one shared map, writes the header version, refreshes the device,
 * date and network sections from the platform, then has each section object write its fields into
 * that same map through addToMap. The geo, network Wi-Fi, usage and vehicle sections first gather
 * fields into a temporary map and store them as one joined "key+value^key+value" string via
 * buildSplicingParameters. A Context should be set with setContenxt first, since screen size,
 * network refresh and the package-name fallback depend on it.
 */
package com.tencent.taes.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.taes.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

@Keep
public class EventHeaderParam {
    private static final String HEADER_VERSION = "1.2";
    /**
     * Shared by getDisplayMetrics, getNetworkInfo and AppParam.addToMap; it stays null until
     * setContenxt is called, and each of those readers checks for null and skips its work.
     */
    private static Context mContenxt;
    /**
     * Computed once when the class initializes, from milliseconds since boot, so every header
     * built in this process carries the same decimal string, such as "5234871".
     */
    private static final String session_id = "" + SystemClock.elapsedRealtime();
    /**
     * The one map every addToMap writes into. getHeaderParams clears and refills it and hands this
     * same object back, so a map a caller keeps changes on the next build.
     */
    private static PararmsFilterHashMap mParams = new PararmsFilterHashMap();
    /**
     * Starts as "1.2"; setHeader_version replaces it, and getHeaderParams writes it under the key
     * "header_version".
     */
    private static String header_version = "1.2";
    /**
     * Section objects are single static instances, so values that callers set through the getters
     * persist across builds until overwritten.
     */
    private static DateParam date_info = new DateParam();
    private static SourceParam source_info = new SourceParam();
    private static DeviceParam device_info = new DeviceParam();
    private static GeoParam geo_info = new GeoParam();
    private static NetworkParam network_info = new NetworkParam();
    private static UsageParam usage_info = new UsageParam();
    private static AppParam app_info = new AppParam();
    private static VehicleDrivingParam vehicle_driving_info = new VehicleDrivingParam();

    /**
     * Returns null when no context is set; otherwise fills a fresh DisplayMetrics from the default
     * display of the window service.
     */
    private static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metric = null;
        if (mContenxt != null) {
            metric = new DisplayMetrics();
            ((WindowManager) mContenxt.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
            return metric;
        }
        return metric;
    }

    /**
     * Runs on every build, copying Build fields into the shared device section; sDevid, sWeCarId
     * and ui_version are not touched here and keep whatever callers set.
     */
    private static void getDeviceInfo() {
        DeviceParam mDeviceInfo = getDevice_info();
        mDeviceInfo.setDev_brand(Build.BRAND);
        mDeviceInfo.setDev_model(Build.MODEL);
        mDeviceInfo.setManufacturer(Build.MANUFACTURER);
        mDeviceInfo.setOs_version(Build.VERSION.RELEASE);
        mDeviceInfo.setProduct(Build.PRODUCT);
        mDeviceInfo.setScreen_res(getScreenInfo());
    }

    /**
     * Both times are stored in microseconds: a currentTimeMillis of 1700000000000 becomes
     * "1700000000000000". accon_time is elapsed time since boot, and the "Z" pattern gives an
     * offset such as "+0800".
     */
    private static void getDateInfo() {
        DateParam mDateInfo = getDate_info();
        mDateInfo.setLocal_timestemp("" + (System.currentTimeMillis() * 1000));
        mDateInfo.setAccon_time("" + (SystemClock.elapsedRealtime() * 1000));
        mDateInfo.setLocal_timezone(new SimpleDateFormat("Z").format(new Date()));
        // Copies the class-wide session id so it is present in the section each time the date
        // fields are written.
        mDateInfo.setSesssion_id(session_id);
    }

    /**
     * Formats width*height#density#densityDpi, for example 1920*720#1.5#240; gives "" when no
     * context is set.
     */
    private static String getScreenInfo() {
        DisplayMetrics pixelWidth = getDisplayMetrics();
        if (pixelWidth != null) {
            return pixelWidth.widthPixels + "*" + pixelWidth.heightPixels + "#" + String.valueOf(pixelWidth.density) + "#" + String.valueOf(pixelWidth.densityDpi);
        } else {
            return "";
        }
    }

    public static AppParam getApp_info() {
        return app_info;
    }

    /**
     * Joins entries in the map's own iteration order as key+value pairs separated by "^". A null
     * map returns null and an empty map returns "". Example: latitude "22.5" then speed null gives
     * "latitude+22.5^speed+".
     */
    private static String buildSplicingParameters(Map<String, String> maps) {
        if (maps != null) {
            StringBuffer params = new StringBuffer();
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                // The separator goes only before the second and later entries, so the result never
                // starts or ends with "^".
                if (params.length() != 0) {
                    params.append("^");
                }
                // A null value still emits its key followed by "+", avoiding the text "null" that
                // string concatenation would produce.
                if (entry.getValue() == null) {
                    params.append(entry.getKey() + "+");
                } else {
                    params.append(entry.getKey() + "+" + entry.getValue());
                }
            }
            return params.toString();
        }
        return null;
    }

    public static Context getContenxt() {
        return mContenxt;
    }

    public static DateParam getDate_info() {
        return date_info;
    }

    public static DeviceParam getDevice_info() {
        return device_info;
    }

    public static GeoParam getGeo_info() {
        return geo_info;
    }

    /**
     * Synchronized on the class so two builds cannot interleave their clear and refill of the
     * shared map. The result holds at most 31 keys, and no two sections use the same key, so no
     * section overwrites another.
     */
    public static synchronized Map<String, String> getHeaderParams() {
        // Clearing drops keys from the previous build, which matters because some keys are
        // conditional, such as appPkgName.
        mParams.clear();
        mParams.put("header_version", getHeader_version());
        // These three refresh steps must come before the addToMap calls so the device, date and
        // network sections write current values rather than those of the last build.
        getDeviceInfo();
        getDateInfo();
        getNetworkInfo();
        getDate_info().addToMap();
        getSource_info().addToMap();
        getGeo_info().addToMap();
        getDevice_info().addToMap();
        getNetwork_info().addToMap();
        getUsage_info().addToMap();
        getApp_info().addToMap();
        getVehicle_driving_info().addToMap();
        return mParams;
    }

    public static String getHeader_version() {
        return header_version;
    }

    public static NetworkParam getNetwork_info() {
        return network_info;
    }

    public static SourceParam getSource_info() {
        return source_info;
    }

    public static UsageParam getUsage_info() {
        return usage_info;
    }

    public static VehicleDrivingParam getVehicle_driving_info() {
        return vehicle_driving_info;
    }

    /**
     * The context passed here is held for the life of the process; passing null makes the display,
     * network and package-name lookups skip their work again.
     */
    public static void setContenxt(Context contenxt) {
        mContenxt = contenxt;
    }

    public static void setHeader_version(String header_version) {
        EventHeaderParam.header_version = header_version;
    }

    /**
     * Does nothing without a context, leaving the previous network values in place. Wi-Fi fields
     * are rewritten each time, while cell fields are written only off Wi-Fi, so while on Wi-Fi
     * they keep values from an earlier non-Wi-Fi build.
     */
    private static void getNetworkInfo() {
        if (mContenxt != null) {
            NetworkParam network_info = getNetwork_info();
            // Stored as "1" when on Wi-Fi and "0" otherwise; only this flag, the MAC address and
            // the BSSID reach the header, inside wifi_info.
            network_info.setWifi_connected(NetworkUtils.isWifi(mContenxt) ? "1" : "0");
            network_info.setWifi_ssid(NetworkUtils.getConnectWifiSsid(mContenxt));
            network_info.setWifi_ip_address(NetworkUtils.getLocalIP(mContenxt));
            network_info.setWifi_mac_address(NetworkUtils.getLocalMac(mContenxt));
            network_info.setWifi_strength("" + NetworkUtils.getNetworkWifiLevel(mContenxt));
            network_info.setWifi_bssid(NetworkUtils.getConnectWifiBSsid(mContenxt));
            // isWifi is queried a second time here, so if the connection changes between the two
            // calls the connected flag and the cell branch can disagree.
            if (!NetworkUtils.isWifi(mContenxt)) {
                network_info.setCell_type("" + NetworkUtils.getMobileConnectType(mContenxt));
                network_info.setCell_id("" + NetworkUtils.getCellId(mContenxt));
                network_info.setCell_ip(NetworkUtils.getLocalIpAddress());
                network_info.setCell_ioperator(NetworkUtils.getCellularOperatorType(mContenxt));
            }
        }
    }

    /**
     * Application fields filled by callers; addToMap writes app_version, publish_type, bar and a
     * package name, while background_apps and params are not written to the header.
     */
    public static class AppParam {
        private String app_version;
        private String background_apps;
        private String bar;
        private String params;
        private String pkgName;
        private String publish_type;

        public String getApp_version() {
            return this.app_version;
        }

        public String getBackground_apps() {
            return this.background_apps;
        }

        public String getBar() {
            return this.bar;
        }

        public String getParams() {
            return this.params;
        }

        public String getPkgName() {
            return this.pkgName;
        }

        public String getPublish_type() {
            return this.publish_type;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public void setBackground_apps(String background_apps) {
            this.background_apps = background_apps;
        }

        public void setBar(String bar) {
            this.bar = bar;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setPublish_type(String publish_type) {
            this.publish_type = publish_type;
        }

        /**
         * Written under "appVersion", "publish_type" and "bar" even when a value was never set.
         */
        public void addToMap() {
            EventHeaderParam.mParams.put("appVersion", this.app_version);
            EventHeaderParam.mParams.put("publish_type", this.publish_type);
            EventHeaderParam.mParams.put("bar", this.bar);
            // A non-empty pkgName wins; a null or empty one falls back to the context's package
            // name, and with neither, no appPkgName key is written at all.
            if (!TextUtils.isEmpty(this.pkgName)) {
                EventHeaderParam.mParams.put("appPkgName", this.pkgName);
            } else if (EventHeaderParam.mContenxt != null) {
                EventHeaderParam.mParams.put("appPkgName", EventHeaderParam.mContenxt.getPackageName());
            }
        }
    }

    /**
     * Time fields that getDateInfo overwrites on each build, except server_timestemp, which only
     * callers set and which addToMap does not write.
     */
    public static class DateParam {
        private String accon_time;
        private String local_timestemp;
        private String local_timezone;
        private String server_timestemp;
        private String session_id;

        public String getAccon_time() {
            return this.accon_time;
        }

        public String getLocal_timestemp() {
            return this.local_timestemp;
        }

        public String getLocal_timezone() {
            return this.local_timezone;
        }

        public String getServer_timestemp() {
            return this.server_timestemp;
        }

        public String getSession_id() {
            return this.session_id;
        }

        public void setAccon_time(String time) {
            this.accon_time = time;
        }

        public void setLocal_timestemp(String time) {
            this.local_timestemp = time;
        }

        public void setLocal_timezone(String timezone) {
            this.local_timezone = timezone;
        }

        public void setServer_timestemp(String timestemp) {
            this.server_timestemp = timestemp;
        }

        public void setSesssion_id(String id) {
            this.session_id = id;
        }

        /**
         * Writes the four values getDateInfo has just refreshed, so calling this outside
         * getHeaderParams writes whatever the last build left.
         */
        public void addToMap() {
            EventHeaderParam.mParams.put("local_timestemp", this.local_timestemp);
            EventHeaderParam.mParams.put("local_timezone", this.local_timezone);
            EventHeaderParam.mParams.put("session_id", this.session_id);
            EventHeaderParam.mParams.put("accon_time", this.accon_time);
        }
    }

    /**
     * Device fields; Build data and screen size come from getDeviceInfo, while sWeCarId comes only
     * from callers.
     */
    public static class DeviceParam {
        private String dev_brand;
        private String dev_model;
        private String manufacturer;
        private String os_version;
        private String product;
        private String sDevid;
        private String sWeCarId;
        private String screen_res;
        private String ui_version;

        public String getDev_brand() {
            return this.dev_brand;
        }

        public String getDev_model() {
            return this.dev_model;
        }

        public String getManufacturer() {
            return this.manufacturer;
        }

        public String getOs_version() {
            return this.os_version;
        }

        public String getProduct() {
            return this.product;
        }

        public String getScreen_res() {
            return this.screen_res;
        }

        public String getUi_version() {
            return this.ui_version;
        }

        public String getsDevid() {
            return this.sDevid;
        }

        public String getsWeCarId() {
            return this.sWeCarId;
        }

        public void setDev_brand(String brand) {
            this.dev_brand = brand;
        }

        public void setDev_model(String model) {
            this.dev_model = model;
        }

        public void setManufacturer(String factory) {
            this.manufacturer = factory;
        }

        public void setOs_version(String version) {
            this.os_version = version;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setScreen_res(String res) {
            this.screen_res = res;
        }

        public void setUi_version(String ui_version) {
            this.ui_version = ui_version;
        }

        public void setsDevid(String sDevid) {
            this.sDevid = sDevid;
        }

        public void setsWeCarId(String sWeCarId) {
            this.sWeCarId = sWeCarId;
        }

        /**
         * os_version goes out under the key "devos_version"; sDevid and ui_version are not written
         * here.
         */
        public void addToMap() {
            EventHeaderParam.mParams.put("sWeCarId", this.sWeCarId);
            EventHeaderParam.mParams.put("dev_brand", this.dev_brand);
            EventHeaderParam.mParams.put("dev_model", this.dev_model);
            EventHeaderParam.mParams.put("screen_res", this.screen_res);
            EventHeaderParam.mParams.put("devos_version", this.os_version);
            EventHeaderParam.mParams.put("manufacturer", this.manufacturer);
            EventHeaderParam.mParams.put("product", this.product);
        }
    }

    /**
     * Location fields filled only by callers through getGeo_info; getHeaderParams does not refresh
     * them, so stale values persist until replaced.
     */
    public static class GeoParam {
        private String altitude;
        private String bearing;
        private String gps_info;
        private String gps_res;
        private String gpstime;
        private String latitude;
        private String longitude;
        private String phonedir;
        private String satelite_num;
        private String speed;

        public String getAltitude() {
            return this.altitude;
        }

        public String getBearing() {
            return this.bearing;
        }

        public String getGps_res() {
            return this.gps_res;
        }

        public String getGpstime() {
            return this.gpstime;
        }

        public String getLatitude() {
            return this.latitude;
        }

        public String getLongitude() {
            return this.longitude;
        }

        public String getPhonedir() {
            return this.phonedir;
        }

        public String getSatelite_num() {
            return this.satelite_num;
        }

        public String getSpeed() {
            return this.speed;
        }

        public void setAltitude(String altitude) {
            this.altitude = altitude;
        }

        public void setBearing(String bearing) {
            this.bearing = bearing;
        }

        public void setGps_res(String gps_res) {
            this.gps_res = gps_res;
        }

        public void setGpstime(String gpstime) {
            this.gpstime = gpstime;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setPhonedir(String phonedir) {
            this.phonedir = phonedir;
        }

        public void setSatelite_num(String satelite_num) {
            this.satelite_num = satelite_num;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        /**
         * Six position fields are packed into a temporary map and joined into one gps_info value,
         * while speed, gpstime and gps_res remain separate keys.
         */
        public void addToMap() {
            PararmsFilterHashMap maps = new PararmsFilterHashMap();
            maps.put("latitude", this.latitude);
            maps.put("longitude", this.longitude);
            maps.put("altitude", this.altitude);
            maps.put("satelite_num", this.satelite_num);
            maps.put("bearing", this.bearing);
            maps.put("phonedir", this.phonedir);
            // With latitude "22.5" and longitude "113.9" set, gps_info would contain
            // "latitude+22.5" and "longitude+113.9" joined by "^", in the temporary map's order.
            EventHeaderParam.mParams.putSlpit("gps_info", EventHeaderParam.buildSplicingParameters(maps));
            EventHeaderParam.mParams.put("speed", this.speed);
            EventHeaderParam.mParams.put("gpstime", this.gpstime);
            EventHeaderParam.mParams.put("gps_res", this.gps_res);
        }
    }

    /**
     * Network fields refreshed by getNetworkInfo when a context is set; cell_strength is set only
     * by callers.
     */
    public static class NetworkParam {
        private String cell_id;
        private String cell_ioperator;
        private String cell_ip;
        private String cell_strength;
        private String cell_type;
        private String wifi_bssid;
        private String wifi_connected;
        private String wifi_ip_address;
        private String wifi_mac_address;
        private String wifi_ssid;
        private String wifi_strength;

        public String getCell_id() {
            return this.cell_id;
        }

        public String getCell_ioperator() {
            return this.cell_ioperator;
        }

        public String getCell_ip() {
            return this.cell_ip;
        }

        public String getCell_strength() {
            return this.cell_strength;
        }

        public String getCell_type() {
            return this.cell_type;
        }

        public String getWifi_bssid() {
            return this.wifi_bssid;
        }

        public String getWifi_connected() {
            return this.wifi_connected;
        }

        public String getWifi_ip_address() {
            return this.wifi_ip_address;
        }

        public String getWifi_mac_address() {
            return this.wifi_mac_address;
        }

        public String getWifi_ssid() {
            return this.wifi_ssid;
        }

        public String getWifi_strength() {
            return this.wifi_strength;
        }

        public void setCell_id(String cell_id) {
            this.cell_id = cell_id;
        }

        public void setCell_ioperator(String cell_ioperator) {
            this.cell_ioperator = cell_ioperator;
        }

        public void setCell_ip(String cell_ip) {
            this.cell_ip = cell_ip;
        }

        public void setCell_strength(String cell_strength) {
            this.cell_strength = cell_strength;
        }

        public void setCell_type(String cell_type) {
            this.cell_type = cell_type;
        }

        public void setWifi_bssid(String wifi_bssid) {
            this.wifi_bssid = wifi_bssid;
        }

        public void setWifi_connected(String wifi_connected) {
            this.wifi_connected = wifi_connected;
        }

        public void setWifi_ip_address(String wifi_ip_address) {
            this.wifi_ip_address = wifi_ip_address;
        }

        public void setWifi_mac_address(String wifi_mac_address) {
            this.wifi_mac_address = wifi_mac_address;
        }

        public void setWifi_ssid(String wifi_ssid) {
            this.wifi_ssid = wifi_ssid;
        }

        public void setWifi_strength(String wifi_strength) {
            this.wifi_strength = wifi_strength;
        }

        /**
         * Only the connected flag, MAC address and BSSID are spliced into wifi_info; the SSID, IP
         * address and strength refreshed each build are not written.
         */
        public void addToMap() {
            PararmsFilterHashMap maps = new PararmsFilterHashMap();
            maps.put("wifi_connected", this.wifi_connected);
            maps.put("wifi_mac_address", this.wifi_mac_address);
            maps.put("wifi_bssid", this.wifi_bssid);
            EventHeaderParam.mParams.putSlpit("wifi_info", EventHeaderParam.buildSplicingParameters(maps));
            // Cell fields are written as separate keys, including values left over from the last
            // time the device was off Wi-Fi.
            EventHeaderParam.mParams.put("cell_type", this.cell_type);
            EventHeaderParam.mParams.put("cell_id", this.cell_id);
            EventHeaderParam.mParams.put("cell_ioperator", this.cell_ioperator);
            EventHeaderParam.mParams.put("cell_strength", this.cell_strength);
            EventHeaderParam.mParams.put("cell_ip", this.cell_ip);
        }
    }

    /**
     * Caller-filled source fields; addToMap writes only sUserId, login_type and channel_id.
     */
    public static class SourceParam {
        private String channel_id;
        private String launch_type;
        /**
         * Defaults to "0", so login_type carries a value even if no caller ever sets it.
         */
        private String login_type = "0";
        private String page_id;
        private String sPhoneId;
        private String sUserId;
        private String wx_openid;

        public String getChannel_id() {
            return this.channel_id;
        }

        public String getLaunch_type() {
            return this.launch_type;
        }

        public String getLogin_type() {
            return this.login_type;
        }

        public String getPage_id() {
            return this.page_id;
        }

        public String getWx_openid() {
            return this.wx_openid;
        }

        public String getsPhoneId() {
            return this.sPhoneId;
        }

        public String getsUserId() {
            return this.sUserId;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setLaunch_type(String launch_type) {
            this.launch_type = launch_type;
        }

        public void setLogin_type(String login_type) {
            this.login_type = login_type;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public void setWx_openid(String wx_openid) {
            this.wx_openid = wx_openid;
        }

        public void setsPhoneId(String sPhoneId) {
            this.sPhoneId = sPhoneId;
        }

        public void setsUserId(String sUserId) {
            this.sUserId = sUserId;
        }

        public void addToMap() {
            EventHeaderParam.mParams.put("sUserId", this.sUserId);
            EventHeaderParam.mParams.put("login_type", this.login_type);
            EventHeaderParam.mParams.put("channel_id", this.channel_id);
        }
    }

    /**
     * Resource figures set by callers and packed into the single key "device_useage" as
     * "cpu_percent+x^mem_percent+y", in the temporary map's order.
     */
    public static class UsageParam {
        private String cpu_percent;
        private String mem_percent;

        public String getCpu_percent() {
            return this.cpu_percent;
        }

        public String getMem_percent() {
            return this.mem_percent;
        }

        public void setCpu_percent(String cpu_percent) {
            this.cpu_percent = cpu_percent;
        }

        public void setMem_percent(String mem_percent) {
            this.mem_percent = mem_percent;
        }

        public void addToMap() {
            PararmsFilterHashMap maps = new PararmsFilterHashMap();
            maps.put("cpu_percent", this.cpu_percent);
            maps.put("mem_percent", this.mem_percent);
            EventHeaderParam.mParams.putSlpit("device_useage", EventHeaderParam.buildSplicingParameters(maps));
        }
    }

    /**
     * Vehicle-state fields set only by callers and not refreshed during a build.
     */
    public static class VehicleDrivingParam {
        private String car_door;
        private String car_lock;
        private String car_mileage;
        private String car_oil;
        private String car_windows;

        public String getCar_door() {
            return this.car_door;
        }

        public String getCar_lock() {
            return this.car_lock;
        }

        public String getCar_mileage() {
            return this.car_mileage;
        }

        public String getCar_oil() {
            return this.car_oil;
        }

        public String getCar_windows() {
            return this.car_windows;
        }

        public void setCar_door(String car_door) {
            this.car_door = car_door;
        }

        public void setCar_lock(String car_lock) {
            this.car_lock = car_lock;
        }

        public void setCar_mileage(String car_mileage) {
            this.car_mileage = car_mileage;
        }

        public void setCar_oil(String car_oil) {
            this.car_oil = car_oil;
        }

        public void setCar_windows(String car_windows) {
            this.car_windows = car_windows;
        }

        /**
         * All five fields are joined into one car_useage value; with car_oil "40" and car_lock "1"
         * set, it contains "car_oil+40" and "car_lock+1" separated by "^" among the other pairs.
         */
        public void addToMap() {
            PararmsFilterHashMap maps = new PararmsFilterHashMap();
            maps.put("car_oil", this.car_oil);
            maps.put("car_mileage", this.car_mileage);
            maps.put("car_door", this.car_door);
            maps.put("car_windows", this.car_windows);
            maps.put("car_lock", this.car_lock);
            EventHeaderParam.mParams.putSlpit("car_useage", EventHeaderParam.buildSplicingParameters(maps));
        }
    }
}
