/*
 * Fetches a temporary visitor id and session id so payment can go ahead without login.
 * getTempUserInfo builds the URL on the calling thread, then runs a synchronous GET with a
 * 10-second timeout on a NET pool thread. A non-empty body is decrypted and handed to parseResult,
 * which saves vid and vSid in PreferenceStore and reports through Callback. Callbacks therefore
 * fire on the pool thread, and each one receives the caller's extra string unchanged.
 */
package app.nologin;

import android.text.TextUtils;

import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.log.LogUtil;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DecryptUtils;
import cn.zenrevik.base.util.NativeRequestBuilder;

import org.json.JSONObject;

import app.config2.PreferenceStore;

/**
 * @description: 获取游客虚拟id
 */
public class NologinPayManager {

    /**
     * Created lazily on the first getInstance call and kept in this static field from then on.
     */
    private static NologinPayManager instance;

    public static NologinPayManager getInstance() {
        if (null == instance) {
            instance = new NologinPayManager();
        }
        return instance;
    }

    /**
     * Maps the decrypted reply to a callback. A result of "succ" saves the ids and then calls
     * onSuccess; "fail", or any other or missing value, calls onFail; unparsable JSON lands in the
     * catch and also calls onFail. A null listener returns before parsing, so no ids are saved.
     */
    private void parseResult(Callback listener, String extra, String json) {
        if(listener == null) {
            LogManager.info("NologinPayMgr", "parseResult cancel, listener is null");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            String result  =jsonObj.optString("result");
            if ("fail".equals(result)) {
                String errMsg = jsonObj.optString("status");
                listener.onFail(extra);
            }else if("succ".equals(result)){
                // optInt yields 0 when vid is missing or not numeric. Both ids are written before
                // onSuccess, so the listener can read them back.
                int vid = jsonObj.optInt("vid");
                String vSid = jsonObj.optString("vSid");
                PreferenceStore.setInt("", "temporary_pay_uid", vid, false);
                PreferenceStore.setString("", "temporary_pay_sid", vSid, false);
                listener.onSuccess( extra);
            } else {
                LogUtil.logInfo("NologinPayMgr", "获取虚拟id解析异常：" + json);
                listener.onFail(extra);
            }

        } catch (Exception e) {
            LogManager.error("NologinPayMgr", "parse result exception " + e.getMessage());
            e.printStackTrace();
            listener.onFail(extra);
        }
    }

    public void getTempUserInfo(Callback listener, final String extra) {
        final String url = NativeRequestBuilder.getTempUserInfoUrl();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, new Runnable() {
            @Override
            public void run() {
                 HttpSessionWrapper http = new HttpSessionWrapper();
                 http.setTimeout(10*1000L);
                 HttpResult result = http.getSync(url);
                 // Only an OK result with a non-empty body is decrypted; a null or failed result
                 // and an empty body each end in onFail.
                 if(result != null && result.isOk()) {
                    String data = result.getContent();
                    if(TextUtils.isEmpty(data)) {
                        LogManager.info("NologinPayMgr", "toGetTempUserInfo failed data is empty");
                        if(listener == null) {
                            LogManager.info("NologinPayMgr", "toGetTempUserInfo callback fail, listener is null");
                        }else{
                            listener.onFail(extra);
                        }
                        return;
                    }
                    String realData = DecryptUtils.decrypt(data);
                    parseResult(listener, extra, realData);
                }else{
                    LogManager.info("NologinPayMgr", "toGetTempUserInfo failed result " + (result == null ? "is null" : result.isOk()));
                    if(listener == null) {
                        LogManager.info("NologinPayMgr", "toGetTempUserInfo callback fail, listener is null");
                    }else{
                        listener.onFail(extra);
                    }
                 }
            }
        });
    }

    public interface Callback {
        void onSuccess(String extra); //未登录时，获取虚拟id成功
        void onFail(String extra); //未登录时，获取虚拟id失败
    }
}
