/*
 * Obtains a track-report token and authority flag from the account server and keeps them current
 * on one private HandlerThread. The constructor posts requestToken to that thread. requestToken
 * retries every 4 s until the provider has a wecar id and channel and the HTTP call succeeds. When
 * the server grants authority, it schedules refreshRunnable, whose refreshToken call reschedules
 * itself after each attempt. Network calls run only on that thread, while authority and hidden are
 * volatile so isAuthority2 can read them from any thread. release ends the cycle by dropping all
 * pending callbacks and quitting the thread.
 */
package com.tencent.taes.tracereport.trace;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.extra.CommonAccountRequest;
import com.tencent.taes.tracereport.TraceLog;
import com.tencent.taes.util.GsonUtils;

import okhttp3.Response;

import org.json.JSONObject;

public class AcquireTrackReport {
    private Context context;
    private TaaHttpRequest httpRequest;

    private String token;
    private volatile boolean authority = false;
    private volatile boolean hidden = false;
    /**
     * Default refresh delay of 3,600,000 ms (one hour). It is used whenever the server reports a
     * refreshInterval of 0, and whenever a refresh attempt fails or has no token.
     */
    private long refreshIntervalMs = 60 * 60 * 1000;

    private AccountInfoProvider authProvider;
    private TrackReportListener listener;

    private HandlerThread refreshThread;
    private Handler refreshHandler;
    /**
     * Kept as one instance so each refresh reposts the same Runnable rather than building a new
     * one.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshToken();
        }

    };

    public AcquireTrackReport(Context context, AccountInfoProvider provider, TrackReportListener listener) {
        this.context = context;
        this.authProvider = provider;

        TaaHttpRequest.init();
        httpRequest = new TaaHttpRequest();
        refreshThread = new HandlerThread("Refresh_TrackReport_Thread");
        refreshThread.start();
        refreshHandler = new Handler(refreshThread.getLooper());

        this.listener = listener;
        // The first request is posted rather than run here, so the constructor does not block on
        // the network and requestToken runs on the refresh thread like every later call.
        refreshHandler.post(new Runnable() {
            @Override
            public void run() {
                requestToken();
            }
        });
    }

    private void requestToken() {
        String wecarid = authProvider.getWecarId();
        String unionid = authProvider.getChannel();
        String userId = authProvider.getUserId();
        // Only the wecar id and channel are required; an empty user id is still sent. If either is
        // missing, the request is retried after 4000 ms, and this repeats until the provider
        // supplies both.
        if (TextUtils.isEmpty(wecarid) || TextUtils.isEmpty(unionid)) {
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestToken();
                }
            }, 4000);
            return;
        }

        String requestURL = CommonAccountRequest.getAccountRequestBaseURL() +
                "/TrackReportShedServer/acquiretoken";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wecarid", wecarid);
            jsonObject.put("appname", context.getPackageName());
            jsonObject.put("channel", unionid);
            jsonObject.put("userid", userId);
            jsonObject.put("term", "");
            String rawdata = jsonObject.toString();
            // Blocking POST, which is why this method runs on the refresh thread.
            Response resp = httpRequest.getPostResponse(requestURL, rawdata);
            // The body is read before the status check so it is logged for failed responses as
            // well.
            String body = resp.body().string();
            TraceLog.log("acquireTrackReport", "body:" + body);
            // Any successful HTTP status ends the method through the return below, so an empty or
            // rejected data payload does not trigger the 4 s retry. Only a failed status or an
            // exception reaches it.
            if (resp.isSuccessful()) {

                AcquireInfo acquireInfo = null;
                long delayMs = 0;
                jsonObject = new JSONObject(body);
                body = jsonObject.optString("data");
                if (!TextUtils.isEmpty(body)) {
                    acquireInfo = GsonUtils.fromJson(body, AcquireInfo.class);
                    TraceLog.log("acquireTrackReport", "acquireInfo:" + acquireInfo);
                    // Fields are applied only when err is 0. Any other err leaves token and
                    // authority unchanged and schedules nothing further.
                    if (acquireInfo != null && acquireInfo.err == 0) {
                        authority = acquireInfo.authority;
                        token = acquireInfo.token;
                        if (null != acquireInfo.settings) {
                            hidden = acquireInfo.settings.hide;
                        }
                        if (authority) {
                            // refreshInterval is in seconds: 1800 gives a delay of 1,800,000 ms,
                            // while 0 falls back to refreshIntervalMs.
                            delayMs = (acquireInfo.refreshInterval == 0 ? refreshIntervalMs : acquireInfo.refreshInterval * 1000);
                            refreshHandler.postDelayed(refreshRunnable, delayMs);
                        } else {
                            // regetInterval is used as milliseconds with no scaling. When it is 0
                            // or negative, no further request is scheduled, so authority stays
                            // false until the object is released.
                            delayMs = acquireInfo.regetInterval;
                            if (delayMs > 0) {
                                refreshHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestToken();
                                    }
                                }, delayMs);
                            }
                        }
                    }
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a non-success status or an exception, such as a network error or unparsable
        // JSON. The whole acquire request is then repeated after 4 s.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestToken();
            }
        }, 4000);
    }

    private void refreshToken() {
        String wecarid = authProvider.getWecarId();
        // Unlike requestToken, only the wecar id is required here.
        if (TextUtils.isEmpty(wecarid)) {
            refreshHandler.postDelayed(refreshRunnable, 4000);
            return;
        }

        // Starts at the one-hour default so that a missing token, a failed request or a non-zero
        // err still keeps the refresh loop alive.
        long delayMs = refreshIntervalMs;
        if (!TextUtils.isEmpty(token)) {
            String requestURL = CommonAccountRequest.getAccountRequestBaseURL() +
                    "/TrackReportShedServer/refreshtoken";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("wecarid", wecarid);
                jsonObject.put("appname", context.getPackageName());
                jsonObject.put("token", token);
                String rawdata = jsonObject.toString();
                Response resp = httpRequest.getPostResponse(requestURL, rawdata);
                String body = resp.body().string();
                TraceLog.log("refreshTrackReportToken", "body:" + body);
                if (resp.isSuccessful()) {
                    AcquireInfo acquireInfo = null;
                    jsonObject = new JSONObject(body);
                    body = jsonObject.optString("data");
                    if (!TextUtils.isEmpty(body)) {
                        acquireInfo = GsonUtils.fromJson(body, AcquireInfo.class);
                        if (acquireInfo != null && acquireInfo.err == 0) {
                            boolean autority = acquireInfo.authority;
                            if (null != acquireInfo.settings) {
                                hidden = acquireInfo.settings.hide;
                            }
                            // The listener fires only when the value changes, and it fires before
                            // authority is updated, so isAuthority2 still returns the old value
                            // inside the callback.
                            if (autority != authority) {
                                if (listener != null) {
                                    listener.onSwitchTrackReport(autority);
                                }
                                authority = autority;
                            }
                            // Same seconds-to-milliseconds rule as in requestToken.
                            delayMs = (acquireInfo.refreshInterval == 0 ? refreshIntervalMs : acquireInfo.refreshInterval * 1000);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reposts on every path, so once started the refresh loop ends only through release.
        refreshHandler.postDelayed(refreshRunnable, delayMs);
    }

    /**
     * Returns the latest authority from either the acquire or the refresh response. It is false
     * until a successful acquire sets it.
     */
    public boolean isAuthority2() {
        return authority;
    }

