/*
 * Assembles ad requests. A content descriptor for splash or audio ads is built first. buildRequest
 * then adds a fresh request ID, the version, and newly built app, device and user parts read from
 * build constants, screen and network helpers and stored preferences. The position ID in the
 * content descriptor decides the request's ad type. Version and channel live in static fields
 * seeded from AppConfig; init may replace them, and only requests built afterwards see the new
 * values.
 */
package ad.request2;

import android.os.Build;

import androidx.annotation.NonNull;

import app.crypt.HashUtil;
import app.log.LogManager;
import app.prefs.MultiProcessPrefs;
import app.report.AdContentInfo;
import app.report.AppInfo2;
import app.report.DeviceInfo2;
import app.report.PageInfo;
import app.report.UserInfo2;
import app.startup.data.CopyrightInfo;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.mod.ad.base.AdType;

import java.util.List;
import java.util.UUID;

import app.config2.PreferenceStore;

public class RequestEntityUtils {
    /**
     * Read by createAppInfo, createAdInfo and buildRequest on every call; only init changes them
     * after class load.
     */
    private static String appVersion = AppConfig.getVersionName();
    private static String appChannel = AppConfig.getChannelTag();

    private static String createRandomId() {
        // A random UUID is 32 hex digits once hyphens are removed, so the first 16 digits are
        // returned; the loop only pads a shorter string with random lowercase letters (97 is 'a',
        // plus 0 to 25) up to 16 characters.
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(uuid.replace("-", ""));
        int len = sb.length();
        if(len > 16)
            return sb.substring(0, 16);
        for (int i = 0; i < 16 - len; i++) {
            char c = (char) ((Math.random() * 26) + 97);
            sb.append(c);
        }
        return sb.toString();
    }

    @NonNull
    private static AppInfo2 createAppInfo() {
        AppInfo2 appInfo = new AppInfo2();
        appInfo.setName("kuwo");
        appInfo.setVersion(appVersion);
        appInfo.setChannel(appChannel);
        appInfo.setInstallType(2);
        return appInfo;
    }

    private static AdContentInfo createAudioInfo(List<Music> musicList) {
        AdContentInfo site = new AdContentInfo();
        site.setAdCount(1);
        site.setPosId(1021000000);
        site.setMusicList(musicList);
        site.setPageInfo(new PageInfo());
        return site;
    }

    public static AdSourceInfo createAdInfo(int sourceType) {
        AdSourceInfo adSourceInfo = new AdSourceInfo();
        adSourceInfo.setChannel(appChannel);
        adSourceInfo.setVersion(appVersion);
        adSourceInfo.setSourceType(sourceType);
        return adSourceInfo;
    }

    @NonNull
    private static DeviceInfo2 createDeviceInfo() {
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.setDeviceType(1);
        String ip = CopyrightInfo.clientIp;
        // Falls back to the IP saved in preferences when the in-memory value is null or empty.
        if(ip == null || ip.length() <= 0)
            ip = PreferenceStore.getString("appconfig", "ipdomian_client_ip", "");
        deviceInfo.setIp(ip);
        deviceInfo.setMake(Build.BOARD);
        deviceInfo.setModel("car");
        deviceInfo.setOs("android");
        deviceInfo.setOsv(Build.VERSION.RELEASE);
        deviceInfo.setHwv(Build.HARDWARE);
        // Height takes the shorter and width the longer screen side whatever the current
        // orientation: sides 1080 and 1920 give height 1080, width 1920.
        deviceInfo.setHeight(Math.min(DeviceUtils2.screenShortSide, DeviceUtils2.screenLongSide));  // 屏幕高
        deviceInfo.setWidth(Math.max(DeviceUtils2.screenShortSide, DeviceUtils2.screenLongSide));  // 屏幕宽
        deviceInfo.setPpi(DeviceUtils2.screenDensityDpi);
        deviceInfo.setCarrier(NetworkUtils.getOperatorType());
        String netType = NetworkUtils.getNetworkTypeName();
        int netId = 0; // 0:未知, 2:wifi, 4:2g网络, 5:3g网络, 6:4g网络
        // Any other network name keeps code 0.
        if("WIFI".equals(netType)) {
            netId = 2;
        } else if("2G".equals(netType)) {
            netId = 4;
        } else if("3G".equals(netType)) {
            netId = 5;
        } else if("4G".equals(netType)) {
            netId = 6;
        }
        deviceInfo.setConnectionType(netId);
        deviceInfo.setImei(null);
        deviceInfo.setMac(HashUtil.hash(getEmptyString()));
        return deviceInfo;
    }

