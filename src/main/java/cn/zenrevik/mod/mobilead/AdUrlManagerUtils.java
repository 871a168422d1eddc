/*
 * Builds ad request addresses by appending query parameters. buildCommonParams adds location,
 * network, screen and carrier values, and is reused by buildUrl and optionally by
 * buildShieldInfoUrl, which also adds device, install and login fields. getFirstRecordDate reads a
 * first-use date from ConfMgr and may save one, so a call can write configuration. Each public
 * builder passes its result through replaceBlankString.
 */
package cn.zenrevik.mod.mobilead;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.config.KuwoUrl;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.base.util.KwFlowUtils;
import cn.zenrevik.base.util.KwLocationClient;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdUrlManagerUtils {
    private static final String TAG = "AdUrlManagerUtils";
    /**
     * Returns a fragment starting with '&', meant to follow an address that already has
     * parameters. Without a location client or fix, province stays null and city, latitude and
     * longitude stay empty, but every key is still written with an empty value.
     */
    public static String buildCommonParams() {

        String province = null;
        String city = "";
        String latitude = "";
        String longitude = "";
        double x;
        double y;
        KwLocationClient mLocationClient = KwLocationClient.getInstance();
        if (mLocationClient != null) {
            KwLocationClient.KwLocation kwLocation = mLocationClient.getLocation();
            if (kwLocation != null) {
                province = kwLocation.getProvince();
                city = kwLocation.getCity();
                y = kwLocation.getLongitude();
                x = kwLocation.getLatitude();
                longitude = String.valueOf(y);
                latitude = String.valueOf(x);
            }
        }
        String prov = "";
        String ct = "";
        try {
            // Province and city are URL-encoded as UTF-8 so non-ASCII names fit in the query; an
            // encoding failure leaves the value empty instead of aborting the build.
            if (!TextUtils.isEmpty(province)) {
                prov = URLEncoder.encode(province, "utf-8");
            }
        } catch (UnsupportedEncodingException exception) {
            prov = "";
        }
        try {
            if (!TextUtils.isEmpty(city)) {
                ct = URLEncoder.encode(city, "utf-8");
            }
        } catch (UnsupportedEncodingException exception) {
            ct = "";
        }
        StringBuilder sb = new StringBuilder("");
        sb.append("&province=").append(prov);
        sb.append("&city=").append(ct);
        sb.append("&net_type=").append(NetworkStateUtil.getNetTypeName());
        sb.append("&latitude=").append(latitude);
        sb.append("&longtitude=").append(longitude);
        sb.append("&width=").append(DeviceUtils.screenWidth);
        sb.append("&height=").append(DeviceUtils.screenHeight);
        sb.append("&operator=").append(KwFlowUtils.getOperatorName(KwApp.getInstance().getApplicationContext()));
        // URLEncoder turns spaces in province or city into '+', so this stripping only affects
        // spaces in the unencoded values, such as the network type or operator name.
        return replaceBlankString(sb.toString());
    }


    /**
     * The given address with the common ad parameters (location, network, operator) appended.
     */
    public static String buildUrl(String url) {
        return replaceBlankString(url + buildCommonParams());
    }

    /**
     * 隐藏点广告的URL
     */
    public static String buildShieldInfoUrl(boolean isBasic, boolean isLocation) {
        String url = KuwoUrl.UrlDef.HIDEAD_URL.getUrl();
        StringBuilder sb = new StringBuilder(url);
        // Parameters follow the base address with no separator, so 'ver=' is joined straight to
        // it. When isBasic is false, the first appended text is '&cid='. isLocation only has an
        // effect inside this branch.
        if (isBasic) {
            sb.append("ver=").append(DeviceUtils.version);
            sb.append("&src=").append(DeviceUtils.installSource);
            sb.append("&appuid=").append(DeviceUtils.getAppUid());
            sb.append("&devicetype=").append(Build.DEVICE);
            sb.append("&firstdate=").append(getFirstRecordDate());
            sb.append("&clientip=").append(DeviceUtils.clientIp);

            // Falls back to "-1" when no login uid is stored.
            String uid = ConfMgr.getStringValue("", "login_uid", "-1");
            sb.append("&loginUid=").append(uid);
            if (isLocation) {
                sb.append(buildCommonParams());
            }
        }
        sb.append("&cid=").append(DeviceUtils.getCid());
        sb.append("&isCar=").append("car");
        sb.append("&apiversion=").append("9");
        LogMgr.e(TAG, "buildShieldInfoUrl: " + sb.toString());
        return replaceBlankString(sb.toString());
    }


    /**
     * Returns the stored date if it is eight digits starting with "20" and compares, as a string,
     * no later than today. An empty stored value is replaced by today and saved. A non-empty value
     * that fails either check is returned unchanged and is not overwritten.
     */
    private static String getFirstRecordDate() {
        String firstRecordDay = ConfMgr.getStringValue("", "first_record_date", "");
        String today = new KwDate().today();

        Pattern pattern = Pattern.compile("20\\d{6}");
        Matcher matcher = pattern.matcher(firstRecordDay);
        if (matcher.matches() && firstRecordDay.compareTo(today) <= 0) {
            return firstRecordDay;
        } else {
            if (TextUtils.isEmpty(firstRecordDay)) {
                firstRecordDay = today;
                ConfMgr.setStringValue("", "first_record_date", today, false);
            }
            return firstRecordDay;
        }
    }


    /**
     * Null or empty input gives an empty string. Only the space character is removed, not tabs or
     * other whitespace.
     */
    public static String replaceBlankString(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            dest = str.replace(" ", "");
        }
        return dest;
    }
}
