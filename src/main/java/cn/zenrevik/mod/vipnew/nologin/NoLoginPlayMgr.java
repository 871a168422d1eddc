/*
 * Gets a temporary user for playback without login. requestTempUser builds a query of device and
 * package details, wraps it into a request URL with KSingUrlManagerUtils.createUrl and runs
 * NoLoginPlayMgr$1 on the NET pool. The decoded response comes back to handleTempUserResponse. On
 * "succ" it stores vid and vSid in ConfMgr and calls onSuccess; any other parsed result calls
 * onFail, and a body that is not JSON calls neither.
 */
package cn.zenrevik.mod.vipnew.nologin;

import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.kwmusiccar.App;
import cn.zenrevik.ui.urlmanage.KSingUrlManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoLoginPlayMgr {
    private static NoLoginPlayMgr instance;

    /**
     * Creates the single instance on the first call.
     */
    public static NoLoginPlayMgr getInstance() {
        if (instance == null) {
            instance = new NoLoginPlayMgr();
        }
        return instance;
    }

    /**
     * Every parameter starts with "&", and the returned string also contains whatever the builder
     * already held.
     */
    private String buildQueryParams(StringBuilder url) {
        url.append("&src=" + DeviceUtils.INSTALL_SOURCE);
        url.append("&packageName=");
        url.append(DeviceUtils.PACKAGE_NAME);
        url.append("&packageSign=");
        url.append(DeviceUtils.SIGN);
        url.append("&version="+DeviceUtils.VERSION_CODE);
        url.append("&dev_id=");
        String uid = App.getAppUid();
        // An empty or null uid is sent as "0".
        url.append(TextUtils.isEmpty(uid) ? "0" : uid);
        url.append("&dev_name=" + DeviceUtils.VERSION_NAME);
        url.append("&devType=");
        String model = Build.MODEL;
        if (model.contains(" ")) {
            // Removes every space, so "Model X 2" becomes "ModelX2".
            model = model.replaceAll(" ", "");
            model = model.trim();
        }
        url.append(model);
        url.append("&sx=");
        url.append(DeviceUtils.getKsingSecretKey());
        url.append("&from=android");
        url.append("&devResolution=");
        // Sent in the form width*height, for example 1080*1920.
        String res = DeviceUtils.WIDTH + "*" + DeviceUtils.HEIGHT;
        url.append(res);
        return url.toString();
    }

    /**
     * src is the decoded response body; result is only echoed to the listener.
     */
    final void handleTempUserResponse(NoLoginPlayMgr.CallBackTempUserInfoListener callBackTempUserInfoListener, String result, String src) {
        JSONObject json = null;
        try {
            json = new JSONObject(src);
            String resultValue = json.optString("result");
            if("fail".equals(resultValue)) {
                String status = json.optString("status");
            }else if ("succ".equals(resultValue)){
                // Keep the temporary user's id and session for later pay requests
                int vid = json.optInt("vid");
                String vsid = json.optString("vSid");
                ConfMgr.setIntValue("", "temporary_pay_uid", vid, false);
                ConfMgr.setStringValue("", "temporary_pay_sid", vsid, false);
                // Returning here skips the onFail call below.
                callBackTempUserInfoListener.onSuccess(result);
                return;
            }
            else {
                LogMgr.debug("NologinPayMgr", "获取虚拟id解析异常："+src );
            }
            // Reached for "fail" and for any other result value, including a missing key, which
            // optString reads as "".
            callBackTempUserInfoListener.onFail(result);
        } catch (JSONException e) {
            // No callback runs on this path.
            e.printStackTrace();
        }
    }

    private String buildTempUserUrl() {
        String TEMP_URL = "http://ar.vip-service.example/US_NEW/music/vuser?f=ar&q=";
        StringBuilder url = new StringBuilder();
        url.append("&dev_name=" + DeviceUtils.VERSION_NAME);
        String q = buildQueryParams(url);
        // The query goes in as bytes in the platform default charset.
        String URL = KSingUrlManagerUtils.createUrl(TEMP_URL, q.getBytes());
        LogMgr.debug("NologinPayMgr", "TEMP_URL:" + URL);
        return URL;
    }

    public void requestTempUser(final NoLoginPlayMgr.CallBackTempUserInfoListener callBackTempUserInfoListener, final String result) {
        final String requestURL = buildTempUserUrl();
        // The listener is therefore called on the pool thread, not on the caller's thread.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new NoLoginPlayMgr$1(this, requestURL, callBackTempUserInfoListener, result));
    }

    /**
     * Both methods receive the result string that was passed to requestTempUser.
     */
    public interface CallBackTempUserInfoListener {
        void onFail(String result);

        void onSuccess(String result);
    }
}