    /**
     * Every callback is removed first, so quitSafely has nothing pending and the thread stops
     * after any task already running. The handler and thread fields are nulled, so this is meant
     * to be called once.
     */
    public void release() {
        refreshHandler.removeCallbacksAndMessages(null);
        refreshThread.quitSafely();
        refreshThread = null;
        refreshHandler = null;
    }

    /**
     * Invoked on the refresh thread, only from refreshToken, with the new value when a refresh
     * changes authority.
     */
    public interface TrackReportListener {
        void onSwitchTrackReport(boolean authority); ;
    }

    @Keep
    public class AcquireInfo {
        private int err;
        private String errmsg;
        private boolean authority;
        private String token;
        private int refreshInterval;
        private int regetInterval;
        private TrackSettings settings;

        public int getErr() {
            return err;
        }

        public void setErr(int err) {
            this.err = err;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        public boolean isAuthority() {
            return authority;
        }

        public void setAuthority(boolean authority) {
            this.authority = authority;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getRefreshInterval() {
            return refreshInterval;
        }

        public void setRefreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
        }

        public int getRegetInterval() {
            return regetInterval;
        }

        public void setRegetInterval(int regetInterval) {
            this.regetInterval = regetInterval;
        }

        public TrackSettings getSettings() {
            return settings;
        }

        public void setSettings(TrackSettings settings) {
            this.settings = settings;
        }

        @Override
        public String toString() {
            return "AcquireInfo{" +
                    "err=" + err +
                    ", errmsg='" + errmsg + '\'' +
                    ", autority=" + authority +
                    ", token='" + token + '\'' +
                    ", refreshInterval=" + refreshInterval +
                    ", regetInterval=" + regetInterval +
                    ", settings=" + settings +
                    '}';
        }
    }

    @Keep
    public class TrackSettings {
        private boolean hide;

        public boolean isHide() {
            return hide;
        }

        public void setHide(boolean hide) {
            this.hide = hide;
        }
    }

}
