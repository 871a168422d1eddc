/*
 * Runs the second step of resetting a password by phone: the user types a 5-character code and a
 * new password, and the page sends both, with the phone number and the tm token taken from the
 * Bundle, to the server. A resend link asks for a fresh code and is locked by a 60-second
 * countdown driven by mHandler. Each request reports back through the IHttpNotify callbacks, which
 * read the static httpType to tell a resend ("code") from a reset ("mobile"). After a successful
 * reset, a dialog logs in with the new credentials. The user-info observer attached in init
 * reports a failed login and must be detached in onDestrory.
 */
package cn.zenrevik.ui.userinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.crypt.verifyMobileCode;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.WifiLimitHelper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * One page of LoginDialogFragment that listens to its own widgets and to HTTP results; the flags
 * isSend and isComplete and the fields savedTm and savedNewpass are shared between the click
 * handlers and the asynchronous callbacks.
 */
public class ResetPassItem extends UserInfoBaseItem implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, IHttpNotify {

    private final static String TAG = "ResetPassItem";

    /**
     * The only message mHandler handles; each one is a single tick of the resend countdown.
     */
    private final static int MSG_RESETPASS_BTN = 1;

    private CheckBox isDisPass = null;

    private TextView reGetVercodeBtn = null;
    private TextView inputCode = null;
    private EditText inputNewPass = null;
    private TextView vercodeSendedNotice = null;
    /**
     * tm token that is sent with the reset request; it comes from the Bundle and is replaced when
     * a resend succeeds with a non-empty msg.
     */
    private String savedTm = null;
    private String savedMobile = null;
    /**
     * Set only at submit time so that toLogin can log in with the password that was just sent.
     */
    private String savedNewpass = null;

    /**
     * The last five characters of what getMD5ofStr returns for savedTm, computed in init and again
     * after a successful resend.
     */
    private String rightCode = "";

    private TextView completeBtn = null;

    private TextView codeErrTip = null, newpassErrTip = null;

    private RelativeLayout clearCode = null, clearNewPass = null;

    private TextView codeErrNotice = null, newpassErrNotice = null;

    /**
     * isSend is set to true just before a request starts and cleared by both the finish and the
     * failure callbacks.
     */
    private boolean isSend = false;
    /**
     * Blocks repeat submits: resetPassword sets it before sending and both callbacks clear it. A
     * successful reset sets it again, so later taps on submit do nothing.
     */
    private boolean isComplete = false;

    /**
     * Static, so it is shared by every instance. It must be set before asyncGet because the start,
     * finish and failure callbacks choose their branch from it.
     */
    private static String httpType = ""; // 当前进行网络操作的类型

    /**
     * Seconds left before resend is re-enabled; initThisPage sets it to 60 and each handler tick
     * lowers it by one.
     */
    private int mSecond = 0;

    private Bundle mBundle = null;

    /**
     * Root view, kept so that the keyboard can be hidden from the click callbacks and from
     * onDestrory.
     */
    private View view;

    /**
     * init needs the inflated layout, so it can only run after super has built the view from
     * R.layout.reset_pass.
     */
    public ResetPassItem(LoginDialogFragment parent, Bundle bundle) {
        super(parent, R.layout.reset_pass);
        mBundle = bundle;
        init(getView());
    }

    /**
     * Accepts only a trimmed code of exactly 5 characters. Every branch sets the visibility of the
     * clear button, the tip and the notice, so the method also refreshes the error UI. Example:
     * "1234" shows the notice, keeps the clear button and returns false; "" hides the clear
     * button.
     */
    private boolean checkCode(String code) {
        boolean isok = false;
        if (TextUtils.isEmpty(code)) {
            // 提示必须输入验证码
            codeErrNotice.setText("请输入5位的验证码");
            clearCode.setVisibility(View.GONE);
            codeErrTip.setVisibility(View.VISIBLE);
            codeErrNotice.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(code) && code.length() != 5) {
            codeErrNotice.setText("请输入5位的验证码");
            clearCode.setVisibility(View.VISIBLE);
            codeErrTip.setVisibility(View.VISIBLE);
            codeErrNotice.setVisibility(View.VISIBLE);
        } else {
            clearCode.setVisibility(View.VISIBLE);
            codeErrTip.setVisibility(View.GONE);
            codeErrNotice.setVisibility(View.GONE);
            isok = true;
        }
        return isok;
    }

