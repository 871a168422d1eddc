/*
 * Validates login input read from a PlayerSettingsBridge view and starts either password login or
 * phone-code login. Errors appear through view.setSubtitle and progress text through
 * view.setTitle. sendPhoneCode stores a verification token in the static verifyToken, and
 * loginWithPhoneCode later sends that token with the user's code. A code must therefore be
 * requested first; otherwise the token is still empty. Each successful start records the method in
 * LoginDialog.loginType: 1 for password and 2 for phone code.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.config2.PreferenceStore;
import app.ixravio.IxraVio;
import app.log.LogManager;
import app.phone.PhoneCodeResult;
import app.playback3.ActivityTracker;
import app.userinfo.UserInfoHelper;

import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

public class LoginPresenter {

    private PlayerSettingsBridge view;
    /**
     * Static, so it is shared by all presenters and survives recreation. It stays empty until a
     * send succeeds and is then overwritten by each later successful send.
     */
    private static String verifyToken = "";
    private final String loginType = "login";
    private Context context;

    public LoginPresenter(PlayerSettingsBridge v, Context context) {
        view = v;
        this.context = context;
    }

    /**
     * view.apply runs for every outcome. A success stores the token from getTm and resets the
     * view. A failure shows the server message, or a generic retry message when that message is
     * blank or the result is null.
     */
    private void onSendCodeResult(PhoneCodeResult pResult) {
        view.apply();
        if (pResult != null) {
            LogManager.info("sendPhoneCode", "send phone code:" + pResult.toString());
            if (pResult.isSuccess()) {
                view.setSubtitle("我们已经发送了验证码短信到你的手机");
                verifyToken = pResult.getTm();
                view.reset();
            } else {
                if (StringUtils.isBlankOrNullText(pResult.getMessage())) {
                    view.setSubtitle("请求失败，请稍后再试");
                } else {
                    view.setSubtitle(pResult.getMessage());
                }
            }

        } else {
            LogManager.info("sendPhoneCode", "send phone code:pResult is null");
            view.setSubtitle("请求失败，请稍后再试");
        }
    }

    /**
     * Checks run in this order, and only the first failure is shown: empty name, empty password,
     * then the agreement flag from view.isEnabled.
     */
    public void loginWithPassword() {
        KeyboardUtils.hideKeyboard(MainActivity.getMainActivity());
        String name = view.getTitle();
        String pwd = view.getLabel();

        if (TextUtils.isEmpty(name)) {
            view.setSubtitle("用户名不能为空");
        } else if (TextUtils.isEmpty(pwd)) {
            view.setSubtitle("密码不能为空");
        } else if (!view.isEnabled()) {
            view.setSubtitle("请先同意酷我用户服务协议和用户隐私政策");
        } else {
            view.setTitle("正在登录...");
            // 记录登录方式：密码登录
            LoginDialog.loginType = 1;
            UserInfoHelper.login(name, pwd);
            // The name is saved only when view.isSelected2 is true; getSavedLoginName reads it
            // back from the same store and key.
            if (view.isSelected2()) {
                PreferenceStore.putString("appconfig", "key_login_name", name, false);
            }
        }
    }

    public void dismissLoading() {
        if(view != null){
            view.refresh();
        }
    }

    /**
     * 验证手机号合法性并请求发送验证码
     */
    public void sendPhoneCode() {
        // Checks run in this order: empty number, invalid mainland number, then no network; the
        // request is sent only after all three pass.
        KeyboardUtils.hideKeyboard(MainActivity.getMainActivity());
        String tel = view.getSubtitle();
        if (TextUtils.isEmpty(tel)) {
            view.setSubtitle("请输入正确的手机号");
        } else if (!StringUtils.isValidPhoneNumber(tel)) {
            view.setSubtitle("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            view.setSubtitle("网络异常");
        } else {
            view.setTitle("发送验证码中...");
            IxraVio.sendPhoneCode(tel, (pResult) -> onSendCodeResult(pResult));
        }
    }

    /**
     * 手机号验证码登录
     */
    public void loginWithPhoneCode() {
        KeyboardUtils.hideKeyboard(MainActivity.getMainActivity());
        String tel = view.getSubtitle();
        String code = view.getValue();
        if (TextUtils.isEmpty(tel)) {
            view.setSubtitle("请输入正确的手机号");
        } else if (!StringUtils.isValidPhoneNumber(tel)) {
            view.setSubtitle("请输入符合规范的中国大陆手机号码");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            view.setSubtitle("网络异常");
        } else if (TextUtils.isEmpty(code) || code.length() < 5) {
            view.setSubtitle("请输入正确的验证码");
        } else if (!view.isVisible()) {
            view.setSubtitle("请先同意酷我使用协议和隐私政策");
        } else {
            view.setTitle("正在登录...");
            // 记录登录方式：手机验证码登录
            LoginDialog.loginType = 2;
            // Sends the token saved by the last successful sendPhoneCode.
            UserInfoHelper.loginByMobile(tel, verifyToken, code);
        }
    }

    /**
     * 打开网页对话框
     */
    public void openLoginPage(Context context, String title, String url) {
        // A non-Activity context defers the dialog until ActivityTracker supplies the current
        // activity. The context parameter shadows the field, so the field is not used here.
        if(context instanceof Activity){
            DialogUtils.showWebPageDialog((Activity)context, title, url);
        }else{
            ActivityTracker.getInstance().withCurrentActivity(activity->{
                DialogUtils.showWebPageDialog(activity, title, url);
            });
        }
    }

    /**
     * Returns null when no name has been saved.
     */
    public String getSavedLoginName() {
        return PreferenceStore.getString("appconfig", "key_login_name", null);
    }
}
