/*
 * Runs the page that recovers a password by mobile number: the number is checked when the field
 * loses focus and again before sending, then a GET request asks the server to send a verification
 * SMS. While the request is pending, the isSend flag blocks a second request, the send button is
 * greyed out by changeBtn and the input is disabled. The two end callbacks, failure and finish,
 * both clear the flag, re-enable the input and restore the button through resumeBtn. On a "succ"
 * reply the page opens a reset-password page on top of the parent tab, passing the typed number
 * and the returned msg. On a "fail" reply the "enum" code chooses between a register-or-cancel
 * dialog, a confirm-only dialog and a toast.
 */
package cn.zenrevik.ui.userinfo;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import cn.zenrevik.ui.fragment.dialog.FragmentItem;
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;

import java.util.Map;

public class FindPassByMobileItem extends UserInfoBaseItem implements View.OnFocusChangeListener,
		AutoCompleteEmailEdit.OnTextChangeListener, View.OnClickListener, IHttpNotify {
	private static final String TAG = "FindPassByMobileItem";
	private EditText inputMobile = null;
	private View view;
	private TextView sendingSms = null;
	/**
	 * Holds the "msg" value from a successful reply; it is handed to the reset page under the key
	 * "savedTm_find".
	 */
	private String savedTm = null;
	private RelativeLayout clearMobile = null;
	private RelativeLayout find_get_vercode = null;
	private TextView mobileErrTip = null;
	private TextView mobileErrNotice = null;
	/**
	 * True from the moment a request is issued until either HTTP callback runs; findPassByMobile
	 * does nothing while it is set.
	 */
	private boolean isSend = false;
	
	/**
	 * The tab page hosting this one; the reset page is shown with it as its parent.
	 */
	private FragmentItem mParentItem;
	
	public FindPassByMobileItem(LoginDialogFragment loginCtrl,
			FragmentItem findPassTabItem) {
		super(loginCtrl, R.layout.findpass_by_mobile);
		mParentItem = findPassTabItem;
		// The layout is inflated by the base constructor, so the views can only be looked up after
		// super returns.
		init(getView());
	}
	
	/**
	 * Undoes changeBtn: restores the white label and the normal background, and makes the button
	 * clickable again.
	 */
	public void resumeBtn() {
		sendingSms.setText("获取验证码");
		sendingSms.setTextColor(Color.WHITE);
		find_get_vercode.setBackgroundResource(R.drawable.btn_reg_login_selector);
		find_get_vercode.setClickable(true);
	}

	public void init(View view) {
		this.view = view;
		inputMobile = (EditText) view.findViewById(R.id.find_pass_edit_phone);
		sendingSms = (TextView) view.findViewById(R.id.text_of_find_pass_get_vercode);
		find_get_vercode = (RelativeLayout) view.findViewById(R.id.find_pass_get_vercode);
		mobileErrTip = (TextView) view.findViewById(R.id.find_pass_phone_err_tip);
		mobileErrNotice = (TextView) view.findViewById(R.id.find_pass_phone_err_notice);
		clearMobile = (RelativeLayout) view.findViewById(R.id.find_pass_clear_phone);

		find_get_vercode.setOnClickListener(this);
		inputMobile.setOnFocusChangeListener(this);
		inputMobile.addTextChangedListener(mTextWatcher_mobile);
		clearMobile.setOnClickListener(this);
	}

	/**
	 * Shows the clear button only while the field has text; typing also hides any error shown by
	 * checkMobile.
	 */
	private TextWatcher mTextWatcher_mobile = new TextWatcher() {

		@Override // 输入前回调
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override // 输入改变
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override // 获得监听后的文本信息
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				clearMobile.setVisibility(View.VISIBLE);
				mobileErrTip.setVisibility(View.GONE);
				mobileErrNotice.setVisibility(View.GONE);
			} else {
				clearMobile.setVisibility(View.GONE);
			}

		}
	};

	@Override
	public void onTextChange(String content) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.find_pass_edit_phone:
				// Validation runs only when focus leaves the field, so the error is not shown
				// while the user is still typing.
				if (!hasFocus) {
					String mobile = inputMobile.getText().toString().trim();
					checkMobile(mobile);
				}
				break;
		}
	}

	// 检查手机是不是有效
	private boolean checkMobile(String mobile) {
		// An empty field also hides the clear button, since there is nothing to clear; a non-empty
		// but invalid number keeps it visible.
		if (TextUtils.isEmpty(mobile)) {
			mobileErrNotice.setText("请输入正确的手机号");
			clearMobile.setVisibility(View.GONE);
			mobileErrTip.setVisibility(View.VISIBLE);
			mobileErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if (!StringUtils.isMobile(mobile)) {
			mobileErrNotice.setText("请输入正确的手机号");
			clearMobile.setVisibility(View.VISIBLE);
			mobileErrTip.setVisibility(View.VISIBLE);
			mobileErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else {
			// A valid number hides both error views. The boolean result is used only by the send
			// path; the focus handler ignores it.
			mobileErrTip.setVisibility(View.GONE);
			clearMobile.setVisibility(View.VISIBLE);
			mobileErrNotice.setVisibility(View.GONE);
			return true;
		}

	}

	
	// 网络请求
	public void findPassByMobile(String mobile) {
		String url = "http://account.example/US/2014/api/find_pwd_sms.jsp?mobile=" + mobile;
		// A request is still pending, so the call is dropped and only one SMS request can be in
		// flight.
		if (!isSend) {
			if (url != null) {
				LogMgr.e(TAG, "begin handle url:" + url);
				// The flag is set before asyncGet so that a second tap cannot start a second
				// request before the first reports back.
				isSend = true;
				HttpSession httpSession = new HttpSession();
				httpSession.setTimeout(20000);
				httpSession.asyncGet(url, this);
			}
		}
	}
	
	@Override
	public void IHttpNotifyStart(HttpSession session, int totalSize,
			HttpResult result) {
		// The progress indicator shown here is hidden again by both the failure and the finish
		// callbacks.
		showProcess("正在获取验证码...");
	}

	@Override
	public void IHttpNotifyProgress(HttpSession session, int loadedSize,
			int totalSize, byte[] data, int length) {
	}

	@Override
	public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
		hideProcess();
		// Re-enables the field that the send path disabled, so the user can correct the number and
		// retry.
		inputMobile.setEnabled(true);
		resumeBtn();
		ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
		LogMgr.w(TAG, "http async get failed");
		// Cleared last, so a new request is possible only after the UI has been restored.
		isSend = false;
	}

	@Override
	public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
		 // The UI is restored and the flag cleared before the reply is parsed, so every return
		 // path below leaves the page usable.
		 hideProcess();
		 resumeBtn();
		 inputMobile.setEnabled(true);
		 isSend = false;
		 if (result == null || !result.isOk() || result.dataToString() == null) {
			ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
			return;
		}
		String restr = result.dataToString();
		LogMgr.e(TAG, "restr:" + restr);
		// CRLF pairs are stripped from the body before it is parsed as a JSON map.
		String test = restr.replaceAll("\r\n", "");
		Map<String, String> map = JsonUtils.jsonToMap(test);
		if (map.get("result") != null && map.get("result").equals("succ")) {
			String msg = map.get("msg");
			// A "succ" reply with an empty msg opens no reset page and only shows a toast of that
			// empty message.
			if (!TextUtils.isEmpty(msg)) {
				savedTm = msg;
				final String mobile = inputMobile.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("mobile_find_num", mobile); // 通过手机找回密码输入的手机号
				bundle.putString("savedTm_find", savedTm);
				// The reset page uses the same dialog controller and is pushed above mParentItem,
				// so going back returns to the tab page.
				ResetPassItem mResetPassByMobileItem = new ResetPassItem((LoginDialogFragment) getParent(), bundle);
				mResetPassByMobileItem.setTitle("密码重置");
				mResetPassByMobileItem.show(mParentItem);
			} else {
				ToastUtil.show(msg);
			}
		} else {
			if ("fail".equals(map.get("result"))) {
				final String msg = map.get("msg");
				String enumCode = map.get("enum");
				// Code "4" offers to move to registration; code "6" shows a plain confirmation
				// dialog; any other code just toasts the server message.
				if (enumCode.equals("4")) {
					if (getActivity() != null) {
						DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg,
								getActivity().getString(R.string.r_reg),
								getActivity().getString(R.string.c_cancel),
								new BaseDialogFragment.OnClickListener() {

									@Override
									public void onClick(BaseDialogFragment dialog, int button) {
										// Any button other than the positive one only closes the
										// dialog; the positive one moves the dialog controller to
										// the registration page.
										if (button != DialogInterface.BUTTON_POSITIVE) {
											dialog.dismiss();
											return;
										}
										if (button == DialogInterface.BUTTON_POSITIVE) {
											((LoginDialogFragment) getParent()).jumpToReg();
											return;
										}
									}
								}, null);
					}
				} else if (enumCode.equals("6")) {
					if (getActivity() != null) {
						DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", msg,
								getActivity().getString(R.string.c_confirm),
								null , null, null);
					}
				} else {
					ToastUtil.show(msg);
				}
			} else {
				// Reached when "result" is neither "succ" nor "fail", including when the key is
				// missing.
				ToastUtil.show("发送失败，请稍后再试");
			}
		}
	}

	// 绑定点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.find_pass_get_vercode: // 获取验证码
				// With no network, the tap ends here with a toast, and the button and input stay
				// unchanged.
				if(!NetworkStateUtil.isAvaliable()){
					ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
					return;
				}
				// 按网络限制设置决定是否先弹框
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						String mobile = inputMobile.getText().toString().trim();
						// Validation runs only after the network-limit dialog lets the request go
						// ahead; an invalid number just shows the error views and sends nothing.
						if (checkMobile(mobile)) {
							KeyBoardUtils.hideKeyboard(view);
							findPassByMobile(mobile);
							// The button is greyed and the input disabled right after the request
							// is issued; both are restored by resumeBtn and the HTTP callbacks.
							changeBtn();
							inputMobile.setEnabled(false);
						}
					}
				});
				break;
			case R.id.find_pass_clear_phone:
				// Clearing the text fires the watcher, which then hides the clear button itself.
				inputMobile.setText("");
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestrory() {
		super.onDestrory();
		KeyBoardUtils.hideKeyboard(view);
	}

	public void changeBtn() {
		sendingSms.setText("正在发送验证码");
		// Alpha 178 of 255 is about 70% opacity, so the label looks dimmed while sending.
		sendingSms.setTextColor(Color.argb(178, 255, 255, 255));
		find_get_vercode.setBackgroundResource(R.drawable.tv_wait_loading);
		find_get_vercode.setClickable(false);
	}
}
