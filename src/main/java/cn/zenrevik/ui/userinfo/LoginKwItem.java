/*
 * Runs the account-and-password login form inside a LoginDialogFragment. init binds the views,
 * restores the saved account, password and checkbox states, and then registers this item for
 * clicks, checkbox changes, focus changes and text changes. Fields are checked when they lose
 * focus and again when login is pressed. A login that passes snapshots the two checkboxes, records
 * the type "login_kw" and calls doLogin. The result arrives through userInfoObserver, which saves
 * the snapshot on success or picks a toast on failure; onDestrory detaches that observer.
 */
package cn.zenrevik.ui.userinfo;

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
import cn.zenrevik.ui.mine.WifiLimitHelper;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;

public class LoginKwItem extends UserInfoBaseItem implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		View.OnFocusChangeListener, AutoCompleteEmailEdit.OnTextChangeListener {


	private static final String TAG = "LoginKwItem";
	private View view;
	
	private EditText inputPassword = null;// 密码输入
	private AutoCompleteEmailEdit inputUsername = null;// 账号输入框
	private CheckBox checkSavePassword = null;// 是否保存密码选框接口
	private CheckBox checkAutoLogin = null;// 是否自动登陆选框接口
	
	private TextView accountErrTip = null;// 账号为空时出现的提示
	private TextView passwordErrTip = null;// 密码为空时出现的提示
	private TextView accountErrNotice = null;// 账号为空时出现的提示，中间过度
	private TextView passwordErrNotice = null;// 密码为空时出现的提示,中间过度
	private RelativeLayout clearAccount = null;// 清除账号键
	private RelativeLayout clearPassword = null;// 清除密码键

	private RelativeLayout loginBtnLayout = null;// 登录按钮接口
	private RelativeLayout forgetBtnLayout = null;// 找回密码按钮接口
	// 一次性登陆的标识
	private Boolean succSavePassword = false;
	/**
	 * Together with succSavePassword, holds the checkbox states captured when login is submitted,
	 * so the values saved on success reflect the form as it was sent rather than later clicks.
	 */
	private Boolean succAutoLogin = false;
	
	private String retType = "";

	/**
	 * Field initializers such as mTextWatcher and userInfoObserver have already run once super
	 * returns, so init can register them here.
	 */
	public LoginKwItem(LoginDialogFragment parent) {
		super(parent,R.layout.login_by_kw);
		init(getView());
	}

	
	public void init(View v) {
		view = v;
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
				userInfoObserver);
		
		loginBtnLayout = (RelativeLayout) v.findViewById(R.id.login_btn);
		forgetBtnLayout = (RelativeLayout) v.findViewById(R.id.forget_btn);
		inputUsername = (AutoCompleteEmailEdit) v.findViewById(R.id.login_et_username);
		inputPassword = (EditText) v.findViewById(R.id.login_et_password);
		checkSavePassword = (CheckBox) v.findViewById(R.id.login_cb_password);
		checkAutoLogin = (CheckBox) v.findViewById(R.id.login_cb_autologin);
		accountErrTip = (TextView) v.findViewById(R.id.tv_account_err_tip);
		passwordErrTip = (TextView) v.findViewById(R.id.tv_pwd_err_tip);
		accountErrNotice = (TextView) v.findViewById(R.id.tv_local_login_account_notice);
		passwordErrNotice = (TextView) v.findViewById(R.id.tv_local_login_pwd_notice);
		
		clearAccount = (RelativeLayout) v.findViewById(R.id.tv_clear_account);
		clearPassword = (RelativeLayout) v.findViewById(R.id.tv_clear_pwd);
		
		accountErrTip.setBackgroundResource(R.drawable.pop_login);
		passwordErrTip.setBackgroundResource(R.drawable.pop_login);
	
