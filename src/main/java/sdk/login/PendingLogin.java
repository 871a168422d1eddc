/*
 * Carries a session id and an auto-play flag across a logout. It is passed to
 * UserInfoHelper.setLogoutListener, and its result callback resumes the login through
 * SdkLoginControl.handleLogout with the saved values, whatever the success and timeout flags say.
 */
package sdk.login;

import app.user.UserConstants;
import app.user.VipInfoListener;

public final class PendingLogin implements VipInfoListener.VipActionCallback {
    public final SdkLoginControl control;
    /**
     * session id
     */
    public final String sid;
    /**
     * auto play
     */
    public final boolean autoPlay;

    public PendingLogin(final SdkLoginControl control, final String sid, final boolean autoPlay) {
        this.control = control;
        this.sid = sid;
        this.autoPlay = autoPlay;
    }

    @Override
    public int getActionCode() {
        return UserConstants.getTimeout(this);
    }

    @Override
    public final void onActionResult(boolean isSuccess, boolean timeOut) {
        SdkLoginControl.handleLogout(this.control, this.sid, this.autoPlay, isSuccess, timeOut);
    }
}
