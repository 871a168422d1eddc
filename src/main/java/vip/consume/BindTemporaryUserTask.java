package vip.consume;

import app.bean.VipUserGroup;
import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.NativeRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Merges the temporary pay account into the logged-in user on the vehicle merge server and hands
 * the user's memberships after the merge (the expiry of each kind, as VipInfoTask reads them) to
 * the listener through the message bus.
 */
public class BindTemporaryUserTask implements Runnable {
    private static final String TAG = "BindTemporaryUserTask";
    /** Membership kinds and the expiry field the server sends for each. */
    private static final String[][] CATEGORIES = {
            {"VIP", "vipmExpire"},
            {"CATEGRAY_VIP_LUXURY", "vipLuxuryExpire"},
            {"CARPLAY_VIP", "vipVehicleExpire"},
            {"CATEGRAY_SUPER_VIP", "svipExpire"}};

    private final String userId;
    private final String sessionId;
    private final String tempUserId;
    private final String tempSessionId;
    private final ResultListener listener;

    public BindTemporaryUserTask(String userId, String sessionId, String tempUserId, String tempSessionId,
                                 ResultListener listener) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.tempUserId = tempUserId;
        this.tempSessionId = tempSessionId;
        this.listener = listener;
    }

    @Override
    public void run() {
        notifyListener(null, true);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(10000L);
        HttpResult result = session.getSync(NativeRequestBuilder.buildVehicleMergeUrl(userId, sessionId, tempUserId, tempSessionId));
        if (result == null || !result.isOk() || result.data == null) {
            LogManager.error(TAG, "merge failed: " + (result == null ? "no result" : result.code));
            notifyListener(null, false);
            return;
        }
        notifyListener(parse(result.data), false);
    }

    private VipUserGroup parse(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.optInt("code") != 200) {
                LogManager.error(TAG, "merge failed: " + json.optString("desc"));
                return null;
            }
            JSONObject vip = json.optJSONObject("data");
            if (vip == null) {
                return null;
            }
            boolean oldUser = vip.optInt("isNewUser") != 1;
            long time = vip.optLong("time");
            List<VipUserInfo> users = new ArrayList<>();
            for (String[] category : CATEGORIES) {
                VipUserInfo info = new VipUserInfo();
                info.type = "vip";
                info.category = category[0];
                info.oldUser = oldUser;
                info.vipEndTime = vip.optLong(category[1]);
                info.serverTime = time;
                users.add(info);
            }
            VipUserGroup group = new VipUserGroup();
            group.setUsers(users);
            return group;
        } catch (Exception e) {
            LogManager.error(TAG, "merge parse failed: " + e.getMessage());
            return null;
        }
    }

    private void notifyListener(final VipUserGroup group, final boolean start) {
        MessageManager.getInstance().addSubscriber(new MessageManager.Subscriber() {
            @Override
            public void call() {
                if (listener == null) {
                    return;
                }
                if (start) {
                    listener.onStart();
                } else if (group != null) {
                    listener.onResult(group);
                } else {
                    listener.onFail();
                }
            }
        });
    }
}