    /**
     * Accepts lengths from 6 to 16 inclusive. Example: "abc" (3) gives the too-short notice, a
     * 17-character string gives the too-long notice, and "abcdef" passes and hides both error
     * views.
     */
    private boolean checkNewPass(String newpass) {
        boolean isok = false;
        if (TextUtils.isEmpty(newpass)) {
            newpassErrNotice.setText("请输入密码");
            clearNewPass.setVisibility(View.GONE);
            newpassErrTip.setVisibility(View.VISIBLE);
            newpassErrNotice.setVisibility(View.VISIBLE);
        } else if (newpass.length() < 6) {
            newpassErrNotice.setText("密码不能少于6位");
            clearNewPass.setVisibility(View.VISIBLE);
            newpassErrTip.setVisibility(View.VISIBLE);
            newpassErrNotice.setVisibility(View.VISIBLE);
        } else if (newpass.length() > 16) {
            newpassErrNotice.setText("密码不能超过16位");
            clearNewPass.setVisibility(View.VISIBLE);
            newpassErrTip.setVisibility(View.VISIBLE);
            newpassErrNotice.setVisibility(View.VISIBLE);
        } else {
            clearNewPass.setVisibility(View.VISIBLE);
            newpassErrTip.setVisibility(View.GONE);
            newpassErrNotice.setVisibility(View.GONE);
            isok = true;
        }
        return isok;
    }

    /**
     * Attaches the observer first; onDestrory detaches it again. If mBundle is null, savedMobile
     * and savedTm stay null and are still used to build the code, the notice and the requests.
     */
    private void init(View view) {
        this.view = view;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
                userInfoObserver);

        if (mBundle != null) {
            savedMobile = mBundle.getString("mobile_find_num");
            savedTm = mBundle.getString("savedTm_find");
        }

        // Derives rightCode from the starting token, the same way a later successful resend does.
        verifyMobileCode vcode = new verifyMobileCode();
        rightCode = vcode.getMD5ofStr(savedTm);
        rightCode = rightCode.substring(rightCode.length() - 5);

        inputCode = (TextView) view.findViewById(R.id.reset_et_vercode);
        inputNewPass = (EditText) view.findViewById(R.id.reset_et_newpass);
        isDisPass = (CheckBox) view.findViewById(R.id.reset_display_pass);

        completeBtn = (TextView) view.findViewById(R.id.reset_tv_do_submit);

        reGetVercodeBtn = (TextView) view.findViewById(R.id.reset_tv_get_vercode_again);

        vercodeSendedNotice = (TextView) view.findViewById(R.id.vercode_tv_sended);

        codeErrTip = (TextView) view.findViewById(R.id.reset_vercode_err_tip);
        newpassErrTip = (TextView) view.findViewById(R.id.reset_newpass_err_tip);

        codeErrNotice = (TextView) view.findViewById(R.id.reset_vercode_err_notice);
        newpassErrNotice = (TextView) view.findViewById(R.id.reset_newpass_err_notice);

        clearCode = (RelativeLayout) view.findViewById(R.id.reset_clear_vercode);
        clearNewPass = (RelativeLayout) view.findViewById(R.id.reset_clear_newpass);

        // Unchecked is the state in which onCheckedChanged applies password masking.
        isDisPass.setOnCheckedChangeListener(this);
        isDisPass.setChecked(false);

        inputCode.setOnFocusChangeListener(this);
        // The numbers passed to Watcher pick its branch: 1 for the code field, 2 for the
        // new-password field.
        inputCode.addTextChangedListener(new Watcher(1));

        inputNewPass.setOnFocusChangeListener(this);
        inputNewPass.addTextChangedListener(new Watcher(2));

        clearCode.setOnClickListener(this);
        clearNewPass.setOnClickListener(this);
        completeBtn.setOnClickListener(this);
        reGetVercodeBtn.setOnClickListener(this);

        // Starts the 60-second lock on the resend button as soon as the page opens.
        initThisPage();

