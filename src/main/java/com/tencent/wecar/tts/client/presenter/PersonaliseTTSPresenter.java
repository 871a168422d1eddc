/*
 * Drives the personal voice-package screen through an IPersonaliseView. init registers login
 * listeners and then shows either the login prompt or, for a logged-in user, the list. The list
 * comes first from the local DB and then from a server request whose reply mNetCallBack parses. A
 * QR-code request goes through the same callback, which then fetches the image for mNetPicCallBack
 * to decode. mLocalDbData holds the cached task ids, which decide duplicate skipping and error and
 * retry display. View changes from callbacks are posted to the UI thread.
 */
package com.tencent.wecar.tts.client.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.wecar.tts.client.login.ILoginStateListener;
import com.tencent.wecar.tts.client.login.TtsLogin;
import com.tencent.wecar.tts.client.net.INetWorkCallBack;
import com.tencent.wecar.tts.client.net.INetWorkPicCallBack;
import com.tencent.wecar.tts.client.net.TtsNetWork;
import com.tencent.wecar.tts.client.ttslist.beans.TtsData;
import com.tencent.wecar.tts.client.ttslist.dao.TtsRecordDao;
import com.tencent.wecar.tts.client.view.IPersonaliseView;
import com.tencent.wecar.tts.larklite.utils.ThreadUtils;
import com.tencent.wecar.tts.log.TtsLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonaliseTTSPresenter {
    private static final String TAG = "PersonaliseTTSPresenter";
    /**
     * Replies are routed by whether their URL contains LIST_DATA_URL; any other URL is handled as
     * a QR-code reply.
     */
    private static final String BASIC_URL = "https://gateway.example/personaltts";
    private static final String LIST_DATA_URL = "/getCarTTSList"; //语音包列表接口
    private static final String QRCODE_URL = "/qrcode";
    /**
     * Handles both list and QR replies; both carry a "data" object with errcode, plus either
     * ttsDataList or qrcodeUrl.
     */
    private INetWorkCallBack mNetCallBack = new INetWorkCallBack() {
        @Override
        public void onResult(int errorno, String result, String url) {
            TtsLog.d(TAG, "INetWorkCallBack onResult ret=" + errorno + "，url=" + url + "response ="+result);
            // Only -1 counts as a transport failure; any other code goes on to JSON parsing.
            if (errorno == -1) {
                showErrorMsgByUrl(url);
                return;
            }
            try {
                JSONObject all = new JSONObject(result);
                JSONObject nData = all.getJSONObject("data");

                // A missing errcode defaults to 0 and is treated as success.
                int errcode = nData.optInt("errcode", 0); //0：表示成功
                String errMsg = nData.optString("errmsg", "成功"); //错误信息
                if (errcode != 0) {
                    showErrorMsgByUrl(url);//显示错误信息
                    return;
                }
                if (url.contains(LIST_DATA_URL)) {
                    TtsLog.d(TAG, nData.toString());
                    JSONArray data = nData.getJSONArray("ttsDataList");
                    // The list is appended to here and not cleared on retry, so a retry after a
                    // partly handled response can add entries again; makeList skips only task ids
                    // loaded from the local DB.
                    mTtsDataList.addAll(makeList(data));

                    // Posted to the UI thread because the thread that runs this callback depends
                    // on the INetWork implementation.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showLoadLinearLayout(false);//动态游标
                            mView.showInfoView(mTtsDataList);
                        }
                    });
                } else {
                    // A QR reply triggers a second request for the image itself, answered in
                    // mNetPicCallBack.
                    String qrcodeUrl = nData.optString("qrcodeUrl");
                    TtsNetWork.requestPicture(qrcodeUrl, mNetPicCallBack);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorMsgByUrl(url);
            }
        }
    };

    /**
     * Every failure here is a QR failure, so errors show the QR refresh view rather than the list
     * retry button.
     */
    private INetWorkPicCallBack mNetPicCallBack = new INetWorkPicCallBack() {
        @Override
        public void onResult(int errorno, byte[] data) {
            TtsLog.d(TAG, "INetWorkPicCallBack onResult ret=" + errorno);
            if (errorno == -1 || data == null || data.length < 1) {
                showErrMsg("加载失败", false);
                return;
            }

            // decodeByteArray returns null for bytes it cannot decode, which is checked next.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                showErrMsg("加载失败", false);
                return;
            }
            ThreadUtils.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mView.showLoadingView(false);//进度条圆圈
                    mView.setAppletQRCode(bitmap);
                    mView.showInfoView(null);//恢复INFOView
                    mView.setInfo("微信扫码，手机录制语音包");
                    mView.showAttentionPicture(false);//屏蔽关注微信号的图片
                }
            });

        }
    };
    private IPersonaliseView mView;
    /**
     * Task ids of the current user's DB records, rebuilt by listDataRequest and used to skip
     * server items already shown.
     */
    private ArrayList<String> mLocalDbData = new ArrayList<>();
    /**
     * DB records first, then new server items appended by mNetCallBack.
     */
    private ArrayList<TtsData> mTtsDataList = new ArrayList<>();
    public PersonaliseTTSPresenter(IPersonaliseView personaliseView) {
        mView = personaliseView;
    }

    /**
     * Shows cached records at once with a small loading indicator, or a full loading view when
     * there are none, then requests the server list.
     */
    private void listDataRequest() {
        TtsRecordDao ttsRecordDao = new TtsRecordDao();
        mTtsDataList.clear();
        mLocalDbData.clear();
        mTtsDataList.addAll(ttsRecordDao.queryByUserId(TtsLogin.getUserId()));
        //显示本地DB数据
        if (mTtsDataList != null && mTtsDataList.size() > 0) {
            // mLocalDbData is cleared above, so it holds only the current user's cached ids.
            for (TtsData ttsData: mTtsDataList) {
                mLocalDbData.add(ttsData.getTaskid());
            }
            mView.showInfoView(mTtsDataList);
            mView.showLoadLinearLayout(true);
        } else {
            mView.showLoadingView(true);
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("seqId", "listData");
        data.put("ver", "0");
        data.put("userid", TtsLogin.getUserId());
        data.put("wecarid", TtsLogin.getWeCarId());

        TtsNetWork.request(BASIC_URL + LIST_DATA_URL, data, mNetCallBack);
    }

    /**
     * Keeps items whose taskid is not cached and whose nickname is non-empty. getInt throws on a
     * missing or non-numeric field, which ends the loop. Example: [A cached, B empty nickname, C
     * valid, D without modelSize, E valid] returns only [C].
     */
    private ArrayList<TtsData> makeList(JSONArray data) {
        ArrayList<TtsData> dataList = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject listItemData = data.getJSONObject(i);
                if (!mLocalDbData.contains(listItemData.optString("taskid")) && !(TextUtils.isEmpty(listItemData.optString("nickname")))) {
                    dataList.add(new TtsData(
                            listItemData.optString("demoWavPath"),
                            listItemData.optString("modelPath"),
                            listItemData.getInt("modelSize"),
                            listItemData.optString("modelname"),
                            listItemData.optString("nickname"),
                            listItemData.optString("status"),
                            listItemData.optString("taskid"),
                            listItemData.getInt("trainProgress"),
                            listItemData.getInt("voiceType"),
                            TtsLogin.getUserId()));
                }
            }
        } catch (Exception e) {
            TtsLog.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the items gathered before any exception and
            // discards that exception.
            return dataList;
        }
    }

    /**
     * showRetry is true for list failures, offering a retry; false is for QR failures, showing the
     * refresh view and QR error text.
     */
    private void showErrMsg(String msg, boolean showRetry) {
        ThreadUtils.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mView.showLoadingView(false);//加载中……
                mView.showLoadLinearLayout(false);//动态游标
                mView.setInfo("");
                mView.showToast(msg);
                if (showRetry) {
                    mView.showRetryButton(true);
                    // No cached records means the screen shows nothing, so the info text explains
                    // that the sync failed.
                    if (mLocalDbData.size() < 1) {
                        mView.setInfo("网络不佳，未能同步录音");
                    }
                } else {
                    mView.showRetryButton(false);
                    mView.showQRCodeRefreshView();
                    mView.setInfo("二维码加载失败");
                }
            }
        });
    }

    /**
     * Picks the retry or QR error display using the same URL test as mNetCallBack.
     */
    void showErrorMsgByUrl(String url) {
        if (url.contains(LIST_DATA_URL)) { //列表请求失败
            showErrMsg("加载失败", true);
        } else { //二维码请求失败
            showErrMsg("加载失败", false);
        }
    }

    /**
     * Logged-in users get the record button and a list load; others get the login prompt.
     */
    private void showUI() {
        if (TtsLogin.isLogged()) {
            mView.showLoginButton(false);
            mView.setInfo("正在加载");
            mView.showRecordButton(true);
            listDataRequest();
        } else {
            mView.showAttentionPicture(true);//显示关注微信号的图片
            mView.setInfo("无自制语音包，录制语音包需先登录");
            mView.showLoginButton(true);
            mView.showRecordButton(false);
        }
    }

    /**
     * Must run before login so the listener exists when the login result arrives; showUI then sets
     * the first screen state.
     */
    public void init() {
        //登录失败、成功、登出 回调注册
        TtsLog.d(TAG, "init");
        TtsLogin.registerLoginStateListener(new ILoginStateListener() {
            @Override
            public void onLoginFail(int errorCode, String msg) {
                TtsLog.d(TAG, "onLoginFail errorCode=" + errorCode + ",msg=" + msg);
            }

            @Override
            public void onLoginSuccess() {
                TtsLog.d(TAG, "onLoginSuccess" );
                ThreadUtils.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        mView.showLoginButton(false);//隐藏登录按钮
                        mView.showAttentionPicture(false);
                        mView.setInfo("正在加载");
                        mView.showRecordButton(true);
                        // Runs on the UI thread; the list is rebuilt for the user now logged in.
                        listDataRequest();
                    }
                });
            }

            @Override
            public void onLogout() {
                // Hides the QR code, list and record button and brings back the login prompt.
                ThreadUtils.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {

                        mView.showAppletQRCode(false);//屏蔽二维码
                        mView.showRecordButton(false);

                        mView.showLoginButton(true);
                        mView.showAttentionPicture(true);//显示关注微信号图片
                        mView.setInfo("无自制语音包，录制语音包需先登录");
                        mView.showTtsList(false);//屏蔽列表
                    }
                });
            }
        });

        //控制各个视图的显示和隐藏
        showUI();
    }

    /**
     * The outcome arrives through the listener registered in init, not through a return value.
     */
    public void login() {
        TtsLog.d(TAG, "Login");
        TtsLogin.login();
    }

    /**
     * Hides the other views and requests a QR code; its reply goes through mNetCallBack's QR
     * branch and then the image request.
     */
    public void recordVoice() {
        //点击录制语音包按钮
        mView.showRecordButton(false);
        mView.showLoadLinearLayout(false);
        mView.showRetryButton(false);
        mView.showAppletQRCode(false);
        mView.showTtsList(false);
        mView.showLoadingView(true);
        mView.setInfo("正在加载二维码");
        mView.showLoginButton(false);
        mView.showAttentionPicture(false);
        HashMap<String, String> data = new HashMap<>();
        data.put("seqId", "QRCode");
        data.put("ver", "0");
        data.put("userid", TtsLogin.getUserId());
        data.put("wecarid", TtsLogin.getWeCarId());

        TtsNetWork.request(BASIC_URL + QRCODE_URL, data, mNetCallBack);
    }

    /**
     * Sends the same list request as listDataRequest but does not reload the DB, so mTtsDataList
     * keeps its current entries.
     */
    public void retry() {
        mView.showRetryButton(false);
        // With cached records on screen, only the small indicator is shown instead of the full
        // loading view.
        if (mLocalDbData.size() > 0) {
            mView.showLoadLinearLayout(true);
        } else {
            mView.setInfo("正在加载");
            mView.showLoadingView(true);
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("seqId", "listData");
        data.put("ver", "0");
        data.put("userid", TtsLogin.getUserId());
        data.put("wecarid", TtsLogin.getWeCarId());

        TtsNetWork.request(BASIC_URL + LIST_DATA_URL, data, mNetCallBack);
    }
}
