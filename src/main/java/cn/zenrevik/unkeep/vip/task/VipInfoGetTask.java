/*
 * Fetches a user's VIP status over HTTP on whichever thread runs it and turns the JSON reply into
 * four VipUserInfo entries, one per category. run builds the URL from the four constructor
 * strings, fetches it, reports the request to CgiRequestLog and hands the body to parseResult.
 * Every listener callback (onStart, onFailure, onSuccess) is posted through
 * MessageManager.asyncRun rather than called directly, and the listener is null-checked inside
 * each posted runner.
 */
package cn.zenrevik.unkeep.vip.task;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiUserMode;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.vip.bean.OnVipInfoGetTaskListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VipInfoGetTask implements Runnable {

    /**
     * Set to true in the constructor; run does nothing if it reads false. The AtomicBoolean makes
     * a change made on another thread visible to the thread running the task.
     */
    private final AtomicBoolean active;
    private String userId;
    private String deviceId;
    private String token;
    private String appVersion;
    private OnVipInfoGetTaskListener listener;

    public VipInfoGetTask(String userId, String deviceId, String token, String appVersion, OnVipInfoGetTaskListener listener) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.token = token;
        this.appVersion = appVersion;
        this.listener = listener;
        active = new AtomicBoolean();
        active.set(true);
    }

    private boolean isStopped() {
        return active.get() == false;
    }

    /**
     * Returns null after posting onFailure when the reply's code is not 200 or the JSON cannot be
     * read; otherwise it returns exactly four entries, in the order of the category strings below.
     */
    private List<VipUserInfo> parseResult(byte[] data) {
        KwLog.info("VipInfoGetTask", "parseResult invoked");
        List<VipUserInfo> results = new ArrayList<>();
        try {
            String string = new String(data);
            JSONObject object = new JSONObject(string);
            // optInt yields 0 when code is absent, so a reply without it fails like any other
            // non-200 reply.
            int code = object.optInt("code");
            String desc = object.optString("desc");
            if (code != 200) {
                LogMgr.error("VipInfoGetTask", "get carvip faild: " + desc);
                notifyFailure();
                return null;
            }
            // getJSONObject throws if data is missing or is not an object, which lands in the
            // catch below.
            JSONObject info = object.getJSONObject("data");
            // one entry per vip category, all sharing the same user flag and server time
            VipUserInfo vipInfo = new VipUserInfo();
            vipInfo.type = "vip";
            vipInfo.category = "VIP";
            // oldUser is true unless isNewUser is exactly 1; a missing field reads as 0, giving
            // true.
            vipInfo.oldUser = info.optInt("isNewUser") == 1 ? false : true;
            // optLong gives 0 for a missing expiry, so an absent field becomes an end time of 0
            // rather than an error.
            vipInfo.vipEndTime = info.optLong("vipmExpire");
            vipInfo.serverTime = info.optLong("time");
            results.add(vipInfo);

            vipInfo = new VipUserInfo();
            vipInfo.type = "vip";
            vipInfo.category = "CATEGRAY_VIP_LUXURY";
            vipInfo.oldUser = info.optInt("isNewUser") == 1 ? false : true;
            vipInfo.vipEndTime = info.optLong("vipLuxuryExpire");
            vipInfo.serverTime = info.optLong("time");
            results.add(vipInfo);

            vipInfo = new VipUserInfo();
            vipInfo.type = "vip";
            vipInfo.category = "CARPLAY_VIP";
            vipInfo.oldUser = info.optInt("isNewUser") == 1 ? false : true;
            vipInfo.vipEndTime = info.optLong("vipVehicleExpire");
            vipInfo.serverTime = info.optLong("time");
            results.add(vipInfo);

            vipInfo = new VipUserInfo();
            vipInfo.type = "vip";
            vipInfo.category = "CATEGRAY_SUPER_VIP";
            vipInfo.oldUser = info.optInt("isNewUser") == 1 ? false : true;
            vipInfo.vipEndTime = info.optLong("svipExpire");
            vipInfo.serverTime = info.optLong("time");
            results.add(vipInfo);
            return results;
        } catch (Exception e) {
            // The method still returns null here, so run goes on to post onSuccess with that null
            // after this onFailure.
            notifyFailure();
            LogMgr.error("VipInfoGetTask", "get carvip faild: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    private void notifyFailure() {
        // The listener field is read when the runner executes, not when it is posted.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    @Override
    public void run() {
        // This is the only stop check; a stop after this point cancels neither the fetch nor the
        // callbacks.
        if (isStopped()) {
            return;
        }

        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });

        String url = UrlManagerUtils.buildVipInfoUrl(userId, token, deviceId, appVersion);
        HttpSession session = new HttpSession();
        session.setTimeout(10 * 1000);
        HttpResult rs = session.fetch(url);
        CgiSubType type = CgiSubType.USER;
        type.setMode(new CgiUserMode("GET_VIP_INFO"));
        CgiRequestLog.Properties properties = new CgiRequestLog.Properties(type);
        properties.setResult(rs);
        // Reported before the result is checked, so failed fetches are logged too.
        CgiRequestLog.report(properties);
        if (rs == null || !rs.isOk() || rs.data == null) {
            LogMgr.error("VipInfoGetTask", "car vipinfo get faild: " + rs.code + " " + rs.message + " " + rs.getErrorDescription());
            notifyFailure();
            return;
        }

        // Null when parsing failed; onFailure has then already been posted and onSuccess below
        // still runs with null, so listeners must accept a null list.
        final List<VipUserInfo> list = parseResult(rs.data);
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onSuccess(list);
                }
            }
        });
    }

}
