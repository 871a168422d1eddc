/*
 * Holds the data of one ad request and serializes it to JSON in toString; the ad type chosen for
 * the request is exposed through AdTypeProvider rather than written into the JSON.
 */
package ad.request2;

import androidx.annotation.NonNull;

import app.report.AdContentInfo;
import app.report.AppInfo2;
import app.report.DeviceInfo2;
import app.report.UserInfo2;

import cn.zenrevik.mod.ad.base.AdType;

import org.json.JSONObject;

/**
 * 统一广告请求数据
 */
public class AdRequest implements AdTypeProvider {
    /**
     * 请求ID
     */
    private String requestId;
    /**
     * 版本
     */
    private String version;
    /**
     * 内容信息
     */
    private AdContentInfo site;
    /**
     * APP信息
     */
    private AppInfo2 app;
    /**
     * 设备信息
     */
    private DeviceInfo2 device;
    /**
     * 用户信息
     */
    private UserInfo2 user;
    /**
     * 广告类型
     */
    private AdType adType;

    /**
     * Builds the JSON on each call in the order id, site, app, device, user, version; the ad type
     * is not included.
     */
    @NonNull
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", getRequestId());
            // A null site, app, device or user throws here, and the catch below ends
            // serialization, so keys put before it remain: with a null site only id is output.
            // Under org.json, a null id or version just leaves that key out.
            jsonObject.put("site", getSite().toJson());
            jsonObject.put("app", getApp().toJson());
            jsonObject.put("device", getDevice().toJson());
            jsonObject.put("user", getUser().toJson());
            jsonObject.put("version", getVersion());
        } catch (Exception ignored) { }
        return jsonObject.toString();
    }

    public AppInfo2 getApp() {
        return app;
    }

    public DeviceInfo2 getDevice() {
        return device;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdContentInfo getSite() {
        return site;
    }

    public UserInfo2 getUser() {
        return user;
    }

    public String getVersion() {
        return version;
    }

    public void setApp(AppInfo2 app) {
        this.app = app;
    }

    public void setDevice(DeviceInfo2 device) {
        this.device = device;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSite(AdContentInfo site) {
        this.site = site;
    }

    public void setUser(UserInfo2 user) {
        this.user = user;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public AdType getType() {
        // Null until setAdType is called.
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }
}
