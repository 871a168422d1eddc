/*
 * Extends the WebView JavaScript bridge with pay, login and playback messaging between a page and
 * the app. Script calls jsCallNative with a JSON string, which is parsed and queued to the UI
 * thread as a JsonActionTask. Native events flow the other way: the constructors register
 * observers for play, network and JS-callback events, and those handlers, like the refreshWeb*
 * methods, call named JavaScript functions through nativeCallJavascript. Callback names and page
 * context (psrc, music, load observer, extra JsCallback) are fields that the task and outside
 * callers set and read. Releace unregisters the observers registered at construction.
 */
package cn.zenrevik.unkeep.vip.web;

import a1.EventCenter;
import a1.EventType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import b1.JsCallbackObserver;

import c1.NetworkObserver;
import c1.PlayControlObserver;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.log.LogUtil;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.mod.userinfo.UserManager;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoMgr;
import cn.zenrevik.unkeep.mod.vip.nologin.NoLoginPlayMgr;
import cn.zenrevik.unkeep.vip.charge.ChargeManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import org.json.JSONObject;

public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {
    private static final String TAG = KwJavaScriptInterfaceEx.class.getSimpleName();
    public static final int CROP_PICTURE = 31;
    public static final int CROP = 30;
    public static final int OPEN_GPS = 29;
    private static final String PAY_TYPE_VIP = "vip";
    private static final String PAY_TYPE_SONG = "song";
    public static final String JSInterface = "KuwoInterface";

    private long rid = -1;
    private String psrc;
    private String mChildLoginCallBack;
    private Context mContext;
    private String mConLoginMyinfoCallBack;
    /**
     * Optional; receives the page's show and hide loading requests. Set through setLoadObserver.
     */
    LoadDialogObserver loadObserver;
    private String mBangLoginCallBack;
    private String[] systemMsgNotifyFilter;
    private String systemMsgCallBack;
    private String mLsrc;
    /**
     * Fixed function name that refreshWebLoginMsg calls on each login update, with uid, uname,
     * devid and sid.
     */
    private final String mLoginUpdateCallback = "updateDevInfo";
    /**
     * Function that refreshWebDeepMode invokes with the new skin type.
     */
    private String updateDeepModeCallBack = "getNightMode";
    /**
     * Optional listener that JsonActionTask gives each command JSON after handling it.
     */
    JsCallback mOnJsCallback;
    Music music;
    /**
     * Receives the plain login result; "control_login" may replace it with the name the page
     * sends.
     */
    String mLoginCallBack = "loginsuccess";

    /**
     * Leaves mContext null, yet doAcitionForPayResult and the Activity path of openNewWebPage use
     * it. The observers are still registered, so Releace is still needed.
     */
    public KwJavaScriptInterfaceEx() {
        EventCenter.getInstance().register(EventType.JS_CALLBACK, jsCallBackObserver);
        EventCenter.getInstance().register(EventType.PLAY_CONTROL, playControlObserver);
        EventCenter.getInstance().register(EventType.NETWORK, appObserver);
    }

    public KwJavaScriptInterfaceEx(WebPageView webPage) {
        super(webPage);
        // The page view is cast to Context here, so it must be one. doAcitionForPayResult further
        // needs it to be an Activity.
        mContext = (Context) webPage;
        EventCenter.getInstance().register(EventType.JS_CALLBACK, jsCallBackObserver);
        EventCenter.getInstance().register(EventType.PLAY_CONTROL, playControlObserver);
        EventCenter.getInstance().register(EventType.NETWORK, appObserver);
    }

    /**
     * Builds the "netWorkStateChange" payload; for example, a connected mobile network gives
     * {"state":true,"isWifi":false}.
     */
    private String buildNetChangeJson(boolean isConnected, boolean isWifi) {
        byte[] switches = SwordSwitches.switches1;
        // Unlike the void guards, here a supported proxy call supplies the string to return in
        // place of the built JSON.
        if (switches != null && ((switches[1966] >> 3) & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyMoreArgs(new Object[]{isConnected, isWifi}, this, 15732);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("state", isConnected);
            json.put("isWifi", isWifi);
        } catch (Exception e) {
            Logger.error(TAG, " m:buildNetChangeJson ", e);
        }
        return json.toString();
    }

    /**
     * Closes the hosting page for "pay_result". If mContext is null or not an Activity, the
     * failure is only logged.
     */
    final void doAcitionForPayResult() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1966] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 15735).isSupported) {
            return;
        }
        try {
            ((Activity) mContext).finish();
        } catch (Exception e) {
            Logger.error(TAG, " m:doAcitionForPayResult ", e);
        }
    }

    @Override
    public void Releace() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1964] >> 2) & 1) > 0
                && SwordProxy.proxyOneArg(null, this, 15715).isSupported) {
            return;
        }
        // Removes the three observers added by the constructors before the base release; without
        // this they keep receiving play, network and JS-callback events after release.
        EventCenter.getInstance().unregister(EventType.JS_CALLBACK, jsCallBackObserver);
        EventCenter.getInstance().unregister(EventType.PLAY_CONTROL, playControlObserver);
        EventCenter.getInstance().unregister(EventType.NETWORK, appObserver);
        super.Releace();
    }


    public Music getMusic() {
        return music;
    }

    public String getPsrc() {
        return psrc;
    }

    /**
     * Returns vipType, expireDate, downCnt and downUpper as JSON, using the valid VIP record first
     * and the default one as fallback. With neither record it returns "{}", and any exception
     * yields "".
     */
    final String getVipUserInfo() {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && (switches[1967] & 1) > 0) {
            SwordProxyResult proxyResult = SwordProxy.proxyOneArg(null, this, 15737);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        JSONObject json = new JSONObject();
        try {
            VipUserInfo currentInfo = UserInfoMgr.getInstance().getValidVipInfo();
            if (currentInfo == null) {
                currentInfo = UserInfoMgr.getInstance().getDefaultVipInfo();
            }
            if (currentInfo != null) {
                json.put("vipType", currentInfo.vipType);
                json.put("expireDate", currentInfo.expireDate);
                json.put("downCnt", currentInfo.downCnt);
                json.put("downUpper", currentInfo.downUpper);
            }
        } catch (Exception e) {
            Logger.debug(TAG, " m:getVipUserInfo " + e.getMessage());
            return "";
        }
        return json.toString();
    }

    /**
     * Opens "url" with "title" and "showQuestions" inside the existing webWindow when a user is
     * logged in and a window is attached. Otherwise it starts a new WebPayActivity whose extras
     * carry the same three values.
     */
    final void openNewWebPage(JSONObject object) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1965] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(object, this, 15727).isSupported) {
            return;
        }
        String url = object.optString("url");
        String title = object.optString("title");
        boolean showQuestions = object.optBoolean("showQuestions");
        if (UserManager.isLoggedIn() && this.webWindow != null) {
            this.webWindow.openUrl(url, title, showQuestions);
        } else {
            Intent intent = new Intent(this.mContext, WebPayActivity.class);
            intent.putExtra("key_url", url);
            intent.putExtra("key_title", title);
            intent.putExtra("key_show_quesytion", showQuestions);
            mContext.startActivity(intent);
        }
    }

    /**
     * WebView calls bridge methods off the UI thread, so the command is re-posted to it. The same
     * object serves as both the command and the page JSON for the task.
     */
    private void processJsonOnUIThread(JSONObject obj) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1965] >> 3) & 1) > 0
                && SwordProxy.proxyOneArg(obj, this, 15724).isSupported) {
            return;
        }
        EventCenter.getInstance().postOnUiThread(new JsonActionTask(this, obj, obj));
    }

    @JavascriptInterface
    @Override
    public void jsCallNative(String txtParam) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1964] >> 5) & 1) > 0
                && SwordProxy.proxyOneArg(txtParam, this, 15718).isSupported) {
            return;
        }
        LogUtil.log(TAG, "jsCallNative: " + txtParam);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(txtParam);
        } catch (Exception e) {
            Logger.error(TAG, " m:jsCallNative Json格式错误 :", e);
        }
        if (jsonObject != null) {
            processJsonOnUIThread(jsonObject);
        }
    }

    /**
     * Sends {"skinType": deepType} to the getNightMode callback, with the number as a string: 2
     * becomes "2".
     */
    public void refreshWebDeepMode(int deepType) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1968] >> 6) & 1) > 0
                && SwordProxy.proxyOneArg(deepType, this, 15751).isSupported) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("skinType", deepType + "");
            // The call to the page is posted as a task rather than made inline; the catch covers
            // only building the JSON and posting.
            EventCenter.getInstance().post(new EventCenter.Task() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && (innerSwitches[1958] & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15665).isSupported) {
                        return;
                    }
                    KwJavaScriptInterfaceEx.this.nativeCallJavascript(KwJavaScriptInterfaceEx.this.updateDeepModeCallBack, jsonObject.toString());
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, " m:refreshWebDeepMode " + e.getMessage());
        }
    }

    /**
     * Pushes a login result to up to four page callbacks in order: mLoginCallBack with the raw
     * result, mChildLoginCallBack one second later, mBangLoginCallBack, and last updateDevInfo
     * regardless of the result. Each send sits in its own try, so one failure does not stop the
     * rest.
     */
    public void refreshWebLoginMsg(String logoinResult) {
        byte[] switches = SwordSwitches.switches1;
        if (switches != null && ((switches[1967] >> 4) & 1) > 0
                && SwordProxy.proxyOneArg(logoinResult, this, 15741).isSupported) {
            return;
        }
        String jsonStr = "";
        if (!TextUtils.isEmpty(mLoginCallBack)) {
            try {
                this.nativeCallJavascript(mLoginCallBack, logoinResult);
            } catch (Exception e) {
                Logger.debug(TAG, " m:refreshWebLoginMsg " + e.getMessage());
            }
        }

        // Read once and shared by the later payloads; if it is null, the user-field reads throw
        // inside the try blocks and those sends are only logged.
        UserInfo mGrabUserBean = getUserInfoBean();
        if (!TextUtils.isEmpty(mChildLoginCallBack)) {
            try {
                final JSONObject jsonObj = new JSONObject();
                jsonObj.put("result", logoinResult);
                // uid and uname are added only when the result is "1"; any other result sends just
                // the result.
                if ("1".equals(logoinResult)) {
                    jsonObj.put("uid", String.valueOf(mGrabUserBean.getUid()));
                    jsonObj.put("uname", mGrabUserBean.getUserName());
                }
                // Delivered 1000 ms later through EventCenter; jsonObj is final so the task can
                // capture it.
                EventCenter.getInstance().postDelayed(1000, new EventCenter.Task() {
                    @Override
                    public void call() {
                        byte[] innerSwitches = SwordSwitches.switches1;
                        if (innerSwitches != null && ((innerSwitches[1957] >> 7) & 1) > 0
                                && SwordProxy.proxyOneArg(null, this, 15664).isSupported) {
                            return;
                        }
                        KwJavaScriptInterfaceEx.this.nativeCallJavascript(KwJavaScriptInterfaceEx.this.mChildLoginCallBack, jsonObj.toString());
                    }
                });
            } catch (Exception e) {
                Logger.debug(TAG, " m:refreshWebLoginMsg " + e.getMessage());
            }
        }
        if (!TextUtils.isEmpty(mBangLoginCallBack)) {
            try {
                JSONObject jsonObj = new JSONObject();
                // Reports "success" whatever logoinResult was, adding device id and session id.
                jsonObj.put("result", "success");
                jsonObj.put("uid", String.valueOf(mGrabUserBean.getUid()));
                jsonObj.put("uname", mGrabUserBean.getUserName());
                jsonObj.put("devid", DeviceUtils.getDeviceId());
                jsonObj.put("sid", mGrabUserBean.getSessionId());
                jsonStr = jsonObj.toString();
                this.nativeCallJavascript(mBangLoginCallBack, jsonStr);
            } catch (Exception e) {
                Logger.debug(TAG, " m:refreshWebLoginMsg " + e.getMessage());
            }
        }

        // Runs whether or not any of the callbacks above were set.
        try {
            Logger.info(TAG, " m:refreshWebLoginMsg-updateDevInfo-isLogin:" + UserManager.isLogin());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uid", String.valueOf(mGrabUserBean.getUid()));
            jsonObj.put("uname", mGrabUserBean.getUserName());
            jsonObj.put("devid", DeviceUtils.getDeviceId());
            jsonObj.put("sid", mGrabUserBean.getSessionId());
            jsonStr = jsonObj.toString();
            this.nativeCallJavascript(mLoginUpdateCallback, jsonStr);
        } catch (Exception e2) {
            Logger.debug(TAG, " m:refreshWebLoginMsg-updateDevInfo:" + e2.getMessage());
        }
    }

    public void setBangLoginCallBack(String mBangLoginCallBack) {
        this.mBangLoginCallBack = mBangLoginCallBack;
    }

    public void setLoadObserver(LoadDialogObserver loadObserver) {
        this.loadObserver = loadObserver;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setOnJsCallback(JsCallback onJsCallback) {
        this.mOnJsCallback = onJsCallback;
    }

    public void setPsrc(String psrc) {
        this.psrc = psrc;
    }

    /**
     * Passed to NoLoginPlayMgr for "get_temporary_userinfo". Both outcomes post a task that
     * replies to the page's callback with get_dev_info(), so the reply alone does not tell success
     * from failure.
     */
    NoLoginPlayMgr.CallBackTempUserInfoListener callBackTempUserInfoListener = new NoLoginPlayMgr.CallBackTempUserInfoListener() {

        @Override
        public void onSuccess(final String callBackStr) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[1957] >> 1) & 1) > 0
                    && SwordProxy.proxyOneArg(callBackStr, this, 15658).isSupported) {
                return;
            }
            EventCenter.getInstance().post(new EventCenter.Task() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1956] >> 4) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15653).isSupported) {
                        return;
                    }
                    String devinfo = get_dev_info();
                    KwJavaScriptInterfaceEx.this.nativeCallJavascript(callBackStr, devinfo);
                }
            });
        }

        @Override
        public void onFail(final String callBackStr) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[1956] >> 6) & 1) > 0
                    && SwordProxy.proxyOneArg(callBackStr, this, 15655).isSupported) {
                return;
            }
            EventCenter.getInstance().post(new EventCenter.Task() {
                @Override
                public void call() {
                    byte[] innerSwitches = SwordSwitches.switches1;
                    if (innerSwitches != null && ((innerSwitches[1956] >> 5) & 1) > 0
                            && SwordProxy.proxyOneArg(null, this, 15654).isSupported) {
                        return;
                    }
                    String devinfo = get_dev_info();
                    KwJavaScriptInterfaceEx.this.nativeCallJavascript(callBackStr, devinfo);
                    // Only the failure path also refreshes ChargeManager state after replying.
                    ChargeManager.getInstance().refreshState();
                }
            });
        }
    };

    private JsCallbackObserver jsCallBackObserver = new JsCallbackObserver() {
    };


    /**
     * Set by the page's "control_get_deviceinfo" command and read by onPlay; false until the page
     * asks.
     */
    boolean isNotifyPlayState = false;

    /**
     * Registered at construction for PLAY_CONTROL events. Once the page has opted in, it calls
     * "selectPlayListSong" with the playing track's id.
     */
    protected PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void onPlay(Music music) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[1958] >> 7) & 1) > 0
                    && SwordProxy.proxyOneArg(music, this, 15672).isSupported) {
                return;
            }
            if (!isNotifyPlayState){
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // A null music is reported as musicid 0.
                jsonObject.put("musicid",  music != null ? music.musicId : 0);
                nativeCallJavascript("selectPlayListSong", jsonObject.toString());
            } catch (Exception e) {
                Logger.debug(TAG, " m:IPlayControlObserver_Play " + e.getMessage());
            }
        }
    };

    /**
     * Forwards each connectivity change to the page's "netWorkStateChange" function, using the
     * payload from buildNetChangeJson.
     */
    private NetworkObserver appObserver = new NetworkObserver() {
        @Override
        public final void onNetworkChanged(boolean isConnected, boolean isWifi) {
            byte[] switches = SwordSwitches.switches1;
            if (switches != null && ((switches[1958] >> 5) & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{isConnected, isWifi}, this, 15670).isSupported) {
                return;
            }
            String param = buildNetChangeJson(isConnected, isWifi);
            KwJavaScriptInterfaceEx.this.nativeCallJavascript("netWorkStateChange", param);
        }
    };
}