    private static AdContentInfo createSplashInfo() {
        AdContentInfo site = new AdContentInfo();
        site.setAdCount(1);
        site.setPosId(1020000001);
        return site;
    }

    public static AdRequest buildRequest(AdContentInfo site){
        AdRequest request = new AdRequest();
        request.setRequestId(createRandomId());
        request.setVersion(appVersion);
        request.setSite(site);
        if(site != null) {
            // Only these two position IDs select a type; a null site or any other position ID
            // leaves the request's ad type null.
            switch (site.getPosId()) {
                case 1020000001:// 开屏
                    request.setAdType(AdType.TencentSplash);
                    break;
                case 1021000000:
                    request.setAdType(AdType.TencentAudio);
                    break;
            }
        }
        // App, device and user parts are rebuilt for every request, so current network, IP and
        // login state are read each time.
        request.setApp(createAppInfo());
        request.setDevice(createDeviceInfo());
        request.setUser(createUserInfo());
        return request;
    }

    @NonNull
    private static UserInfo2 createUserInfo(){
        UserInfo2 info = new UserInfo2();
        String uid = PreferenceStore.getString("", "login_uid", "0");
        String sid = PreferenceStore.getString("", "login_sid", "");
        // A missing uid reads as "0", so a user with no saved uid or an empty session is treated
        // as logged out and identified by device ID, with no ID type set.
        if ("0".equals(uid) || "".equals(sid)) {  //未登录
            info.setId(DeviceUtils2.getDeviceId());
            info.setLogin(false);
            info.setMemberLevel(0);
        } else {
            info.setId(uid);
            info.setLogin(true);
            // ID type is 1, 6 or 2 for the three login-type constants checked below, in that
            // order, and 3 for any other login type.
            int idType = 3;
            String userType = UserInfoHelper.getUserInfo().getLoginType();
            if(UserInfo.LOGIN_TYPE_PHONE.equals(userType)) {
                idType = 1;
            } else if(UserInfo.LOGIN_TYPE_WECHAT.equals(userType)) {
                idType = 6;
            } else if(UserInfo.LOGIN_TYPE_ACCOUNT.equals(userType)) {
                idType = 2;
            }
            info.setIdType(idType);
            boolean isVip = MultiProcessPrefs.getBoolValue("vip", "key_is_vip", false);
            // Member level is 0 when logged out, 1 when logged in and 2 for a logged-in VIP.
            info.setMemberLevel(isVip ? 2 : 1);
        }
        return info;
    }

    public static void init(String version, String channel){
        // Only SDK builds take the passed values; other builds keep AppConfig's, and the log after
        // this shows whichever is in effect.
        if(AppConfig.isSdkBuild()) {
            LogManager.info("RequestEntityUtils", "init version:" + version + " channel:" + channel);
            appVersion = version;
            appChannel = channel;
        }
        LogManager.info("RequestEntityUtils", "init VERSION:" + appVersion + " CHANNEL:" + appChannel);
    }

    @NonNull
    public static String getEmptyString() {
        return "";
    }

    /**
     * 创建音频广告请求数据
     */
    public static AdTypeProvider createAudioRequest(List<Music> musicList) {
        AdContentInfo site = createAudioInfo(musicList);
        return buildRequest(site);
    }

    /**
     * 创建启动屏广告请求数据
     */
    public static AdTypeProvider createSplashRequest(){
        AdContentInfo site = createSplashInfo();
        return buildRequest(site);
    }
}
