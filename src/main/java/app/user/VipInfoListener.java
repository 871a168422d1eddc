/*
 * Extends Playback with VIP and login state: VIP refresh, level and info, JSON loading of user and
 * VIP data, messages and toasts, login, logout and user-change notifications, and a keyed request
 * with an optional action callback.
 */
package app.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;

import app.playback.Playback;

import org.json.JSONObject;

public interface VipInfoListener extends Playback {

    void refreshVip();

    VipUserInfo getVipInfo();

    int getVipLevel();

    void requestWithCallback(final int what, final String probability, final @Nullable VipActionCallback callback);

    void onUserInfoLoaded(final JSONObject json);

    void showMessage(String reason, String text);

    boolean isVipEnabled();

    boolean handleEvent(@NonNull LoginFlowListener callback);

    void onError(int code, String error);

    /**
     * Supplies an action code and receives success and changed flags; UserManager.fetchVipInfo and
     * UserConstants.getTimeout take this type.
     */
    interface VipActionCallback {
        int getActionCode();

        void onActionResult(boolean success, boolean changed);
    }

    void onLoginSuccess(UserInfo userInfo);

    VipUserInfo getCurrentVipInfo();

    UserInfo getUserInfo();

    void onUserUpdated(UserInfo userInfo);

    void onLogout();

    boolean isLoggedIn();

    void onUserChanged(UserInfo userInfo);

    void onVipDataLoaded(JSONObject json, boolean refresh);

    int getLoginType();

    void showToast(String title);
}
