/*
 * Sends an add or remove collection request for one album on a pool thread and reports the outcome
 * to an OnCollectListener. start() queues run(), which calls requestCollect unless stopped is set.
 * requestCollect posts the request, decrypts and parses the reply, then passes a what/type pair to
 * sendResult. The Handler maps what 1 to onSuccess(type) and what 2 to onFail().
 */
package cn.zenrevik.mod.subscrible;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.crypt.Base64Coder;
import cn.zenrevik.base.crypt.DES;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 收藏黑胶专辑
 */
public class VinylColllectRunner implements Runnable {
    private String albumId;
    private String action;
    /**
     * Read once at the start of run(); setting it later does not cancel a request already in
     * progress.
     */
    public volatile boolean stopped = false;
    VinylColllectRunner.OnCollectListener listener;

    public VinylColllectRunner(String id, String action, VinylColllectRunner.OnCollectListener listener) {
        this.listener = listener;
        this.albumId = id;
        this.action = action;
    }

    /**
     * Built during construction, so it binds to the constructing thread's Looper, which must
     * exist; callbacks run on that thread and are dropped when listener is null.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                super.handleMessage(msg);
                switch (msg.what) {

                // The boxed type is 3 for code 1008, 4 for 1009, 5 for a successful ADD, 6 for a
                // successful DEL and 7 for any other code.
                case 1:
                    int type = (Integer) msg.obj;
                    listener.onSuccess(type);
                    break;
                case 2:
                    listener.onFail();
                    break;
                }
            }
        }
    };

    private void sendResult(int what, int type) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = type;
        handler.sendMessage(msg);
    }

    private void requestCollect(String albumId, String action) {

        // Without a logged-in user nothing is sent and the listener is never called.
        if (UserInfoHelper.isLoggedIn()) {
            Log.e("kwtest", " album ID = " + albumId);
            String url = UrlManagerUtils.createVinylCollectsURL(albumId + "",
                    action);

            HttpSession session = new HttpSession(8 * 1000);
            String jsonStr = "thisisauselessstring";
            HttpResult result = null;
            // The fixed body is Base64-encoded and then URL-encoded as UTF-8 before its bytes
            // become the POST data.
            jsonStr = Base64Coder.encode(jsonStr.getBytes());
            try {
                jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                jsonStr.getBytes("utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            byte[] postData = jsonStr.getBytes();
            // An empty URL leaves result null, which ends in onFail.
            if (!TextUtils.isEmpty(url)) {
                result = session.post(url, postData);
            }
            LogMgr.e("VinylColllectRunner",
                    result == null ? "result is null"
                            : "ok me ? = " + result.isOk() + "http code = "
                                    + result.code + ",msg = " + result.message);

            boolean ok = result != null && result.isOk() && result.data != null;
            // 解析收藏返回的结果
            if (ok) {
                String strResultString = null;
                try {

                    // Any decode or decryption exception leaves strResultString null.
                    byte[] b = DES.decrypt(DES.decode(new String(result.data)), "DES_KEY_PLACEHOLDER".getBytes());
                    strResultString = new String(b);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty or undecryptable reply returns with no callback at all.
                if (TextUtils.isEmpty(strResultString)) {
                    return;
                }
                Log.e("kwtest", "parseslbumInfo === " + strResultString);
                JSONObject object;
                try {
                	object = new JSONObject(strResultString);
                    // optLong gives 0 when code is missing, so such a reply reports type 7.
                    long errorCode = object.optLong("code");
                    if (errorCode == 1009) {
                        sendResult(1, 4);
                    }
                    else if (errorCode == 1008) {
                        sendResult(1, 3);
                    }
                    // ok
                    else if (errorCode == 200) {
                        // Code 200 with any other action sends nothing; a null action throws here
                        // and the catch below swallows it, so no callback follows.
                        if (action.equals("ADD")) {
                            sendResult(1, 5);
                        } else if (action.equals("DEL")) {
                            sendResult(1, 6);
                        }
                    }
                    else {
                        sendResult(1, 7);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Covers a null or non-OK result or one without data; onFail ignores the type 7
                // sent with it.
                LogMgr.e("VinylColllectRunner", "黑胶收藏失败");
                // 失败做出提示
                sendResult(2, 7);

            }

        }

    }

    /**
     * Returns at once; the request itself runs on a KwThreadPool thread.
     */
    public void start() {
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, this);
    }

    @Override
    public void run() {
        if (!stopped)
            requestCollect(albumId, action);
    }

    public interface OnCollectListener {
    		public void onSuccess(int type);
    		public void onFail();
    }
}
