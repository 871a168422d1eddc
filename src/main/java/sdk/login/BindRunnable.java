/*
 * Performs one account-bind request on a worker thread and applies the result to the owning
 * SdkLoginControl. It reads owner.token and owner.gateway, sends the uid and session id to the
 * bind endpoint, and reads statusCode from the JSON reply. On success it marks the owner bound,
 * stores the uid and starts the membership grant without a toast. Other codes show a toast or hand
 * a retry dialog task to the message manager.
 */
package sdk.login;

import org.json.JSONObject;

import app.bus.MessageManager;
import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.playback3.ToastUtil;

class BindRunnable implements Runnable {
    final SdkLoginControl owner;
    final int kuwoUid;
    /**
     * session id
     */
    final String kwSid;

    BindRunnable(SdkLoginControl control, int uid, String sid) {
        this.owner = control;
        this.kuwoUid = uid;
        this.kwSid = sid;
    }

    @Override
    public void run() {
        // Set first so the owner's login listener ignores login events while this request runs.
        this.owner.bindingInProgress = true;

        String errorMessage = "请求失败";
        int statusCode = -1;

        try {
            HttpSessionWrapper session = new HttpSessionWrapper();

            session.setHeader("Content-Type", "application/json");

            session.setHeader("Authorization", "Bearer " + this.owner.token);

            // The session id travels only in this URL; the logged URL below stops after kwUid.
            final String fullUrl = this.owner.gateway + "/pubOauth/kuwo/bind?kwUid=" + this.kuwoUid + "&kwSid="
                    + this.kwSid + "&kwVersion=V6";


            // the session id is left out of the logged url
            LogManager.info("SdkLoginControl", " sendXingchiService xingchi bindUrl:" + this.owner.gateway
                    + "/pubOauth/kuwo/bind?kwUid=" + this.kuwoUid);
            final String responseStr = session.getConfigString(fullUrl, "UTF-8");
            LogManager.info("SdkLoginControl", " sendXingchiService xingchi result:" + responseStr);

            JSONObject responseJson = new JSONObject(responseStr);
            // Any exception above skips this line and leaves -1, which selects the first case
            // below; a reply carrying statusCode 1004 selects the 1004 case instead.
            statusCode = responseJson.optInt("statusCode", -1);
            errorMessage = responseJson.optString("请求失败");
        } catch (Exception e) {
            LogManager.logThrowable("SdkLoginControl", e);
        }

        LogManager.info("SdkLoginControl", "statusCode" + statusCode + " message: " + errorMessage);

        switch (statusCode) {
            case -1: {
                ToastUtil.postDefaultShow("账号绑定关系获取失败，请稍后再试。");
                break;
            }
            case 0: {
                LogManager.info("SdkLoginControl", "与Velora账户绑定成功");
                ToastUtil.postDefaultShow("绑定成功！可到个人中心查看会员状态。");
                // These owner fields are read later by the login listener and by joinMembership.
                this.owner.isBinding = Boolean.TRUE;
                this.owner.kuwoUid = this.kuwoUid;
                this.owner.joinMembership(false);
                // bindingInProgress is left set after a successful bind
                return;
            }
            case 1004: {
                ToastUtil.postDefaultShow("绑定失败，该悦听账号已被其他Velora账号绑定。");
                break;
            }
            default: {
                // Any code other than -1, 0 and 1004 lands here and hands over a task that wraps
                // this runnable, so a retry from the dialog reuses its uid and session id.
                MessageManager.getInstance().removeSubscriber(new BindFailedDialogTask(this));
                break;
            }
        }

        // Cleared on every path except success, so a later login event can start another bind.
        this.owner.bindingInProgress = false;
    }
}
