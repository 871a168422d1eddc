/*
 * Drives the register-by-mobile screen: it checks the typed phone number, asks for a registration
 * SMS code, and on success opens RegByMobileSubItem with the number and the returned tm. Input
 * gets a light digits-and-length check while typing and the stricter StringUtils.isMobile check on
 * focus loss or on the get-code button. The request goes out through
 * ModMgr.getUserInfoMgr().sendSignSMS and its reply arrives on userInfoObserver, which init
 * attaches and onDestrory detaches. The isSend flag and the "reg_sms" type tag pair each request
 * with its reply, so repeated taps send nothing and replies arriving while the type is anything
 * else are skipped.
 */
package cn.zenrevik.ui.userinfo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.util.regex.Pattern;

public class RegByMobileItem extends UserInfoBaseItem implements View.OnClickListener,View.OnFocusChangeListener,AutoCompleteEmailEdit.OnTextChangeListener  {

	private static final String TAG = "RegByMobileItem";
	private EditText inputMobile = null;
	private TextView mobileErrTip = null;
	private TextView mobileErrNotice = null;
	private RelativeLayout clearMobile = null;//清空EditText
	private String savedTm = "";//服务器返回的tm
	private String savedMobile = "";//用户输入的手机号
	private RelativeLayout regGetVercode = null;//获取验证码按钮
	private String retType = "";//设置返回类型
	private View view;//获取view
	private FragmentItem mItemParent;
	/**
	 * True while no code request is pending; cleared just before sendSignSMS and set back to true
	 * by the observer on every reply, whatever its type.
	 */
	private boolean isSend = true;
	public RegByMobileItem(LoginDialogFragment parent, FragmentItem itemParent) {
		super(parent, R.layout.register_by_mobile);
		this.mItemParent = itemParent;
		// Runs after the super constructor so that getView returns the inflated register_by_mobile
		// layout.
		init(getView());
	}

	/**
	 * Gives quick feedback while typing: empty input shows the error and hides the clear button,
	 * input over 11 characters or with a non-digit shows the error, and anything else hides it. A
	 * short number such as "138" passes here, so the full format check is left to checkMobile.
	 */
	private TextWatcher mTextWatcher_mobile = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			String mobileNum = s.toString();
			if (TextUtils.isEmpty(mobileNum)) {
				mobileErrNotice.setText("应为11位数字");
				mobileErrTip.setVisibility(View.VISIBLE);
				clearMobile.setVisibility(View.GONE);
				mobileErrNotice.setVisibility(View.VISIBLE);
			} else {
				if(mobileNum.length() > 11 || !checkNum(mobileNum)) {
					mobileErrNotice.setText("应为11位数字");
					clearMobile.setVisibility(View.VISIBLE);
					mobileErrTip.setVisibility(View.VISIBLE);
					mobileErrNotice.setVisibility(View.VISIBLE);
				}else {
					if(!TextUtils.isEmpty(mobileNum)) {
						mobileErrTip.setVisibility(View.GONE);
						clearMobile.setVisibility(View.VISIBLE);
						mobileErrNotice.setVisibility(View.GONE);
					}
				}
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
	};
	
	
	
