/*
 * Requests a temporary account for playing without login and stores its id and session id.
 * getInstance hands out one lazily created manager. fetchTempUser builds the query from device
 * fields and runs the HTTP fetch inside a KwThreadPool NET job. That job logs the request through
 * CgiRequestLog, decrypts the body with the device key and passes it to parseTempUserResponse,
 * which saves the values in ConfMgr and reports to the caller's listener with the caller's request
 * tag.
 */
package cn.zenrevik.unkeep.mod.vip.nologin;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiUserMode;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KSingUtils;
import cn.zenrevik.base.util.UrlManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoLoginPlayMgr {

    private static NoLoginPlayMgr instance = null;

    /***
     * 免登陆播放临时账号
     */
    public static final String tempUserUrlPrefix = UrlManagerUtils.urlSegmentUpperI + "?f=ar&q=";

    public static NoLoginPlayMgr getInstance() {
        if (instance == null) {
            instance = new NoLoginPlayMgr();
        }
        return instance;
    }

    /**
     * Builds the query string of device parameters and passes it as bytes, with the fixed prefix,
     * to UrlManagerUtils.buildUrlWithQuery, which produces the final URL; that URL is also written
     * to the debug log.
     */
    private String buildTempUserUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("&dev_name=" + DeviceUtils.deviceName);
        appendDeviceParams(sb);
        String tempUrl = UrlManagerUtils.buildUrlWithQuery(tempUserUrlPrefix, sb.toString().getBytes());
        LogMgr.debug("NologinPayMgr", "TEMP_URL:" + tempUrl);
        return tempUrl;
    }

    /**
     * Appends each device field as a &key=value pair to the caller's builder, so the pairs end up
     * in sb itself; the returned string is a copy of the whole builder. An empty device id is sent
     * as 0, and spaces are stripped from the model, so "SM G960" becomes devType=SMG960. The
     * resolution is sent as width*height, e.g. 1080*1920.
     */
    private String appendDeviceParams(StringBuilder sb) {
        sb.append("&src=" + DeviceUtils.source);
        sb.append("&packageName=");
        sb.append(DeviceUtils.getPackageName());
        sb.append("&packageSign=");
        sb.append(DeviceUtils.getPackageSign());
        sb.append("&version=" + DeviceUtils.version);
        sb.append("&dev_id=");
        String deviceId = DeviceUtils.getDeviceId();
        sb.append(TextUtils.isEmpty(deviceId) ? "0" : deviceId);
        sb.append("&dev_name=" + DeviceUtils.deviceName);
        sb.append("&devType=");
        String model = Build.MODEL;
        if (model.contains(" ")) {
            model = model.replaceAll(" ", "");
            sb.append(model.trim());
        } else
            sb.append(model);
        sb.append("&sx=");
        sb.append(DeviceUtils.getSx());
        sb.append("&from=android");
        sb.append("&carSource=");
        sb.append(DeviceUtils.carSource);
        sb.append("&devResolution=");
        sb.append(DeviceUtils.screenWidth + "*" + DeviceUtils.screenHeight);
        return sb.toString();
    }

    /**
     * 获取临时账户
     * 用于免登陆播放
     */
    public void fetchTempUser(final CallBackTempUserInfoListener listener,
            final String requestTag) {
        // The URL is built on the calling thread before the job is queued. Only the fetch,
        // decoding and callbacks run inside the Runnable, so the listener is called from whichever
        // thread KwThreadPool uses for it.
        final String url = buildTempUserUrl();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {

            @Override
            public void run() {
                /**结果**/
                HttpResult res = new HttpSession(10 * 1000).fetch(url);
                // The request is logged as a USER CGI call with mode TEMP_USER_INFO before the
                // result is checked, so the log is submitted whatever the outcome.
                CgiSubType type = CgiSubType.USER;
                type.setMode(new CgiUserMode("TEMP_USER_INFO"));
                CgiRequestLog.Properties properties = new CgiRequestLog.Properties(type);
                properties.setHttpResult(res);
                CgiRequestLog.submit(properties);
                // A null result, a result that is not ok, or an empty body all end in onFail
                // without any parsing.
                if (res != null && res.isOk()) {
                    String data = res.getDataString();
                    if (!TextUtils.isEmpty(data)) {
                        /**解密**/
                        data = KSingUtils.decryptWithDeviceKey(data);
                        parseTempUserResponse(listener, requestTag, data);
                    } else
                        listener.onFail(requestTag);
                } else
                    listener.onFail(requestTag);
            }
        });
    }

    /**
     * Success is reported only for result "succ". "fail" and any other value report onFail, and a
     * JSONException prints the stack trace and reports onFail.
     */
    private void parseTempUserResponse(
            final CallBackTempUserInfoListener listener,
            final String requestTag, String data) {
        try {
            JSONObject json = new JSONObject(data);
            /**
             * {result:"succ",vid:123456,vSid:"sid"}
             */
            String result = json.optString("result");
            if ("fail".equals(result)) {
                json.optString("status");
                listener.onFail(requestTag);
            } else if ("succ".equals(result)) {
                // optInt yields 0 and optString an empty string when the field is missing, so a
                // "succ" reply without vid or vSid still stores 0 and "" and reports success.
                int vip = json.optInt("vid");
                String vSid = json.optString("vSid");
                // Both values are written before onSuccess, so a listener that reads
                // temporary_pay_uid and temporary_pay_sid from ConfMgr in its callback sees the
                // new values.
                ConfMgr.setIntValue("", "temporary_pay_uid", vip,
                        false);
                ConfMgr.setStringValue("", "temporary_pay_sid", vSid,
                        false);
                listener.onSuccess(requestTag);
            } else {
                LogMgr.debug("NologinPayMgr", "\u83b7\u53d6\u865a\u62dfid\u89e3\u6790\u5f02\u5e38\uff1a" + data);
                listener.onFail(requestTag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(requestTag);
        }
    }

    /**
     * Receives the requestTag given to fetchTempUser unchanged, so one listener can tell separate
     * requests apart.
     */
    public interface CallBackTempUserInfoListener {
        public void onSuccess(String requestTag);

        public void onFail(String requestTag);
    }
}
