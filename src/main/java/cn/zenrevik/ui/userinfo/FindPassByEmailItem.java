/*
 * Drives the page for recovering a password by email: the address is checked when the field loses
 * focus and again when the send button is tapped. A tap first needs an available network, then the
 * callback of WifiLimitHelper's dialog. Only then does it validate, lock the button and fire one
 * async GET. The isSend flag blocks a second request until a finish or failure callback clears it.
 * The callbacks reset the button and show a toast or dialog chosen by the JSON result. After a
 * failure, the dialog listener can start a 60-second countdown on the send button, driven by
 * repeated handler messages.
 */
package cn.zenrevik.ui.userinfo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.ui.fragment.dialog.BaseDialogFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;

import java.util.Map;

public class FindPassByEmailItem extends UserInfoBaseItem implements
        View.OnClickListener, View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener,
        IHttpNotify {
    private TextView emailErrTip = null;
    private RelativeLayout closeEmailErr = null;
    private TextView emailErrNotice = null;
    private static final int MSG_FINDPASS_BTN = 1;
    private static final String TAG = "FindPassByEmailItem";
    private TextView textSendEmail = null;
    private RelativeLayout findSendEmail = null;
    private AutoCompleteEmailEdit inputEmail = null;
    private View view;
    /**
     * Set when a request goes out and cleared only in IHttpNotifyFinish or IHttpNotifyFailed, so
     * taps during a pending request send nothing.
     */
    private boolean isSend = false;
    /**
     * Seconds left in the countdown; the handler counts it down and resets it to 60 when it
     * reaches zero.
     */
    private int mSecond = 0;
    /**
     * Holds the last formatted countdown text; if formatting the resource fails, the previous text
     * is shown again.
     */
    private String countdownText = "60";

    public FindPassByEmailItem(LoginDialogFragment parent) {
        super(parent, R.layout.findpass_by_email);
        init(getView());
    }

    /**
     * Runs the button countdown on the UI thread, one message per second. Example: after
     * initThisPage sets 60, the first message shows 60, locks the button and schedules the next
     * tick. The tick that shows 1 drops the count to 0 and schedules one more message. The zero
     * check in that same call restores the button, removes that pending message and sets the count
     * back to 60, so sixty values are shown in all.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINDPASS_BTN:
                    try {
                        if (mSecond > 0) {
                            try {
                                countdownText = getActivity()
                                        .getResources()
                                        .getString(R.string.btn_update_notice,
                                                mSecond);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            textSendEmail.setText("(" + countdownText
                                    + ")重新获取");
                            timeCalulating();
                            mSecond--;
                            mHandler.sendEmptyMessageDelayed(MSG_FINDPASS_BTN,
                                    1000);
                        }
                        // This check sits outside the branch above, so it also runs on the tick
                        // where the count has just reached zero.
                        if (mSecond == 0) {
                            resumeBtn();
                            mHandler.removeMessages(MSG_FINDPASS_BTN);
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
     * Starts the countdown at once; the handler does the first tick without delay.
     */
    public void initThisPage() {
        mSecond = 60;
        mHandler.sendEmptyMessage(MSG_FINDPASS_BTN);
    }

    // 倒计时的时间
    public void timeCalulating() {
        findSendEmail.setBackgroundResource(R.drawable.tv_wait_loading);
        textSendEmail.setTextColor(Color.rgb(255, 255, 255));
        findSendEmail.setClickable(false);
    }

    /**
     * Binds the child views of the inflated layout and wires focus, text and click listeners; it
     * must run before any handler tick or button change, since those use these views.
     */
    public void init(View view) {
        this.view = view;
        textSendEmail = (TextView) view
                .findViewById(R.id.text_of_find_send_email);
        findSendEmail = (RelativeLayout) view
                .findViewById(R.id.find_send_email);
        inputEmail = (AutoCompleteEmailEdit) view
                .findViewById(R.id.find_edit_auto_mail);
        emailErrTip = (TextView) view.findViewById(R.id.tv_email_err_tip);
        closeEmailErr = (RelativeLayout) view
                .findViewById(R.id.tv_clear_email);
        emailErrNotice = (TextView) view.findViewById(R.id.tv_email_err_notice);
        inputEmail.setOnFocusChangeListener(this);
        inputEmail.addTextChangedListener(mTextWatcher_email);
        closeEmailErr.setOnClickListener(this);
        findSendEmail.setOnClickListener(this);
        mSecond = 60;
    }

    /*
     * 按钮处理过程转换
     */
    public void changeBtn() {
        textSendEmail.setText("正在发送邮件");
        findSendEmail.setBackgroundResource(R.drawable.tv_wait_loading);
        textSendEmail.setTextColor(Color.rgb(255, 255, 255));
        findSendEmail.setClickable(false);
    }

    public void resumeBtn() {
        textSendEmail.setText("发送邮件");
        findSendEmail.setBackgroundResource(R.drawable.btn_reg_login_selector);
        textSendEmail.setTextColor(Color.rgb(0, 0, 0));
        findSendEmail.setClickable(true);
    }

    /*
     * 邮箱验证内容是否符合
     */
    private boolean checkEmail(String mail) {
        // 输入内容为空
        if (TextUtils.isEmpty(mail)) {
            emailErrNotice.setText("请输入邮箱");
            closeEmailErr.setVisibility(View.GONE);
            emailErrTip.setVisibility(View.VISIBLE);
            emailErrNotice.setVisibility(View.VISIBLE);
        }
        // 邮箱内容不合法
        else if (!StringUtils.isEmail(mail)) {
            emailErrNotice.setText("请输入正确的邮箱");
            closeEmailErr.setVisibility(View.VISIBLE);
            emailErrTip.setVisibility(View.VISIBLE);
            emailErrNotice.setVisibility(View.VISIBLE);
        }
        // 符合格式
        else {
            emailErrTip.setVisibility(View.GONE);
            closeEmailErr.setVisibility(View.VISIBLE);
            emailErrNotice.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /*
     * 执行http发送邮件的请求
     */
    public void findPassByEmail(String mail) {
        // 邮箱请求 url
        String uri = "http://account.example/US/2014/api/find_pwd_email.jsp?email=" + mail;
        // The isSend guard makes a second call a no-op while a request is pending.
        if (!isSend && uri != null) {
            LogMgr.e(TAG, "begin handle url:" + uri);
            // 没有发送成功的时候
            isSend = true;
            HttpSession http = new HttpSession();
            // http 请求timeout为20s
            http.setTimeout(20000);
            // The result arrives through the IHttpNotify methods of this object.
            http.asyncGet(uri, this);
        }
    }

    @Override
    public void onTextChange(String text) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.find_edit_auto_mail:
                // Validation only runs when focus leaves the field, so no error shows while the
                // user is still typing.
                if (!hasFocus) {
                    checkEmail(inputEmail.getText().toString().trim());
                }
                break;
        }
    }

    /*
     * 文本输入监听
     */
    private TextWatcher mTextWatcher_email = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        // 输入完毕，有内容 则显示“x” 如果没有内容，则隐藏
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                closeEmailErr.setVisibility(View.VISIBLE);
                emailErrTip.setVisibility(View.GONE);
                emailErrNotice.setVisibility(View.GONE);
            } else {
                closeEmailErr.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_email:
                // Emptying the field fires the text watcher, which hides the clear button again.
                inputEmail.setText("");
                break;
            case R.id.find_send_email:
                // With no network a toast is shown and no dialog or request follows.
                if (!NetworkStateUtil.isAvaliable()) {
                    ToastUtil.show(getActivity().getResources().getString(
                            R.string.network_no_available));
                    break;
                }
                WifiLimitHelper
                        .showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                            @Override
                            public void onClickConnnet() {
                                // The address is read when the dialog callback runs, not when the
                                // button was tapped.
                                String mail = inputEmail.getText().toString()
                                        .trim();
                                if (checkEmail(mail)) {
                                    // The button is locked as "sending" before the request so it
                                    // cannot be tapped again; the finish and failure callbacks
                                    // restore it.
                                    changeBtn();
                                    // 关闭输入法
                                    KeyBoardUtils.hideKeyboard(view);
                                    findPassByEmail(mail);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Used for the success dialog: only the positive button moves the parent dialog on to its
     * login page, and other buttons leave this page as it is.
     */
    BaseDialogFragment.OnClickListener toLogin = new BaseDialogFragment.OnClickListener(){
        @Override
        public void onClick(BaseDialogFragment dialog, int which) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
                ((LoginDialogFragment) getParent()).jumpToKuwoLogin();
            }
        }
    };

    BaseDialogFragment.OnClickListener returnToGetFindSms = new BaseDialogFragment.OnClickListener(){

        @Override
        public void onClick(BaseDialogFragment dialog, int which) {
            // The button is not checked here, so every time this listener is called the 60-second
            // countdown starts, locking the send button.
            initThisPage();
        }
    };
    @Override
    public void IHttpNotifyStart(HttpSession httpSession, int i, HttpResult httpResult) {
        showProcess("正在发送验证邮件...");
    }

    @Override
    public void IHttpNotifyFinish(HttpSession httpSession, HttpResult httpResult) {
        // Cleanup comes first on every outcome: the progress indicator goes away, the button is
        // unlocked and isSend is cleared, so a new request can be sent.
        hideProcess();
        resumeBtn();
        isSend = false;
        if (null != httpResult && httpResult.isOk() && null != httpResult.dataToString()) {
            // 转换http请求的字符串消息为HashMap格式
            String restr = httpResult.dataToString();
            LogMgr.e(TAG, "restr:" + restr);
            // Carriage-return/line-feed pairs are stripped from the body before it is parsed into
            // a string map.
            Map<String, String> map = JsonUtils.jsonToMap(restr.replaceAll("\r\n", ""));
            // On "succ", an empty msg brings a confirmation dialog that leads to login, while a
            // non-empty msg is only toasted.
            if (map.get("result") != null && map.get("result").equals("succ")) {
                String msg = map.get("msg");
                if (msg.equals("")) {
                    if (getActivity() != null) {
                        DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", "已发送邮件至您的邮箱，请查收", "好", null, toLogin, null);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            } else if ("fail".equals(map.get("result"))) {
                String msg = map.get("msg");
                String enumCode = map.get("enum");
                if (enumCode.equals("3")) {//未注册
                    if (getActivity() != null) {
                        DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg,
                                getActivity().getString(R.string.r_reg), getActivity().getString(R.string.c_cancel), new BaseDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(BaseDialogFragment dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                ((LoginDialogFragment) getParent()).jumpToReg();
                                            }
                                        }
                                    }
                                }, null);
                    }
                } else if (enumCode.equals("5")) {
                    if (getActivity() != null) {
                        DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg,
                                "确定", null, null, null);
                    }
                } else {
                    ToastUtil.show(msg);
                }
            }
        } else {
            // A missing or non-OK result, or a null body, is reported as a connection timeout.
            ToastUtil.show(getActivity().getResources().getString(
                    R.string.network_connect_timeout));
        }
    }

    @Override
    public void IHttpNotifyFailed(HttpSession httpSession, HttpResult httpResult) {
        hideProcess();
        resumeBtn();
        if (getActivity() != null) {
            // The retry wording matches the countdown that returnToGetFindSms starts.
            DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(),"酷我提示", "发送失败  请60s后重试", "好的", "取消", returnToGetFindSms, null);
        }
        LogMgr.w(TAG, "http async get failed");
        isSend = false;
    }

    @Override
    public void IHttpNotifyProgress(HttpSession httpSession, int i, int i1, byte[] bytes, int i2) {

    }


    @Override
    public void onDestrory() {
        super.onDestrory();
        // Hides the soft keyboard for this page's view after the base class tears down.
        KeyBoardUtils.hideKeyboard(view);
    }
}