	/**
	 * 验证手机号是否合法
	 * 
	 * @param mobile 待验证的手机号
	 * @return 合法返回true，不合法返回false
	 */
	private boolean checkMobile(String mobile) {
		// Besides returning the result, this updates the error tip, notice and clear button, so
		// calling it from focus loss and from the button both refresh the UI; it returns true only
		// when StringUtils.isMobile accepts the number.
		boolean ret = false;
		if(TextUtils.isEmpty(mobile)) {
			mobileErrNotice.setText("手机号不能为空");
			clearMobile.setVisibility(View.GONE);
			mobileErrTip.setVisibility(View.VISIBLE);
			mobileErrNotice.setVisibility(View.VISIBLE);
		}else {
			if(!StringUtils.isMobile(mobile)) {
				mobileErrNotice.setText("输入的手机号不正确");
				clearMobile.setVisibility(View.VISIBLE);
				mobileErrTip.setVisibility(View.VISIBLE);
				mobileErrNotice.setVisibility(View.VISIBLE);
			}else {
				mobileErrTip.setVisibility(View.GONE);
				clearMobile.setVisibility(View.VISIBLE);
				mobileErrNotice.setVisibility(View.GONE);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 验证字符串是否全为数字
	 * 
	 * @param str
	 *            需要验证的字符串
	 * @return 全为数字返回true，否则返回false
	 */
	private boolean checkNum(String str) {
		// The anchors make the pattern cover the whole string and need at least one digit, so
		// "123" matches while "12a" and "" do not.
		Pattern pattern = Pattern.compile("^[0-9]\\d*$");
		return pattern.matcher(str).find();
	}

	private void init(View v) {
		view = v;
		// Attached before the views are looked up; the same observer instance must be detached in
		// onDestrory.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO,
				userInfoObserver);
		this.regGetVercode = (RelativeLayout) v.findViewById(R.id.register_get_vercode);
		this.inputMobile = (EditText) v.findViewById(R.id.register_et_phone);
		this.mobileErrTip = (TextView) v.findViewById(R.id.reg_phone_err_tip);
		this.mobileErrNotice = (TextView) v.findViewById(R.id.reg_phone_err_notice);
		this.clearMobile = (RelativeLayout) v.findViewById(R.id.reg_clear_phone);
		this.inputMobile.setOnFocusChangeListener(this);
		this.inputMobile.addTextChangedListener(mTextWatcher_mobile);
		this.clearMobile.setOnClickListener(this);
		this.regGetVercode.setOnClickListener(this);
		isSend = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_clear_phone:
			inputMobile.setText("");
			break;
		case R.id.register_get_vercode:
			// With no network only a toast is shown and no request is made.
			if (!NetworkStateUtil.isAvaliable()) {
				ToastUtil.show(getActivity().getResources().getString(
						R.string.network_no_available));
			} else {
				// The number is read and checked only when this listener's onClickConnnet fires,
				// not at the moment of the click.
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						String mobile = inputMobile.getText().toString().trim();
						if (checkMobile(mobile)) {
							KeyBoardUtils.hideKeyboard(view);
							savedMobile = mobile;
							// A tap while a request is pending still validates and saves the
							// number but sends nothing until a reply resets isSend.
							if (isSend){
								isSend = false;
								showProcess("正在获取验证码...");
								setType("reg_sms");
								ModMgr.getUserInfoMgr().sendSignSMS(mobile);
							}
						}
					}
				});

			}
			break;
		default:
			break;
		}
	}
	
	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
		
		private Fragment frag = null;
		
		/**
		 * 验证码接口返回处理
		 */
		@Override
		public void IUserInfoMgrObserver_OnSendRegSms(boolean isSuccess, String tm, String code){
			isSend = true;
			retType = getType();
			// Only replies while the type is "reg_sms" are handled; clearing it right away makes a
			// later reply skip this block until a new request sets the type again.
			if (retType.equals("reg_sms")) {
				setType("");
				hideProcess();
				LogMgr.e(TAG, tm + " " + code);
				if (isSuccess) {
					ToastUtil.show("验证码已发送，请注意查收");
					// The bundle carries the text now in the field, read at reply time, together
					// with the tm from the server.
					String mobile = inputMobile.getText().toString().trim();
					savedTm = tm;
					
					Bundle bundle = new Bundle();
					bundle.putString("mobile_num", mobile);//存储手机号
					bundle.putString("savedTm", savedTm);//存储服务器返回的savedTm
					RegByMobileSubItem subItem = new RegByMobileSubItem((LoginDialogFragment)getParent(), bundle);
					subItem.setTitle("手机号注册");
					subItem.show(mItemParent);
					
				} else {
					// On failure tm is used as the message text and code selects the dialog: "4"
					// offers login, "7" only informs, "3" offers a resend, and any other code just
					// toasts tm.
					if (code.equals("4")) {
						if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(),
									"酷我提示", tm, getActivity().getString(R.string.l_login), getActivity()
											.getString(R.string.c_cancel), new BaseDialogFragment.OnClickListener() {

										@Override
										public void onClick(BaseDialogFragment frg, int which) {
											// Any button other than positive dismisses the dialog;
											// positive hands over to the parent's login screen.
											if (which != Dialog.BUTTON_POSITIVE) {
												frg.dismiss();
											} else if (which == Dialog.BUTTON_POSITIVE) {
												LoginDialogFragment parent = (LoginDialogFragment)getParent();
												parent.jumpToKuwoLogin();
											}
										}
									}, null);
						}
					}else if (code.equals("7")) { //弹框提示用户
						if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), "酷我提示", tm,
							 "确定", null,null,null);
						}
					} else if (code.equals("3")){//允许用户重新获取验证码
						if (getActivity() != null) {
							DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(),
									"酷我提示", tm, getActivity().getString(R.string.l_login), getActivity()
											.getString(R.string.c_cancel), new BaseDialogFragment.OnClickListener() {
												@Override
												public void onClick(BaseDialogFragment frg, int which) {
													// Negative closes the dialog; positive resends the
													// code for savedMobile, the last number that passed
													// checkMobile.
													if (which != Dialog.BUTTON_POSITIVE) {
														frg.dismiss();
													} else if (which == Dialog.BUTTON_POSITIVE) {
														ToastUtil.show("重新获取");
														showProcess("正在获取验证码...");
														// The retry resends for savedMobile tagged "reg_sms",
														// so its result is handled by the check above, which
														// also hides the progress shown here.
														setType("reg_sms");
														ModMgr.getUserInfoMgr().sendSignSMS(
																savedMobile);
													}

												}
											}, null);
						}
					}else {
						ToastUtil.show(tm);
					}
				}
			}
		}
	};
	
	@Override
	public void onDestrory() {
		super.onDestrory();
		// Hiding the keyboard and detaching the observer here stops later replies from reaching
		// the views of a destroyed item.
		KeyBoardUtils.hideKeyboard(view);
		MessageManager.getInstance().detachMessage(
				MessageID.OBSERVER_USERINFO, userInfoObserver);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.register_et_phone:
			// Validation runs only when the field loses focus, so the stricter message appears
			// once the user leaves it.
			if(!hasFocus) {
				checkMobile(inputMobile.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Left empty; text changes are handled by mTextWatcher_mobile instead.
	 */
	@Override
	public void onTextChange(String txt) {

	}

}
