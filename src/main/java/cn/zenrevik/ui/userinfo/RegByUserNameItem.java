/*
 * Runs the register-by-username form: it validates username, nickname and password, shows
 * per-field error notices and clear buttons, and submits a registration through the user info
 * manager. A submit click checks the network, then goes through WifiLimitHelper, whose callback
 * revalidates all three fields and tags the request with "reg_username" through setType and
 * setLoginAfter. Results arrive asynchronously on an observer attached in init and detached in
 * onDestrory. The observer ignores results whose tag differs, so callbacks meant for sibling
 * registration pages are skipped. Text watchers hide errors while typing, and losing focus on a
 * field revalidates it.
 */
package cn.zenrevik.ui.userinfo;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegByUserNameItem extends UserInfoBaseItem implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener {
    private static final String TAG = "RegByUserNameItem";


    /**
     * The parent item must be stored before init, because the protocol page opened from onClick
     * shows itself over it; getView() is already inflated by the super constructor from the
     * register_by_username layout.
     */
    public RegByUserNameItem(LoginDialogFragment parent, FragmentItem item) {
        super(parent, R.layout.register_by_username);
        this.mParentItem = item;
        init(getView());
    }

    private EditText inputUsername = null;
    private EditText inputNickname = null;
    private EditText inputPassword = null;
    private RelativeLayout txtRegBtn = null;
    private CheckBox checkSavePassword = null;
    private TextView usernameErrTip = null;
    private TextView passwordErrTip = null;
    private TextView nickErrTip = null;
    private TextView usernameErrNotice = null;
    private TextView passwordErrNotice = null;
    private TextView nickErrNotice = null;
    private RelativeLayout clearUsername = null;
    private RelativeLayout clearPassword = null;
    private RelativeLayout clearNick = null;
    private TextView protocal = null;
    /**
     * Captured from the checkbox only at submit time and read later in the registration callback
     * to persist the save-password choice.
     */
    private Boolean isSavedPassword;

    private View view;
    private FragmentItem mParentItem;

    /**
     * Binds all widgets and listeners to the inflated view and attaches the user info observer;
     * every init must be matched by onDestrory, which detaches it.
     */
    private void init(View view) {
        this.view = view;
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        inputUsername = (EditText) view.findViewById(R.id.register_edit_account);
        inputNickname = (EditText) view.findViewById(R.id.register_edit_acct_nick);
        inputPassword = (EditText) view.findViewById(R.id.register_et_acct_password);
        protocal = (TextView) view.findViewById(R.id.tv_account_protocol);
        checkSavePassword = (CheckBox) view.findViewById(R.id.account_regist_cb_password);
        usernameErrTip = (TextView) view.findViewById(R.id.tv_account_err_tip);
        passwordErrTip = (TextView) view.findViewById(R.id.tv_account_pwd_err_tip);
        nickErrTip = (TextView) view.findViewById(R.id.tv_account_nick_err_tip);
        usernameErrNotice = (TextView) view.findViewById(R.id.tv_account_notice);
        passwordErrNotice = (TextView) view.findViewById(R.id.tv_account_pwd_notice);
        nickErrNotice = (TextView) view.findViewById(R.id.tv_account_nick_notice);
        clearUsername = (RelativeLayout) view.findViewById(R.id.tv_clear_account);
        clearPassword = (RelativeLayout) view.findViewById(R.id.tv_clear_account_pwd);
        clearNick = (RelativeLayout) view.findViewById(R.id.tv_clear_account_nick);
        txtRegBtn = (RelativeLayout) view.findViewById(R.id.register_tv_acct_doregist);
        // Save-password defaults to on; it is set before the listener is registered, and that
        // listener does nothing anyway.
        checkSavePassword.setChecked(true);
        checkSavePassword.setOnCheckedChangeListener(this);
        inputUsername.setOnFocusChangeListener(this);
        inputUsername.addTextChangedListener(mTextWatcher_account);
        inputPassword.setOnFocusChangeListener(this);
        inputPassword.addTextChangedListener(mTextWatcher_pwd);
        inputNickname.setOnFocusChangeListener(this);
        inputNickname.addTextChangedListener(mTextWatcher_nick);
        clearUsername.setOnClickListener(this);
        clearPassword.setOnClickListener(this);
        clearNick.setOnClickListener(this);
        protocal.setOnClickListener(this);
        txtRegBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_account:
                inputUsername.setText("");
                break;
            case R.id.tv_clear_account_nick:
                inputNickname.setText("");
                break;
            case R.id.tv_clear_account_pwd:
                inputPassword.setText("");
                break;
            case R.id.register_tv_acct_doregist:
                // Without a network a toast is shown and the Wi-Fi limit dialog is never reached.
                if (!NetworkStateUtil.isAvaliable()) {
                    ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
                    break;
                }
                // Registration only proceeds inside this callback, so nothing is validated or sent
                // unless the helper invokes onClickConnnet.
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                    @Override
                    public void onClickConnnet() {
                        // Only the nickname is trimmed here; username and password are validated
                        // and sent exactly as typed.
                        String username = inputUsername.getText().toString();
                        String nickname = inputNickname.getText().toString().trim();
                        String password = inputPassword.getText().toString();
                        // The && chain stops at the first failing field, so only that field's
                        // error is refreshed. For example, a bad username leaves the nickname and
                        // password notices as they were.
                        if (checkUsername(username) && checkNickname(nickname) && checkPassword(password)) {
                            isSavedPassword = checkSavePassword.isChecked();
                            KeyBoardUtils.hideKeyboard(view);
                            showProcess("注册中...");
                            // The "reg_username" tags are what the observer compares against;
                            // without them this page's callbacks would ignore the result.
                            setType("reg_username");
                            setLoginAfter("reg_username");
                            ModMgr.getUserInfoMgr().signByUnamePass(new UserInfo(username, password, nickname));
                        }
                    }
                });

                break;
            case R.id.tv_account_protocol:
                ProtocolItem item = new ProtocolItem(getParent());
                item.show(mParentItem);
                break;
        }
    }

    /**
     * Accepts 6 to 16 characters. For example, "12345" (5) fails with the too-short notice and
     * "abcdef" (6) passes. The clear button is hidden only for empty input, since there is nothing
     * to clear.
     */
    private boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            clearPassword.setVisibility(View.GONE);
            passwordErrNotice.setText("请输入密码");
            passwordErrTip.setVisibility(View.VISIBLE);
            passwordErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (password.length() < 6) {
            passwordErrNotice.setText("密码不能少于6位");
            clearPassword.setVisibility(View.VISIBLE);
            passwordErrTip.setVisibility(View.VISIBLE);
            passwordErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (password.length() > 16) {
            passwordErrNotice.setText("密码不能超过16位");
            clearPassword.setVisibility(View.VISIBLE);
            passwordErrTip.setVisibility(View.VISIBLE);
            passwordErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            clearPassword.setVisibility(View.VISIBLE);
            passwordErrTip.setVisibility(View.GONE);
            passwordErrNotice.setVisibility(View.GONE);
            return true;
        }

    }

    /**
     * Checks run in order: empty, length 2 to 20, leading digit, then allowed characters. The
     * first failure shows its message and returns false.
     */
    private boolean checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            clearUsername.setVisibility(View.GONE);
            usernameErrNotice.setText("2-20位的用户名（登录用）");
            usernameErrTip.setVisibility(View.VISIBLE);
            usernameErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (username.length() < 2 || username.length() > 20) {
            usernameErrNotice.setText("请输入2-20位用户名");
            clearUsername.setVisibility(View.VISIBLE);
            usernameErrTip.setVisibility(View.VISIBLE);
            usernameErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if ("01234567890".contains(username.substring(0, 1))) {
            ToastUtil.show("用户名不能由数字开头");
            return false;
        } else if (checkSpecialUName(username)) {
            usernameErrNotice.setText("用户名包含无效字符");
            clearUsername.setVisibility(View.VISIBLE);
            usernameErrTip.setVisibility(View.VISIBLE);
            usernameErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else {
            usernameErrTip.setVisibility(View.GONE);
            clearUsername.setVisibility(View.VISIBLE);
            usernameErrNotice.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Returns true when the name is invalid: the whole string must match letters, digits,
     * underscore or CJK ideographs from 一 to 龥, 2 to 20 long.
     */
    private boolean checkSpecialUName(String name) {
        Pattern p = Pattern.compile("[一-龥_a-zA-Z0-9_]{2,20}");
        Matcher m = p.matcher(name);
        return !m.matches();
    }

    /**
     * Same flow as the username check with a 2 to 16 length range, plus a blocked-word check
     * before the character check. Note that checkSpecial returns true for a valid name, so the
     * success branch is the one that calls it.
     */
    private boolean checkNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            nickErrNotice.setText("请输入昵称");
            clearNick.setVisibility(View.GONE);
            nickErrTip.setVisibility(View.VISIBLE);
            nickErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (nickname.length() < 2 || nickname.length() > 16) {
            nickErrNotice.setText("昵称应为2-16位");
            clearNick.setVisibility(View.VISIBLE);
            nickErrTip.setVisibility(View.VISIBLE);
            nickErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (nickname.toLowerCase().contains("kuwo") || nickname.contains("酷我")) {
            nickErrNotice.setText("昵称中包含敏感词汇");
            clearNick.setVisibility(View.VISIBLE);
            nickErrTip.setVisibility(View.VISIBLE);
            nickErrNotice.setVisibility(View.VISIBLE);
            return false;
        } else if (checkSpecial(nickname)) {
            clearNick.setVisibility(View.VISIBLE);
            nickErrTip.setVisibility(View.GONE);
            nickErrNotice.setVisibility(View.GONE);
            return true;
        } else {
            nickErrNotice.setText("昵称包含无效字符");
            clearNick.setVisibility(View.VISIBLE);
            nickErrTip.setVisibility(View.VISIBLE);
            nickErrNotice.setVisibility(View.VISIBLE);
            return false;
        }

    }

    /**
     * Unlike checkSpecialUName, true here means valid; the {2,16} bound repeats the nickname
     * length rule, so for example "ab cd" fails only on the space.
     */
    public boolean checkSpecial(String name) { // 校验是有有特殊字符
        Pattern p = Pattern.compile("[一-龥_a-zA-Z0-9_]{2,16}");
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Detaching the observer stops registration or login callbacks from reaching this item after
     * its view is gone.
     */
    @Override
    public void onDestrory() {
        super.onDestrory();
        KeyBoardUtils.hideKeyboard(view);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }

    /**
     * While typing, the watchers never validate: any non-empty text hides that field's error and
     * shows its clear button, and empty text only hides the clear button; full validation happens
     * on focus loss or submit.
     */
    private TextWatcher mTextWatcher_account = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(s.toString())) {
                clearUsername.setVisibility(View.VISIBLE);
                usernameErrTip.setVisibility(View.GONE);
                usernameErrNotice.setVisibility(View.GONE);

            } else {

                clearUsername.setVisibility(View.GONE);

            }
        }
    };
    private TextWatcher mTextWatcher_pwd = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(s.toString())) {

                clearPassword.setVisibility(View.VISIBLE);
                passwordErrTip.setVisibility(View.GONE);
                passwordErrNotice.setVisibility(View.GONE);
            } else {
                clearPassword.setVisibility(View.GONE);

            }

        }
    };
    private TextWatcher mTextWatcher_nick = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(s.toString())) {
                clearNick.setVisibility(View.VISIBLE);
                nickErrTip.setVisibility(View.GONE);
                nickErrNotice.setVisibility(View.GONE);

            } else {
                clearNick.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Dismisses the tip dialog first, then asks the parent, cast to LoginDialogFragment, to switch
     * to its login page.
     */
    BaseDialogFragment.OnClickListener toKuwoLogin = new BaseDialogFragment.OnClickListener() {

        @Override
        public void onClick(BaseDialogFragment dialog, int which) {
            dialog.dismiss();

            ((LoginDialogFragment) getParent()).jumpToKuwoLogin();

        }
    };

    /**
     * Shows a two-button tip dialog whose confirm button runs toKuwoLogin. Nothing is shown if the
     * item is no longer attached to an activity.
     */
    public void LoginExcepAfterWhich(String msg) {

        if (getActivity() != null) {
            DialogFragmentUtils.showTipDialog(((FragmentActivity) getActivity()), "登陆异常", msg, "确定", "取消",
                    toKuwoLogin, null);
        }
    }

    private String retType = "";

    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String msg, String img) {
            // The login-after tag set at submit tells whether a login failure followed this page's
            // registration.
            String type = getLoginAfter();

            if (!isSuccess) {
                if (type.equals("reg_username")) {//注册后登陆异常
                    LoginExcepAfterWhich("用户名注册后登陆异常，请重新登录");
                }
                // The tag is cleared after any failed login, so later unrelated login failures do
                // not reopen the dialog.
                setLoginAfter("");

            }

        }

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String msg, String img) {
            // Results are handled only when the current type is this page's tag; other
            // registration pages share the same message channel.
            retType = getType();
            LogMgr.d(TAG, "msg:" + msg);
            if (retType.equals("reg_username")) {
                hideProcess();

                if (isSuccess) {
                    // On success, the checkbox value captured at submit is stored under
                    // "login_save_password".
                    ConfMgr.setBoolValue("", "login_save_password", isSavedPassword, false);
                } else {
                    // When img equals "10", msg is shown in a tip dialog; other failures use a
                    // toast.
                    if (img.equals("10")) {
                        if (getActivity() != null) {
                            DialogFragmentUtils.showTipDialog(((FragmentActivity) getActivity()), "酷我提示", msg, "确定",
                                    null, null, null);
                        }

                    } else {
                        // The "网络错误" message is replaced with the app's own timeout string
                        // resource; any other message is shown verbatim.
                        if ("网络错误".equals(msg)) {
                            ToastUtil
                                    .show(getActivity().getResources().getString(R.string.network_connect_timeout));
                        } else {
                            ToastUtil.show(msg);
                        }
                    }
                }
            }
        }

    };

    /**
     * Each field is validated when it loses focus. Here the username is trimmed before checking,
     * unlike on submit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        switch (v.getId()) {
            case R.id.register_edit_account:
                if (!hasFocus) {
                    checkUsername(inputUsername.getText().toString().trim());
                }

                break;
            case R.id.register_edit_acct_nick:
                if (!hasFocus) {
                    checkNickname(inputNickname.getText().toString());
                }

                break;
            case R.id.register_et_acct_password:
                if (!hasFocus) {
                    checkPassword(inputPassword.getText().toString());
                }
                break;
        }

    }

    @Override
    public void onTextChange(String str) {

    }
}
