/*
 * Fetches a user's VIP membership state over HTTP and reports the outcome to a VipInfoCallback
 * through MessageManager subscribers. run builds the request URL and performs a synchronous GET
 * with a 10000 timeout. It hands the response body to parseResult, which turns the JSON into up to
 * four VipUserInfo entries, one per membership category, and stores the server time in
 * App.SERVICE_TIMESTAMP_MS. Failures at every stage go through notifyFailure, which delivers
 * onVipCancelled, while a parsed list delivers onVipInfoLoaded. cancel clears a shared
 * AtomicBoolean that run checks only at its start, so cancel must come before run to stop the
 * request.
 */
package vip.task;

import app.bean.TextPair;
import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.vip.report.VipInfoCallback;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NativeRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfoTask implements Runnable {
    private final String tag;
    private final String userId;
    private final String sessionKey;
    private final String deviceId;
    private final String appVersion;
    /**
     * May be null; each posted callback checks it before calling it.
     */
    private final VipInfoCallback listener;
    /**
     * Starts true; cancel clears it, and run tests it once, before any network work.
     */
    private final AtomicBoolean running;

    public VipInfoTask(String userId, String sessionKey, String deviceId, String appVersion,
                       VipInfoCallback listener) {
        this.tag = "VipInfoGetTask";
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.listener = listener;

        running = new AtomicBoolean();
        running.set(true);
    }

    private List<VipUserInfo> parseResult(byte[] bs) {
        // In test mode the response is read in the richer layout, with icons, descriptions and a
        // nested vipInfo object instead of flat fields.
        if (AppConfig.isTestMode()) {
            return parseResultWithIcon(bs);
        }
        List<VipUserInfo> userInfos  = new ArrayList<>();
        try {
            // Decoded with the platform default charset.
            String jsonData = new String(bs);
            LogManager.info(tag, "parseResult jsonData:" + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.optInt("code");
            String desc = jsonObject.optString("desc");
            // A missing code reads as 0 through optInt, so it fails here like any other non-200
            // value; the failure callback is posted before null is returned.
            if (code != 200) {
                LogManager.error(tag, "parseResult get carvip faild: " + desc);
                notifyFailure();
                return null;
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                LogManager.error(tag, "parseResult get carvip faild, data is null");
                notifyFailure();
                return null;
            }

            VipUserInfo vipInfo = new VipUserInfo();
            // oldUser is true whenever isNewUser is anything but 1, including when it is absent,
            // because optInt defaults to 0.
            boolean isNewUser = data.optInt("isNewUser") != 1;
            long time = data.optLong("time");

            // The four entries share type, oldUser and serverTime and differ only in category and
            // in which expiry field feeds vipEndTime.
            vipInfo.type = "vip";
            vipInfo.category = "VIP";
            vipInfo.oldUser = isNewUser;
            // Absent expiry fields read as 0 through optLong.
            vipInfo.vipEndTime = data.optLong("vipmExpire");
            vipInfo.serverTime = time;
            userInfos.add(vipInfo);

            VipUserInfo vipLuxury = new VipUserInfo();
            vipLuxury.type = "vip";
            vipLuxury.category = "CATEGRAY_VIP_LUXURY";
            vipLuxury.oldUser = isNewUser;
            vipLuxury.vipEndTime = data.optLong("vipLuxuryExpire");
            vipLuxury.serverTime = time;
            userInfos.add(vipLuxury);

            VipUserInfo carvipInfo = new VipUserInfo();
            carvipInfo.type = "vip";
            carvipInfo.category = "CARPLAY_VIP";
            carvipInfo.oldUser = isNewUser;
            carvipInfo.vipEndTime = data.optLong("vipVehicleExpire");
            carvipInfo.serverTime = time;
            userInfos.add(carvipInfo);

            VipUserInfo suVipInfo = new VipUserInfo();
            suVipInfo.type = "vip";
            suVipInfo.category = "CATEGRAY_SUPER_VIP";
            suVipInfo.oldUser = isNewUser;
            suVipInfo.vipEndTime = data.optLong("svipExpire");
            suVipInfo.serverTime = time;
            userInfos.add(suVipInfo);

            // The server time from this response is written to the shared App.SERVICE_TIMESTAMP_MS
            // field, overwriting any earlier value.
            App.SERVICE_TIMESTAMP_MS = vipInfo.serverTime;
            return userInfos;
        } catch (Exception e) {
            notifyFailure();
            LogManager.error(tag, "parseResult get carvip faild: " + e.getMessage());
        }
        return null;
    }

    /**
     * Applies the same code and data checks as parseResult, then reads the nested layout.
     */
    private List<VipUserInfo> parseResultWithIcon(byte[] bs) {
        List<VipUserInfo> userInfos  = new ArrayList<>();
        try {
            String jsonData = new String(bs);
            LogManager.info(tag, "parseResultWithIcon jsonData:" + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.optInt("code");
            String desc = jsonObject.optString("desc");
            if (code != 200) {
                LogManager.error(tag, "parseResult get carvip faild: " + desc);
                notifyFailure();
                return null;
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                LogManager.error(tag, "parseResult get carvip faild, data is null");
                notifyFailure();
                return null;
            }

            VipUserInfo vipInfo = new VipUserInfo();
            // Icons and descriptions are attached to the first entry, the VIP one, so they reach
            // the caller only when vipInfo is present.
            JSONArray icons = data.optJSONArray("icons");
            if (icons != null) {
                List<String> iconList = new ArrayList<>();
                for(int i = 0; i < icons.length(); i++) {
                    String icon = icons.optString(i);
                    iconList.add(icon);
                }
                vipInfo.tags = iconList;
            }

            JSONArray textArray = data.optJSONArray("vipDescs");
            if (textArray != null) {
                List<TextPair> textList = new ArrayList<>();
                for(int i = 0; i < textArray.length(); i++) {
                    TextPair textPair = new TextPair();
                    // A non-object array entry gives null here; the exception that follows lands
                    // in the catch below and is reported as a failure.
                    JSONObject text = textArray.optJSONObject(i);
                    textPair.setFirst(text.optString("vipName"));
                    textPair.setSecond(text.optString("description"));
                    textList.add(textPair);
                }
                vipInfo.products = textList;
            }

            JSONObject vipJsonObj = data.optJSONObject("vipInfo");
            // Without vipInfo the method returns an empty, non-null list, so run still delivers
            // onVipInfoLoaded, with no entries.
            if (vipJsonObj != null) {
                boolean isNewUser = vipJsonObj.optInt("isNewUser") != 1;
                long time = vipJsonObj.optLong("time");
                vipInfo.type = "vip";
                vipInfo.category = "VIP";
                vipInfo.oldUser = isNewUser;
                vipInfo.vipEndTime = vipJsonObj.optLong("vipmExpire");
                vipInfo.serverTime = time;
                userInfos.add(vipInfo);

                VipUserInfo vipLuxury = new VipUserInfo();
                vipLuxury.type = "vip";
                vipLuxury.category = "CATEGRAY_VIP_LUXURY";
                vipLuxury.oldUser = isNewUser;
                vipLuxury.vipEndTime = vipJsonObj.optLong("vipLuxuryExpire");
                vipLuxury.serverTime = time;
                userInfos.add(vipLuxury);

                VipUserInfo carvipInfo = new VipUserInfo();
                carvipInfo.type = "vip";
                carvipInfo.category = "CARPLAY_VIP";
                carvipInfo.oldUser = isNewUser;
                carvipInfo.vipEndTime = vipJsonObj.optLong("vipVehicleExpire");
                carvipInfo.serverTime = time;
                userInfos.add(carvipInfo);

                VipUserInfo suVipInfo = new VipUserInfo();
                suVipInfo.type = "vip";
                suVipInfo.category = "CATEGRAY_SUPER_VIP";
                suVipInfo.oldUser = isNewUser;
                suVipInfo.vipEndTime = vipJsonObj.optLong("svipExpire");
                suVipInfo.serverTime = time;
                userInfos.add(suVipInfo);

                App.SERVICE_TIMESTAMP_MS = vipInfo.serverTime;
            }

            return userInfos;
        } catch (Exception e) {
            notifyFailure();
            LogManager.error(tag, "parseResult get carvip faild: " + e.getMessage());
        }
        return null;
    }

    /**
     * Only stops a run that has not yet passed its start check; a request already under way
     * continues and can still deliver its result after onVipExpired is posted.
     */
    public void cancel() {
        running.set(false);
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onVipExpired(userId, deviceId);
                }
            }
        });
    }

    @Override
    public void run() {
        // Cancelled before starting: no request is made and this method posts no callback.
        if (isCancelled()) {
            return;
        }

        MessageManager.getInstance().removeSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onVipRenewed(userId, deviceId);
                }
            }
        });

        String urlStr = NativeRequestBuilder.buildVipInfoUrl(userId, sessionKey, deviceId, appVersion);
        LogManager.info(tag, "urlStr:" + urlStr);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(10000L);
        HttpResult httpResult = session.getSync(urlStr);
        // A null result, a non-OK status and an empty body all end in notifyFailure without
        // parsing.
        if (httpResult == null) {
            LogManager.error(tag, "car vipinfo get faild httpResult null");
            notifyFailure();
            return;
        }

        if (!httpResult.isOk() || httpResult.data == null) {
            LogManager.error(tag, "car vipinfo get faild: " + httpResult.code
                    + " " + httpResult.message + " " + httpResult.getErrorDescription());
            notifyFailure();
            return;
        }

        // When parseResult returns null it has already posted the failure callback, so the null
        // check below prevents a second callback for the same request.
        final List<VipUserInfo> vipInfos = parseResult(httpResult.data);
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null && vipInfos != null) {
                    listener.onVipInfoLoaded(userId, deviceId, vipInfos);
                }
            }
        });
    }

    private boolean isCancelled() {
        return !running.get();
    }

    /**
     * Every failure path reports onVipCancelled with the user and device ids, wrapped in a
     * subscriber handed to MessageManager.
     */
    private void notifyFailure() {
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onVipCancelled(userId, deviceId);
                }
            }
        });
    }
}
