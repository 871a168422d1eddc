/*
 * Holds static VIP helpers that share two status flags. updateVipStatus sets the flags from a list
 * of VipUserInfo, and isVip reads them. A temporary pay account is stored as a uid and session id
 * in PreferenceStore. bindTemporaryAccount sends that account with the logged-in user to
 * BindTemporaryUserTask on the NET pool. On success it clears the stored account, hands the
 * returned users to VipMgrFactory and resets the flags. getBit is a standalone bit reader.
 */
package app.vip.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.base.task.PlaylistListener;
import app.bean.VipUserGroup;
import app.bus.MessageId;
import app.bus.MessageManager;
import app.log.LogManager;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.thread.KwThreadPool;

import java.util.List;

import app.config2.PreferenceStore;

import vip.consume.BindTemporaryUserTask;
import vip.consume.ResultListener;

public class MusicChargeUtils {

    /**
     * Both flags start false and stay as last written by updateVipStatus until it runs again.
     */
    private static boolean carplayVip, superVip;

    /**
     * Indexes outside the binary string's length return 0. For num 5 ("101", length 3),
     * getBit(5,2) is 1 and getBit(5,3) is 0. A negative num has a 32-character binary form, so
     * indexes 0 to 31 are read.
     */
    public static int getBit(int num, int index) {
        int bitLength = Integer.toBinaryString(num).length();
        if (index < 0 || index >= bitLength)
            return 0;

        return (num >> index) & 1;
    }

    /**
     * Returns -1 when no usable temporary account is stored.
     */
    public static int getTemporaryUid() {
        UserInfo temporaryUser = getTemporaryUser();
        if (temporaryUser == null) {
            return -1;
        }
        return temporaryUser.getUid();
    }

    @Nullable
    public static UserInfo getTemporaryUser() {
        // Both values must be present: uid above 0 and a non-empty session id. Otherwise the
        // method returns null, and each call builds a new UserInfo.
        int id = PreferenceStore.getIntValue("", "temporary_pay_uid", -1);
        String sid = PreferenceStore.getStringValue("", "temporary_pay_sid", "");
        if (id > 0 && (!TextUtils.isEmpty(sid))) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(id);
            userInfo.setSessionId(sid);
            return userInfo;
        }

        return null;
    }

    public static void bindTemporaryAccount() {
        UserInfo currUserInfo = UserInfoHelper.getUserInfo();
        UserInfo temporaryUser = getTemporaryUser();
        // Without a logged-in user or a stored temporary account, the method returns before any
        // task is created.
        if (currUserInfo == null || temporaryUser == null) {
            return;
        }

        String id = currUserInfo.getUid() + "";
        String sid = currUserInfo.getSessionId() + "";
        String tmpId = temporaryUser.getUid() + "";
        String tmpSid = temporaryUser.getSessionId() + "";
        BindTemporaryUserTask bindTemporaryUserReq = new BindTemporaryUserTask(id, sid, tmpId, tmpSid, new ResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(final VipUserGroup group) {
                LogManager.info("MusicChargeUtils", "虚拟id bindSuc");
                // Writing 0 and "" makes getTemporaryUser return null from now on, so the same
                // temporary account is not bound again.
                PreferenceStore.setIntValue("", "temporary_pay_uid", 0, false);
                PreferenceStore.setStringValue("", "temporary_pay_sid", "", false);
                VipMgrFactory.getInstance().setTemporaryVipUserInfos(group.getUsers());
                // Passing null logs an error and sets both flags to false.
                updateVipStatus(null);
                // The callback registered with MessageManager under setCurtainVisible hands the
                // bound group to onPlaylistLoaded.
                MessageManager.getInstance().subscribeMessage(MessageId.setCurtainVisible, new MessageManager.TypedSubscriber<PlaylistListener>() {
                    @Override
                    public void call() {
                        ob.onPlaylistLoaded(group);
                    }
                });
            }

            @Override
            public void onFail() {
                // The stored temporary credentials stay untouched on failure, so a later call can
                // try the binding again.
                MessageManager.getInstance().subscribeMessage(MessageId.setCurtainVisible, new MessageManager.TypedSubscriber<PlaylistListener>() {
                    @Override
                    public void call() {
                        ob.onPlaylistCleared();
                    }
                });
            }
        });
        KwThreadPool.execute(KwThreadPool.JobType.NET, bindTemporaryUserReq);
    }

    public static void updateVipStatus(List<VipUserInfo> vipUserInfos) {
        if (vipUserInfos == null) {
            LogManager.error("MusicChargeUtils", "vipUserInfos is null");
            carplayVip = false;
            superVip = false;
            return;
        }
        // Only the two known categories change a flag; a flag whose category is missing keeps its
        // old value. If one category appears twice, the last entry wins.
        for (VipUserInfo vipUserInfo : vipUserInfos) {
            if ("CARPLAY_VIP".equals(vipUserInfo.category)) {
                carplayVip = vipUserInfo.isValid();
            } else if ("CATEGRAY_SUPER_VIP".equals(vipUserInfo.category)) {
                superVip = vipUserInfo.isValid();
            }
        }
    }

    public static boolean isVip() {
        return carplayVip || superVip;
    }

}
