/*
 * Binds a VIP account by sending the real and virtual uid/sid pairs to the vehicle/merge endpoint
 * and reporting the outcome. run posts onBindStart, builds the query with buildParams, and fetches
 * synchronously, so it blocks whichever thread runs it. It then logs a CGI request record and lets
 * handleResult judge success from the JSON code. Every listener callback goes through
 * MessageManager.asyncRun rather than being called directly on the fetching thread. The server
 * base depends on whether the app points at the debug server.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiUserMode;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBindTask implements Runnable {

    private String uid;

    private String sid;

    private OnVipBindTaskListener listener;

    /**
     * Virtual account ids sent next to uid and sid; null or empty values go out as empty
     * parameters.
     */
    private String virtualUid, virtualSid;

    /**
     * Starts true; run returns at once if it reads false.
     */
    private final AtomicBoolean active;

    public VipBindTask(String uid, String sid, String virtualUid, String virtualSid,
                       OnVipBindTaskListener listener) {
        this.uid = uid;
        this.sid = sid;
        this.virtualUid = virtualUid;
        this.virtualSid = virtualSid;
        this.listener = listener;

        active = new AtomicBoolean();
        active.set(true);
    }

    /**
     * The four id parameters are always present, empty when unset; for example, uid "12", sid
     * null, virtualUid "7" and virtualSid "" give uid=12&sid=&virtualUid=7&virtualSid=&ver=...,
     * then the device, fixed op/ptype/signver flags and car source.
     */
    private String buildParams() {
        StringBuilder param = new StringBuilder();
        if (!TextUtils.isEmpty(uid)) {
            param.append("uid=").append(uid);
        } else {
            param.append("uid=");
        }
        if (!TextUtils.isEmpty(sid)) {
            param.append("&sid=").append(sid);
        } else {
            param.append("&sid=");
        }
        if (!TextUtils.isEmpty(virtualUid)) {
            param.append("&virtualUid=").append(virtualUid);
        } else {
            param.append("&virtualUid=");
        }
        if (!TextUtils.isEmpty(virtualSid)) {
            param.append("&virtualSid=").append(virtualSid);
        } else {
            param.append("&virtualSid=");
        }
        param.append("&ver=").append(DeviceUtils.appVersion);
        param.append("&src=").append(DeviceUtils.installSource);
        param.append("&packageName=").append(DeviceUtils.getPackageName());
        param.append("&packageSign=").append(DeviceUtils.getPackageSign());

        param.append("&op=bought").append("&ptype=all");
        param.append("&signver=new");

        param.append("&carSource=").append(DeviceUtils.carSource);

        return param.toString();
    }

    private boolean isCanceled() {
        return !active.get();
    }

    /**
     * Success needs an ok HTTP result whose body parses as a JSON object with code 200; an empty
     * body, any other code, unparseable JSON, or a null or failed result each end in notifyFailed.
     */
    private void handleResult(HttpResult result) {
        if (result != null && result.isOk()) {
            String tempData = result.getDataString();
            if (TextUtils.isEmpty(tempData)) {
                LogMgr.debug("VipBindTask", "bind faild " + "tempData null " + tempData);
                notifyFailed();
                return;
            } else {
                try {
                    JSONObject jsonArray = new JSONObject(tempData);
                    // optInt gives 0 when code is absent, so a body without it counts as a
                    // failure.
                    int code = jsonArray.optInt("code");
                    if (code == 200) {
                        // Posted through MessageManager like every other callback of this task.
                        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

                            @Override
                            public void call() {
                                if (listener != null) {
                                    listener.onBindSuccess();
                                }
                            }
                        });
                    } else {
                        LogMgr.debug("VipBindTask", "bind faild:" + jsonArray.optString("desc"));
                        notifyFailed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    notifyFailed();
                    LogMgr.debug("VipBindTask", "bind faild " + "tempData null " + tempData);
                }

            }
        } else {
            LogMgr.debug("VipBindTask", "bind faild" + result);
            notifyFailed();
        }
    }

    /**
     * The shared failure exit for every failing path in handleResult.
     */
    private void notifyFailed() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                listener.onBindFailed();
            }
        });
    }

    @Override
    public void run() {
        // The flag is read only here; nothing checks it again once the request is under way.
        if (isCanceled()) {
            return;
        }

        // The start is announced before the fetch begins.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {

            @Override
            public void call() {
                if (listener != null) {
                    listener.onBindStart();
                }
            }
        });
        // 10 * 1000 = 10000 ms timeout.
        HttpSession session = new HttpSession(10 * 1000);
        String param = buildParams();
        // Only the base segment differs: urlSegmentB for the debug server, urlSegmentC otherwise.
        // The fetch, logging and result handling are identical.
        if (App.getInstance().isDebugServer()) {
            StringBuilder sb = new StringBuilder();
            sb.append(UrlManagerUtils.urlSegmentB).append("vehicle/merge?")
                    .append(param);
            final String url = sb.toString();
            // the query carries session ids, so only the address is logged
            LogMgr.debug("VipBindTask", UrlManagerUtils.urlSegmentB + "vehicle/merge");
            // Blocking fetch on the thread running run.
            HttpResult result = session.fetch(url);
            // Reports the raw result to the CGI request log, tagged as a user request in BIND_VIP
            // mode, before it is interpreted.
            CgiSubType cgiSubType = CgiSubType.USER;
            cgiSubType.setMode(new CgiUserMode("BIND_VIP"));
            CgiRequestLog.Properties p = new CgiRequestLog.Properties(cgiSubType);
            p.setHttpResult(result);
            CgiRequestLog.report(p);
            handleResult(result);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(UrlManagerUtils.urlSegmentC).append("vehicle/merge?")
                    .append(param);
            final String url = sb.toString();
            // the query carries session ids, so only the address is logged
            LogMgr.debug("VipBindTask", UrlManagerUtils.urlSegmentC + "vehicle/merge");
            // Same blocking fetch and reporting as the debug branch.
            HttpResult result = session.fetch(url);
            CgiSubType cgiSubType = CgiSubType.USER;
            cgiSubType.setMode(new CgiUserMode("BIND_VIP"));
            CgiRequestLog.Properties p = new CgiRequestLog.Properties(cgiSubType);
            p.setHttpResult(result);
            CgiRequestLog.report(p);
            handleResult(result);
        }
    }

}