		/***设置控件的数据和事件***/
		initData();
		// Listeners are attached only after initData, so restoring the text and checkbox states
		// fires neither onCheckedChanged nor the password watcher. That is why initData sets the
		// clear buttons and the save/auto-login coupling itself.
		checkAutoLogin.setOnCheckedChangeListener(this);
		checkSavePassword.setOnCheckedChangeListener(this);
		loginBtnLayout.setOnClickListener(this);
		forgetBtnLayout.setOnClickListener(this);
		inputUsername.setOnFocusChangeListener(this);
		inputUsername.addListener(this);
		inputPassword.setOnFocusChangeListener(this);
		inputPassword.addTextChangedListener(mTextWatcher);
		clearAccount.setOnClickListener(this);
		clearPassword.setOnClickListener(this);
	
	}
	
	// 密码输入变化时更新清除键和错误提示
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		// Any text shows the clear button and hides a pending password error. Emptying the field
		// only hides the clear button; the error comes back only from checkPassword.
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (!TextUtils.isEmpty(text)) {
				clearPassword.setVisibility(View.VISIBLE);
				passwordErrTip.setVisibility(View.GONE);
				passwordErrNotice.setVisibility(View.GONE);
			} else {
				clearPassword.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Returns true only for a non-empty account. On empty input it shows the tip and the notice
	 * with the "enter account" text and hides the clear button. Callers pass trimmed text, so an
	 * account made only of spaces counts as empty.
	 */
	private boolean checkAccount(String account) {
		boolean flag = false;
		if (TextUtils.isEmpty(account)) {
			accountErrNotice.setText("请输入账号");
			clearAccount.setVisibility(View.GONE);
			accountErrTip.setVisibility(View.VISIBLE);
			accountErrNotice.setVisibility(View.VISIBLE);
		} else {
			accountErrTip.setVisibility(View.GONE);
			clearAccount.setVisibility(View.VISIBLE);
			accountErrNotice.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}

	/**
	 * Same pattern as checkAccount, but callers do not trim, so a password made only of spaces
	 * passes.
	 */
	private boolean checkPassword(String pwd) {
		boolean flag = false;
		if (TextUtils.isEmpty(pwd)) {
			passwordErrNotice.setText("请输入密码");
			clearPassword.setVisibility(View.GONE);
			passwordErrTip.setVisibility(View.VISIBLE);
			passwordErrNotice.setVisibility(View.VISIBLE);
		} else {
			clearPassword.setVisibility(View.VISIBLE);
			passwordErrTip.setVisibility(View.GONE);
			passwordErrNotice.setVisibility(View.GONE);
			flag = true;
		}
		return flag;
	}

	// 初始化输入框数据
	private void initData() {
		checkSavePassword.setChecked(true);
		checkAutoLogin.setChecked(true);
		// 设置account和password的初始值
		String account = ConfMgr.getStringValue("", "login_username", "");
		String pwd = ConfMgr.getStringValue("", "login_password", "");
		if (!TextUtils.isEmpty(account)) {
			if (account.indexOf("@") >= 0) {
				inputUsername.setText(account + " ");
				inputUsername.setSelection((account.length()));
			} else {
				inputUsername.setText(account);
			}
		} else {
			inputUsername.setText(account);
		}

		boolean savePassword = ConfMgr.getBoolValue("", "login_save_password",
				true);
		boolean autoLogin = ConfMgr
				.getBoolValue("", "login_auto_login_select", true);

		// 如果记住密码打钩了，密码才显示出来
		inputPassword.setText(savePassword == true ? pwd : "");
		// 如果密码输入框为空，清除按钮隐藏
		if (TextUtils.isEmpty(inputPassword.getText())) {
			clearPassword.setVisibility(View.GONE);
		} else {
			clearPassword.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(inputUsername.getText())){
			clearAccount.setVisibility(View.GONE);
		} else {
			clearAccount.setVisibility(View.VISIBLE);
		}
		checkSavePassword.setChecked(savePassword);
		// Auto login is restored only when save password is on, which keeps the rule enforced by
		// onCheckedChanged.
		checkAutoLogin.setChecked(savePassword == true ? autoLogin : false);
	}

	/**
	 * Keeps auto login from being on without save password: unchecking save password clears auto
	 * login, and checking auto login also checks save password. The nested setChecked calls do not
	 * loop, because CompoundButton notifies listeners only when the state actually changes.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.login_cb_password:
			if (isChecked) {
				checkSavePassword.setChecked(true);
			} else {
				checkSavePassword.setChecked(false);
				checkAutoLogin.setChecked(false);
			}
			break;
		case R.id.login_cb_autologin:
			if (isChecked) {
				checkSavePassword.setChecked(true);
				checkAutoLogin.setChecked(true);
			} else {
				checkAutoLogin.setChecked(false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_account:
			inputUsername.setText("");
			break;
		case R.id.tv_clear_pwd:
			inputPassword.setText("");
			break;
		// Login needs an available network and then the WifiLimitHelper callback; without a
		// network only a toast is shown.
		case R.id.login_btn:
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						String account = inputUsername.getText().toString().trim();
						String pwd = inputPassword.getText().toString();
						
						// An empty account returns here before the password is checked, so the
						// password error is not shown in that case.
						if (!checkAccount(account))// 账号校验
							return;
						if (!checkPassword(pwd))// 密码校验
							return;
						
						boolean accountFlag = checkAccount(account);// 账号校验
						boolean pwdFlag = checkPassword(pwd);// 密码校验
						if (!accountFlag || !pwdFlag)
							return;
						// 如果通过
							/** == 隐藏键盘 == */
							KeyBoardUtils.hideKeyboard(view);
							/** == 隐藏键盘 == */

							succSavePassword = checkSavePassword.isChecked() ? true: false;
							succAutoLogin = checkAutoLogin.isChecked() ? true: false;

							showProcess("登录中...");

							// 设置type
							setType("login_kw");
							// Both markers must be set before doLogin. userInfoObserver reads
							// getType to decide whether to save the flags and getLoginAfter to
							// decide whether to toast failures.
							setLoginAfter("login_kw");
							// 进行登录操作
							ModMgr.getUserInfoMgr().doLogin(new UserInfo(account, pwd));
					}
				});
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
			
			break;
		// 忘记密码
		case R.id.forget_btn: 
			KeyBoardUtils.hideKeyboard(view);
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						FindPassTabItem fragment = new FindPassTabItem((LoginDialogFragment) getParent());
						fragment.setTitle("找回密码");
						fragment.show(LoginKwItem.this);
					}
				});
				
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
		break;
		}
	}


	/** == 登陆返回值回调事件 == */
	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

		@Override
		public void IUserInfoMgrObserver_OnLogin(boolean success, String msg,
				String type) {
			// The observer does not filter by sender, so the type checks below decide what applies
			// to this form. The spinner started by showProcess is hidden on both success and
			// failure.
			hideProcess();
			retType = getType();
			String afterType = getLoginAfter();
			if (success) {
				// 成功
				// 如果是QQ等第三方登陆，就不操作，如果不是，则改变标志值
				if (retType.equals("login_kw")) {
					// login_auto_login and login_auto_login_select both receive succAutoLogin.
					ConfMgr.setBoolValue("", "login_save_password", succSavePassword,false);
					ConfMgr.setBoolValue("", "login_auto_login",succAutoLogin, false);
					ConfMgr.setBoolValue("", "login_auto_login_select",succAutoLogin, false);
				}
				if (afterType.equals("login_kw")) {
					setLoginAfter("");
				}

			} else {
				// 失败
				LogMgr.e(TAG, msg);
				// Failures toast only for logins started here. Type "3" or "4" picks the
				// login-fail text before msg is looked at. Otherwise msg "登录失败" (login failed) or
				// "网络错误" (network error) picks the text, and any other msg shows nothing. The
				// marker is cleared on every failure.
				if (afterType.equals("login_kw")) {
					if ((type.equals("3")) || (type.equals("4"))) {
						ToastUtil.show(getActivity().getResources().
								getString(R.string.l_toast_login_fail));
					} else if ("登录失败".equals(msg)) {
						ToastUtil.show(getActivity().getResources().
								getString(R.string.l_toast_login_error));
					}else if("网络错误".equals(msg)){
						ToastUtil.show(getActivity().getResources().
								getString(R.string.network_connect_timeout));
					}
				}
				setLoginAfter("");
			}
		}
	};

	
	public void onDestrory() {
		super.onDestrory();
		KeyBoardUtils.hideKeyboard(view);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,
				userInfoObserver);
	}


	
	/**
	 * Fields are checked only when they lose focus, so errors do not appear while the user is
	 * typing.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_et_username:
			if (!hasFocus) {
				String account = inputUsername.getText().toString().trim();
				checkAccount(account);
			}
			break;
		case R.id.login_et_password:
			if (!hasFocus) {
				String pwd = inputPassword.getText().toString();
				checkPassword(pwd);
			}
			break;
		}
	}


	/**
	 * Username counterpart of mTextWatcher, called by AutoCompleteEmailEdit: non-empty content
	 * clears the account errors and shows the clear button.
	 */
	@Override
	public void onTextChange(String content) {
		if (!TextUtils.isEmpty(content)) {
			clearAccount.setVisibility(View.VISIBLE);
			accountErrTip.setVisibility(View.GONE);
			accountErrNotice.setVisibility(View.GONE);
		}else{
			clearAccount.setVisibility(View.GONE);
		}
	}
}
