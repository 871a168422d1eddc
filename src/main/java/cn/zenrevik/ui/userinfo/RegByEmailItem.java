/*
 * Runs the email sign-up page of the login dialog. init binds the form views, registers the
 * user-info observer and attaches text, focus and click listeners. Typing hides a field's error
 * and toggles its clear button, and leaving a field validates it. Tapping register checks the
 * network, waits for the WifiLimitHelper callback, validates all three fields and calls
 * signByEmail, first tagging the request as "reg_email" through setType and setLoginAfter. The
 * observer callbacks read those tags back so they handle only this page's results. onDestrory
 * undoes the observer registration.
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
import cn.zenrevik.base.util.StringUtils;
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

public class RegByEmailItem extends UserInfoBaseItem
				implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener {

	private static final String TAG = "RegByEmailItem";
	
	/**
	 * Item that ProtocolItem is shown over when the protocol link is tapped.
	 */
	private FragmentItem mParentItem;
	
	private View view;
	
	private AutoCompleteEmailEdit inputEmail = null;
	private EditText inputNickname = null;
	private EditText inputPassword = null;
	private RelativeLayout txtRegBtn = null;
	private CheckBox checkSavePassword = null;
	private TextView emailErrTip = null;
	private TextView passwordErrTip = null;
	private TextView nickErrTip = null;
	private TextView emailErrNotice = null;
	private TextView passwordErrNotice = null;
	private TextView nickErrNotice = null;
	private RelativeLayout clearEmail = null;
	private RelativeLayout clearPassword = null;
	private RelativeLayout clearNick = null;
	private TextView protocalEmail = null;

	/**
	 * Checkbox state captured at submit time and written to config only when registration
	 * succeeds.
	 */
	private Boolean isSavedPassword;
	private String regType = "";

	/**
	 * The base class inflates register_by_mail, so getView() already holds the form when init
	 * runs.
	 */
	public RegByEmailItem(LoginDialogFragment parent, FragmentItem parentItem) {
		
		super(parent, R.layout.register_by_mail);
		
		mParentItem = parentItem;
		
		init(getView());
	}

	public void init(View view) {

		this.view = view;

		// Stays registered until onDestrory detaches it; without that detach the observer would
		// keep receiving user-info messages after this page is gone.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
		
		this.inputEmail = (AutoCompleteEmailEdit) view.findViewById(R.id.register_edit_auto_mail);
		this.inputNickname = (EditText) view.findViewById(R.id.register_edit_mail_nick);
		this.inputPassword = (EditText) view.findViewById(R.id.register_edit_mail_password);
		this.protocalEmail = (TextView) view.findViewById(R.id.tv_mail_protocol);
		this.checkSavePassword = (CheckBox) view.findViewById(R.id.mail_regist_cb_password);

		this.emailErrTip = (TextView) view.findViewById(R.id.reg_mail_err_tip);
		this.passwordErrTip = (TextView) view.findViewById(R.id.reg_mail_pwd_err_tip);
		this.nickErrTip = (TextView) view.findViewById(R.id.reg_mail_nick_err_tip);
		this.emailErrNotice = (TextView) view.findViewById(R.id.reg_mail_notice);
		this.passwordErrNotice = (TextView) view.findViewById(R.id.reg_mail_pwd_notice);
		this.nickErrNotice = (TextView) view.findViewById(R.id.reg_mail_nick_notice);

		this.clearEmail = (RelativeLayout) view.findViewById(R.id.reg_clear_mail_email);
		this.clearPassword = (RelativeLayout) view.findViewById(R.id.reg_clear_mail_pwd);
		this.clearNick = (RelativeLayout) view.findViewById(R.id.reg_clear_mail_nick);
		this.txtRegBtn = (RelativeLayout) view.findViewById(R.id.register_tv_mail_doregist);


		this.emailErrTip.setBackgroundResource(R.drawable.pop_login);
		this.passwordErrTip.setBackgroundResource(R.drawable.pop_login);
		this.nickErrTip.setBackgroundResource(R.drawable.pop_login);
		// Saving the password is on by default, and the box is read only when register is tapped.
		this.checkSavePassword.setChecked(true);

		checkSavePassword.setOnCheckedChangeListener(this);
		inputEmail.setOnFocusChangeListener(this);
		inputEmail.addTextChangedListener(mTextWatcher_email);

		inputPassword.setOnFocusChangeListener(this);
		inputPassword.addTextChangedListener(mTextWatcher_pwd);

		inputNickname.setOnFocusChangeListener(this);
		inputNickname.addTextChangedListener(mTextWatcher_nick);

		clearEmail.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
		clearNick.setOnClickListener(this);
		protocalEmail.setOnClickListener(this);
		txtRegBtn.setOnClickListener(this);

	}

	/**
	 * Non-empty text shows the clear button and hides any email error. Empty text only hides the
	 * clear button and leaves an existing error on screen.
	 */
	private TextWatcher mTextWatcher_email = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (!TextUtils.isEmpty(s.toString())) {
				RegByEmailItem.this.clearEmail.setVisibility(View.VISIBLE);
				RegByEmailItem.this.emailErrTip.setVisibility(View.GONE);
				RegByEmailItem.this.emailErrNotice.setVisibility(View.GONE);
			} else {
				RegByEmailItem.this.clearEmail.setVisibility(View.GONE);
			}

		}
	};


	/**
	 * Same pattern as the email watcher, applied to the password field's clear button and error
	 * views.
	 */
	private TextWatcher mTextWatcher_pwd = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (!TextUtils.isEmpty(s.toString())) {
				RegByEmailItem.this.clearPassword.setVisibility(View.VISIBLE);
				RegByEmailItem.this.passwordErrTip.setVisibility(View.GONE);
				RegByEmailItem.this.passwordErrNotice.setVisibility(View.GONE);
			} else {
				RegByEmailItem.this.clearPassword.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Same pattern again, for the nickname field.
	 */
	private TextWatcher mTextWatcher_nick = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (!TextUtils.isEmpty(s.toString())) {
				RegByEmailItem.this.clearNick.setVisibility(View.VISIBLE);
				RegByEmailItem.this.nickErrTip.setVisibility(View.GONE);
				RegByEmailItem.this.nickErrNotice.setVisibility(View.GONE);
			} else {
				RegByEmailItem.this.clearNick.setVisibility(View.GONE);
			}

		}
	};


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.register_tv_mail_doregist:

				// Without a network the page shows a toast and stops, with no dialog and no
				// validation.
				if (!NetworkStateUtil.isAvaliable()) {
					ToastUtil.show(getActivity()
							.getResources().getString(R.string.network_no_available));
					return;
				}
				/**
				 * wifi流量提示
				 */
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						// Runs only when WifiLimitHelper calls back, so the fields are read at
						// that moment. Email and nickname are trimmed, but the password is sent
						// exactly as typed.
						String email = RegByEmailItem.this.inputEmail.getText().toString().trim();
						String nickame = RegByEmailItem.this.inputNickname.getText().toString().trim();
						String password = RegByEmailItem.this.inputPassword.getText().toString();

						// The || short-circuits at the first failing field, so only that field
						// shows an error. For example, an empty email plus a 3-character password
						// shows just the email error.
						if (!checkEmail(email) || !checkNickname(nickame) || !checkPassword(password)) {
							return;
						}

						KeyBoardUtils.hideKeyboard(view);
						isSavedPassword = checkSavePassword.isChecked();
						LogMgr.e(TAG, "isSavedPassword:" + String.valueOf(isSavedPassword));
						RegByEmailItem.this.showProcess("注册中...");
						// The tags are set before signByEmail so that any OnReg or OnLogin
						// callback for this request finds "reg_email" and is handled here.
						setType("reg_email");
						setLoginAfter("reg_email");
						ModMgr.getUserInfoMgr().signByEmail(new UserInfo(email, password, nickame));
					}
				});
				break;

			case R.id.tv_mail_protocol:
				new ProtocolItem(getParent()).show(mParentItem);
				break;

			case R.id.reg_clear_mail_email:
				// Setting empty text fires mTextWatcher_email, which hides the clear button.
				this.inputEmail.setText("");
				break;

			case R.id.reg_clear_mail_pwd:
				this.inputPassword.setText("");
				break;

			case R.id.reg_clear_mail_nick:
				this.inputNickname.setText("");
				break;

			default:
				break;

		}

	}

	/**
	 * Intentionally empty; the checkbox is read directly at submit time instead.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean bSuccess, String errMsg, String EtrMsgCode) {

			// On a failed login, this page's dialog shows only when the last request was an email
			// registration. The tag is then cleared so later login failures don't trigger it; a
			// successful login leaves the tag unchanged.
			String loginAfter = getLoginAfter();
			if (!bSuccess) {
				if (loginAfter.equals("reg_email")) {
					LoginExcepAfterWhich("邮箱注册后登陆异常，请重新登录");
				}
				setLoginAfter("");
			}

		}

		@Override
		public void IUserInfoMgrObserver_OnReg(boolean bSuccess, String errMsg, String EtrMsgCode) {

			// Results tagged with any other type are ignored here. The type is not reset, so it
			// stays "reg_email" until something else sets it.
			regType = getType();
			LogMgr.e(TAG, "regType:" + regType);
			if (regType.equals("reg_email")) {

				RegByEmailItem.this.hideProcess();

				if (bSuccess == true) {

					// Stores the captured checkbox choice under "login_save_password" only after
					// the server accepts the registration.
					ConfMgr.setBoolValue("", "login_save_password", isSavedPassword, false);
				} else if (EtrMsgCode.equals("10")) {
					// The dialog needs a FragmentActivity, so it is skipped when no activity is
					// attached.
					if(RegByEmailItem.this.getActivity() != null) {
						DialogFragmentUtils.showTipDialog((FragmentActivity)RegByEmailItem.this.getActivity(),
								"酷我提示", errMsg, RegByEmailItem.this.getActivity().getString(R.string.l_login),
								RegByEmailItem.this.getActivity().getString(R.string.c_cancel),
								new BaseDialogFragment.OnClickListener() {

							@Override
							public void onClick(BaseDialogFragment dialog, int which) {

								// The dialog is dismissed first. Only -1, the positive (login)
								// button, goes on to switch the parent to its login page.
								dialog.dismiss();
								if(which == -1 && which == -1)
									((LoginDialogFragment)RegByEmailItem.this.getParent()).jumpToKuwoLogin();
							}
						}, null);
					}
				} else if (EtrMsgCode.equals("11")) {
					if(RegByEmailItem.this.getActivity() != null) {
						DialogFragmentUtils.showTipDialog((FragmentActivity)RegByEmailItem.this.getActivity(),
								"酷我提示", errMsg, "确定", null, null, null);
					}
				} else if ("网络错误".equals(errMsg)) {
					ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
				} else if (EtrMsgCode.equals("6")) {

					// The server's message replaces the local text in the email notice, and the
					// clear button stays visible so the address can be retyped.
					RegByEmailItem.this.emailErrNotice.setText(errMsg);
					RegByEmailItem.this.clearEmail.setVisibility(View.VISIBLE);
					RegByEmailItem.this.emailErrTip.setVisibility(View.VISIBLE);
					RegByEmailItem.this.emailErrNotice.setVisibility(View.VISIBLE);
				} else {
					ToastUtil.show(errMsg);
				}

			}

		}
	};


	/**
	 * Positive-button handler for LoginExcepAfterWhich; all it does is switch the parent dialog to
	 * its login page.
	 */
	BaseDialogFragment.OnClickListener toKuwoLogin = new BaseDialogFragment.OnClickListener() {

		@Override
		public void onClick(BaseDialogFragment dialog, int which) {
			((LoginDialogFragment)RegByEmailItem.this.getParent()).jumpToKuwoLogin();
		}
	};

	/**
	 * Shows a titled tip with confirm and cancel buttons, where confirm leads to the login page.
	 */
	public void LoginExcepAfterWhich(String tips) {
		if(RegByEmailItem.this.getActivity() != null) {
			DialogFragmentUtils.showTipDialog((FragmentActivity)RegByEmailItem.this.getActivity(),
					"登陆异常", tips, "确定", "取消", toKuwoLogin, null);
		}
	}

	/**
	 * Checks run in order: empty, then longer than 40 characters, then StringUtils.isEmail. The
	 * first failure sets the notice text and shows the error views. A 41-character address gets
	 * the length message even if its format is also invalid. An empty value hides the clear
	 * button, since there is nothing to clear.
	 */
	private boolean checkEmail(String mailBox) {	

		if(TextUtils.isEmpty(mailBox)) {
			RegByEmailItem.this.emailErrNotice.setText("请输入邮箱");
			RegByEmailItem.this.clearEmail.setVisibility(View.GONE);
			RegByEmailItem.this.emailErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if(mailBox.length() > 40) {
			RegByEmailItem.this.emailErrNotice.setText("邮箱长度不能超过40位");
			RegByEmailItem.this.clearEmail.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if (!StringUtils.isEmail(mailBox)) {
			RegByEmailItem.this.emailErrNotice.setText("请输入正确的邮箱");
			RegByEmailItem.this.clearEmail.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else {
			RegByEmailItem.this.emailErrTip.setVisibility(View.GONE);
			RegByEmailItem.this.clearEmail.setVisibility(View.VISIBLE);
			RegByEmailItem.this.emailErrNotice.setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * Checks run in order: empty, length outside 2–16, characters rejected by checkSpecial, then
	 * reserved words. "a" fails on length, while "ab cd" passes length and then fails checkSpecial
	 * on the space. The length test repeats the {2,16} bound in checkSpecial but gives a clearer
	 * message.
	 */
	private boolean checkNickname(String nickname) {	

	    if (TextUtils.isEmpty(nickname)) {
	    	RegByEmailItem.this.nickErrNotice.setText("请输入昵称");
			RegByEmailItem.this.clearNick.setVisibility(View.GONE);
			RegByEmailItem.this.nickErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if(nickname.length() < 2 || nickname.length() > 16) {
			RegByEmailItem.this.nickErrNotice.setText("昵称应为2-16位");
			RegByEmailItem.this.clearNick.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if (!checkSpecial(nickname)) {
			RegByEmailItem.this.nickErrNotice.setText("昵称包含无效字符");
			RegByEmailItem.this.clearNick.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if (nickname.toLowerCase().contains("kuwo") || nickname.contains("酷我")) {
			RegByEmailItem.this.nickErrNotice.setText("昵称中包含敏感词汇");
			RegByEmailItem.this.clearNick.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else {
			RegByEmailItem.this.clearNick.setVisibility(View.VISIBLE);
			RegByEmailItem.this.nickErrTip.setVisibility(View.GONE);
			RegByEmailItem.this.nickErrNotice.setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * Accepts 6 to 16 characters of any kind. A 5-character password fails the minimum and a
	 * 17-character one fails the maximum; there is no character-class check.
	 */
	private boolean checkPassword(String password) {	

	    if (TextUtils.isEmpty(password)) {
	    	RegByEmailItem.this.passwordErrNotice.setText("请输入密码");
			RegByEmailItem.this.clearPassword.setVisibility(View.GONE);
			RegByEmailItem.this.passwordErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if (password.length() < 6) {
			RegByEmailItem.this.passwordErrNotice.setText("密码不能少于6位");
			RegByEmailItem.this.clearPassword.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else if(password.length() > 16) {
			RegByEmailItem.this.passwordErrNotice.setText("密码不能超过16位");
			RegByEmailItem.this.clearPassword.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrTip.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrNotice.setVisibility(View.VISIBLE);
			return false;
		} else {
			RegByEmailItem.this.clearPassword.setVisibility(View.VISIBLE);
			RegByEmailItem.this.passwordErrTip.setVisibility(View.GONE);
			RegByEmailItem.this.passwordErrNotice.setVisibility(View.GONE);
			return true;
		}
	}

	/**
	 * Hides the keyboard and detaches the observer attached in init, so no registration results
	 * reach this page afterwards.
	 */
	@Override
	public void onDestrory() {

		super.onDestrory();
		KeyBoardUtils.hideKeyboard(view);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
	    
	}

	/**
	 * Validation runs only when a field loses focus; gaining focus changes nothing. Each check
	 * shows or clears that field's error views, exactly as on submit.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		switch (view.getId()) {
			case R.id.register_edit_auto_mail:

			if (!hasFocus) {
				checkEmail(this.inputEmail.getText().toString().trim());
			}

			break;

			case R.id.register_edit_mail_password:
			if(!hasFocus) {
				checkPassword(this.inputPassword.getText().toString());
			}
			break;

			case R.id.register_edit_mail_nick:
			if (!hasFocus) {
				checkNickname(this.inputNickname.getText().toString());
			}
			break;

			default:
			break;

		}

	}


	/**
	 * matches() requires the whole string to fit, so it must be 2–16 characters from the common
	 * CJK ideograph range, Latin letters, digits or underscore. "ab_12" passes, while "ab-1" and
	 * any string containing a space fail. The pattern is compiled again on every call.
	 */
	public boolean checkSpecial(String string) {
		String allowCharRange = "[\u4E00-\u9FA5_a-zA-Z0-9_]{2,16}";
		Pattern p = Pattern.compile(allowCharRange);
		Matcher m = p.matcher(string);

		return m.matches();
	}

	/**
	 * Left empty; changes to the email field are handled by mTextWatcher_email instead.
	 */
	@Override
	public void onTextChange(String string) {	
	}

}