        // Fills the phone number into the notice telling the user where the code was sent.
        String noticeTip = getActivity().getResources().getString(
                R.string.reset_pwd_notice, savedMobile);
        vercodeSendedNotice.setText(noticeTip);
    }

    /**
     * Either request type gets the same timeout toast. Clearing both flags lets the user submit
     * again or resend.
     */
    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult reslt) {
        // 手机找回密码中的二步(重置密码)
        hideProcess();

        if (httpType.equals("code")) {
            ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
        } else if (httpType.equals("mobile")) {
            ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
        }

        LogMgr.w(TAG, "http async get failed");

        isSend = false;
        isComplete = false;
    }

    /**
     * Clears the flags before parsing, so only a successful reset leaves isComplete true. The body
     * has CRLF removed and is then read as a flat JSON map with the keys result, msg and enum.
     */
    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult reslt) {
        hideProcess();
        isSend = false;
        isComplete = false;
        if (httpType.equals("code")) {
            if (reslt != null && reslt.isOk() && reslt.dataToString() != null) {
                String restr = reslt.dataToString();
                LogMgr.e(TAG, "restr:" + restr);
                restr = restr.replaceAll("\r\n", "");
                Map<String, String> result = JsonUtils.jsonToMap(restr);
                if (result.get("result") != null
                        && result.get("result").equals("succ")) {
                    // When a resend succeeds, msg carries the new token; it replaces savedTm, and
                    // rightCode is derived from it again.
                    String tm = result.get("msg");

                    if (!TextUtils.isEmpty(tm)) {
                        savedTm = tm;
                        verifyMobileCode vcode = new verifyMobileCode();
                        rightCode = vcode.getMD5ofStr(savedTm);
                        rightCode = rightCode.substring(rightCode.length() - 5);
                    } else {
                        ToastUtil.show("发送失败，请稍后再试");
                    }
                } else if ("fail".equals(result.get("result"))) {
                    String msg = result.get("msg");
                    String enums = result.get("enum");
                    // Resend failure with enum "4": a dialog whose positive button switches the
                    // parent fragment to registration. Enum "6" gets a plain dialog, and any other
                    // enum shows msg as a toast.
                    if (enums.equals("4")) {
                        if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg,
									getActivity().getString(R.string.r_reg),
									getActivity().getString(R.string.c_cancel),
									new BaseDialogFragment.OnClickListener() {
										@Override
										public void onClick(BaseDialogFragment dialog, int which) {
											dialog.dismiss();
											if (which == DialogInterface.BUTTON_POSITIVE) {
												if (which == DialogInterface.BUTTON_POSITIVE) {// 用户未注册
													((LoginDialogFragment) getParent()).jumpToReg();
												}
											}
										}
									}, null);
                        }
                    } else if (enums.equals("6")) {
                        if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg, "确定", "取消", null, null);
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            } else {
                ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
            }
        } else if (httpType.equals("mobile")) {

            // The reset branch: "succ" marks the flow complete, and the dialog's confirm runs
            // toLogin to sign in with the new password.
            if (reslt != null && reslt.isOk() && reslt.dataToString() != null) {
                String restr = reslt.dataToString();
                LogMgr.e(TAG, "restr:" + restr);

                restr = restr.replaceAll("\r\n", "");
                Map<String, String> result = JsonUtils.jsonToMap(restr);
                if (result.get("result") != null
                        && result.get("result").equals("succ")) {
                    // Set before the dialog is shown, so a second submit cannot send the reset
                    // again while the dialog is open.
                    isComplete = true;
                    if (getActivity() != null) {
                    	DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", "密码重置成功", "确定", null, toLogin, null);
                    }
                } else if ("fail".equals(result.get("result"))) {

                    String msg = result.get("msg");
                    String enums = result.get("enum");
                    // For enum "4" or "5", the dialog shows the server's msg and focus goes back
                    // to the code input. Enum "9" gives a fixed retry-in-60s message.
                    if (enums.equals("4") || enums.equals("5")) {
                        if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg, "确定", null, null, null);
                        }
                        inputCode.requestFocus();
                    } else if (enums.equals("9")) {
                        if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", "发送失败 " + " 请60s后重试", "确定", null, null, null);
                        }
                    } else {
                        ToastUtil.show(msg);
                    }
                } else {
                    // Reached when result is neither "succ" nor "fail", including when the key is
                    // missing.
                    ToastUtil.show("发送失败 " + " 请60s后重试");
                }
            } else {
                ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
            }
        }
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int total, int nowpos,
            byte[] buffer, int len) {
    }

    /**
     * Chooses the progress text by request type; no progress is shown if httpType is anything
     * else.
     */
    @Override
    public void IHttpNotifyStart(HttpSession session, int total,
            HttpResult result) {
        if (httpType.equals("code")) {
            showProcess("正在重新获取验证码...");
        } else if (httpType.equals("mobile")) {
            showProcess("请稍后...");
        }
    }

    /**
     * Shown by the observer when the login after a reset fails; its confirm button runs
     * toKuwoLogin, which moves to the normal login screen.
     */
    public void LoginExcepAfterWhich(String msg) {
        if (getActivity() != null) {
			DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "登陆异常", msg, "确定", "取消", toKuwoLogin, null);
        }
    }

    /**
     * Restarts the 60-second lock before sending, so the resend button is disabled while the
     * request is running. httpType is set to "code" before the GET is sent, with a 20-second
     * timeout.
     */
    public void getVercodeAgain() {

        String URL = "http://i.zenrevik.cn/US/2014/api/find_pwd_sms.jsp?mobile="
                + savedMobile;

        isSend = false;

        if (!isSend && URL != null) {
            LogMgr.d(TAG, "begin handle url:" + URL);
            initThisPage();
            isSend = true;
            httpType = "code";
            HttpSession session = new HttpSession();
            session.setTimeout(20000);
            session.asyncGet(URL, this);
        }
    }

    /**
     * Sends a single tick right away; each tick schedules the next one until mSecond reaches zero.
     */
    public void initThisPage() {
        mSecond = 60;
        mHandler.sendEmptyMessage(MSG_RESETPASS_BTN);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.reset_display_pass:
            if (isChecked) {
                inputNewPass.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                inputNewPass.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            inputNewPass.postInvalidate();

            // Moves the caret back to the end of the text after the masking is switched.
            inputNewPass.setSelection(inputNewPass.getText().length());
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reset_clear_vercode:
            inputCode.setText("");
            break;
        case R.id.reset_clear_newpass:
            inputNewPass.setText("");
            break;
        case R.id.reset_tv_do_submit:
            // With no network, the user gets a toast and neither the limit dialog nor the
            // validation runs.
            if (!NetworkStateUtil.isAvaliable()) {
                ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
                return;
            }
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    // The code is trimmed but the password is not, so spaces count toward the 6 to
                    // 16 limit.
                    String code = inputCode.getText().toString().trim();

                    String newpass = inputNewPass.getText().toString();

                    // Both checks run before the results are combined, so both fields show their
                    // errors at once instead of stopping at the first one.
                    boolean retCode = checkCode(code);

                    boolean retNewpass = checkNewPass(newpass);

                    if (retCode && retNewpass) {

                        KeyBoardUtils.hideKeyboard(view);

                        // Skips the request while a reset is in flight or after one has succeeded.
                        if (!isComplete) {

                            showProcess("重置中  ...");

                            savedNewpass = newpass;
                            resetPassword(savedMobile, newpass, code, savedTm);
                        }
                    }
                }
            });

            break;
        case R.id.reset_tv_get_vercode_again:
            if (!NetworkStateUtil.isAvaliable()) {
                ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
                return;
            }
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    KeyBoardUtils.hideKeyboard(view);
                    getVercodeAgain();
                }
            });

            break;
        default:
            break;
        }
    }

    /**
     * Detaches the observer attached in init, so a later login result no longer reaches this page.
     */
    @Override
    public void onDestrory() {
        super.onDestrory();
        KeyBoardUtils.hideKeyboard(view);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    /**
     * Each field is checked when it loses focus, using the same trimming rules as submit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.reset_et_vercode:
            if (!hasFocus) {
                String code = inputCode.getText().toString().trim();
                checkCode(code);
            }
            break;
        case R.id.reset_et_newpass:
            if (!hasFocus) {
                String newpass = inputNewPass.getText().toString();
                checkNewPass(newpass);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Builds the reset GET request. The password is URL-encoded twice with UTF-8, and if encoding
     * throws, the password parameter is sent empty. The query also carries code, tm and
     * urlencode=1.
     */
    public void resetPassword(String phone, String newpass, String code,
            String tm) {
        String newpass_string = "";

        if (!TextUtils.isEmpty(newpass)) {
            try {

                newpass_string = StringUtils.encodeUrl(
                		StringUtils.encodeUrl(newpass, "utf-8"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogMgr.e(TAG, "password coding wrong");
            }
        }

        StringBuilder mFindPwdBuilder = new StringBuilder();

        mFindPwdBuilder.append("http://i.zenrevik.cn/US/2014/api/find_pwd_mobile.jsp")
                .append("?mobile=").append(phone).append("&password=")
                .append(newpass_string).append("&code=").append(code)
                .append("&tm=").append(tm).append("&urlencode=1");

        String URL_FOR_RESET = mFindPwdBuilder.toString();

        isSend = false;
        if (!isSend && !isComplete) {
            // Set before the request goes out, so a second submit is ignored until a callback
            // clears it.
            isComplete = true;
            if (URL_FOR_RESET != null) {
                // 地址中带有密码，不写入日志
                LogMgr.d(TAG, "begin handle reset password request");
                isSend = true;
                httpType = "mobile";
                HttpSession session = new HttpSession();
                session.setTimeout(20000);
                session.asyncGet(URL_FOR_RESET, this);
            }
        }
    }

    /**
     * Does not check any input; it only shows or hides the clear button. Any non-empty text hides
     * the error views of its field, and an empty field hides the clear button.
     */
    public class Watcher implements TextWatcher {

        private int mType = 0;

        public Watcher(int type) {
            mType = type;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            switch (mType) {
            case 1:
                if (!TextUtils.isEmpty(content)) {
                    clearCode.setVisibility(View.VISIBLE);
                    codeErrTip.setVisibility(View.GONE);
                    codeErrNotice.setVisibility(View.GONE);
                } else {
                    clearCode.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(content)) {
                    clearNewPass.setVisibility(View.VISIBLE);
                    newpassErrTip.setVisibility(View.GONE);
                    newpassErrNotice.setVisibility(View.GONE);
                } else {
                    clearNewPass.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

    }

    /**
     * Each tick with mSecond above zero shows the remaining seconds, disables the button, lowers
     * the count and queues the next tick one second later. Once the count is zero, the button is
     * restored, queued ticks are removed and the count goes back to 60. Example: at mSecond 1, the
     * same call shows 1, drops to 0, then restores the button and cancels the tick it just queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESETPASS_BTN:
                try {
                    if (mSecond > 0) {
                        String notice = getActivity().getResources().getString(
                                R.string.btn_update_notice, mSecond);
                        reGetVercodeBtn.setText("(" + notice + ")重新获取");
                        timeCalulating();
                        --mSecond;
                        mHandler.sendEmptyMessageDelayed(MSG_RESETPASS_BTN, 1000);
                    }
                    if (mSecond == 0) {
                        resumeBtn();
                        mHandler.removeMessages(MSG_RESETPASS_BTN);
                        mSecond = 60;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    };

    /**
     * Puts the resend button back to its enabled look and label.
     */
    public void resumeBtn() {
        reGetVercodeBtn.setText("重新获取");
        reGetVercodeBtn.setBackgroundResource(R.drawable.btn_reg_login_selector);
        reGetVercodeBtn.setEnabled(true);
    }

    /**
     * Gives the resend button its disabled look for the duration of the countdown.
     */
    public void timeCalulating() {
        reGetVercodeBtn.setBackgroundResource(R.drawable.btn_faile_selector);
        reGetVercodeBtn.setEnabled(false);
    }

    /**
     * Marks the login with login_after_find before calling doLogin, so the observer can recognise
     * a login that follows a reset. It uses savedMobile and savedNewpass.
     */
    BaseDialogFragment.OnClickListener toLogin = new BaseDialogFragment.OnClickListener() {
        @Override
        public void onClick(BaseDialogFragment dialog, int which) {
        	dialog.dismiss();
            setType("login_after_find"); // 登陆之前，先设置登陆后去到的页面
            setLoginAfter("login_after_find");
            ModMgr.getUserInfoMgr().doLogin(new UserInfo(savedMobile, savedNewpass));
        }
    };

    BaseDialogFragment.OnClickListener toKuwoLogin = new BaseDialogFragment.OnClickListener() {
        @Override
        public void onClick(BaseDialogFragment dialog, int which) {
        	dialog.dismiss();
            ((LoginDialogFragment)getParent()).jumpToKuwoLogin(); // 转到普通登陆界面
        }
    };

    /**
     * Acts only on a failed login: if the login_after_find marker is set, it shows the exception
     * dialog, and on every failure it clears the marker. A successful login is ignored here.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bLogin, String errorMsg, String errorCode) {

            String loginAfter = getLoginAfter();
            if (!bLogin) { // 登录失败
                if (loginAfter.equals("login_after_find")) { // 找回密码后登陆
                    LoginExcepAfterWhich("手机号重置密码后登陆异常，请重新登录");
                }
                setLoginAfter(""); // 登录失败，登陆后状态务必清空
            }
        }
    };
}
