/*
 * Shows the login entry page of a LoginDialogFragment, with buttons for logout, registration, two
 * third-party sign-ins and the account login form. Every button except logout first needs an
 * available network and then waits for the WifiLimitHelper dialog callback; without a network it
 * only shows a toast. Registration and account login open RegKwTabItem or LoginKwItem on the same
 * parent dialog, while the third-party buttons start an SDK flow. userInfoObserver is attached in
 * init, detached in onDestrory, and dismisses the whole dialog when a login succeeds.
 */
package cn.zenrevik.ui.userinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

public class LoginRootItem extends UserInfoBaseItem implements View.OnClickListener {

	private static final String TAG = "LoginRootItem";

	/**
	 * This handler and mTencent are fetched from SsoFactory on the first click and then reused. A
	 * null result leaves the field null, so the next click asks SsoFactory again.
	 */
	private SsoHandler mSsoHandler = null;
	private View view = null;
	private TextView logoutBtn = null;
	private RelativeLayout loginQqLayout = null;
	private RelativeLayout loginSinaLayout = null;
	private RelativeLayout loginKuwoLayout = null;
	private RelativeLayout regEntranceLayout = null;

	private ImageView imgQq;
	private ImageView imgSina;
	private ImageView imgKw;
	private ImageView imgReg;
	
	private Tencent mTencent;
	
	public LoginRootItem(LoginDialogFragment parent) {
		super(parent,R.layout.login_entrance);
		init(getView());
	}

	public void init(View v) {
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
		
		logoutBtn = (TextView) v.findViewById(R.id.logout_btn);
		loginKuwoLayout = (RelativeLayout) v.findViewById(R.id.login_kw_layout);
		loginQqLayout = (RelativeLayout) v.findViewById(R.id.login_qq_layout);
		loginSinaLayout = (RelativeLayout) v.findViewById(R.id.login_sina_layout);
		regEntranceLayout = (RelativeLayout) v.findViewById(R.id.reg_entrance_layout);
		
		imgQq = (ImageView) v.findViewById(R.id.img_qq);
		imgSina = (ImageView) v.findViewById(R.id.img_sina);
		imgKw = (ImageView) v.findViewById(R.id.img_kw);
		imgReg = (ImageView) v.findViewById(R.id.img_reg);

		imgQq.setImageResource(R.drawable.qq_login);
		imgSina.setImageResource(R.drawable.sina_login);
		imgKw.setImageResource(R.drawable.kuwo_login);
		imgReg.setImageResource(R.drawable.kuwo_login);

		loginQqLayout.setOnClickListener(this);
		loginSinaLayout.setOnClickListener(this);
		loginKuwoLayout.setOnClickListener(this);
		regEntranceLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	/*** 处理点击事件 ***/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout_btn:
			// Logout runs at once, without the network check the other buttons use.
			ModMgr.getUserInfoMgr().doLogout(1);
			break;
		case R.id.reg_entrance_layout:
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						RegKwTabItem fragment = new RegKwTabItem((LoginDialogFragment) getParent());
						fragment.setTitle("注册酷我账号");
						fragment.show(LoginRootItem.this);
					}
				});
				
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
			
			break;
		case R.id.login_qq_layout:
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						if (null == mTencent){
							mTencent = SsoFactory.getTencentInstance();
						}
						if(null!=mTencent){
							try {
								// Exceptions thrown while starting the flow are only logged, and
								// the dialog stays as it is.
								mTencent.login(getActivity(), "all", new TencentOAuthUiListener());
							} catch (Exception e) {
								LogMgr.e(TAG, e);
								e.printStackTrace();
							}
						}
					}
				});
				
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
			
			break;
		case R.id.login_sina_layout:
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						if (null == mSsoHandler){
							mSsoHandler = SsoFactory.getSsoInstance();
						}
						if (mSsoHandler != null) {
							try {
								mSsoHandler.authorize(new SinaOAuthUiListener());
							} catch (Exception e) {
								LogMgr.e(TAG, e);
								e.printStackTrace();
							}
						}
					}
				});
				
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
			break;
		case R.id.login_kw_layout:
			if (NetworkStateUtil.isAvaliable()) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
					@Override
					public void onClickConnnet() {
						// A new LoginKwItem is built on each click. Its init attaches its own
						// observer, so it and this item both receive login results while it is
						// open.
						LoginKwItem fragment = new LoginKwItem((LoginDialogFragment) getParent());
						fragment.setTitle("酷我账号登录");
						fragment.show(LoginRootItem.this);
					}
				});
				
			}else{
				ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
			}
			break;
		}
	}

	/**
	 * Detaching here balances the attach in init.
	 */
	public void onDestrory() {
		super.onDestrory();
		KeyBoardUtils.hideKeyboard(view);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO,userInfoObserver);
	}


	/** == 登陆返回值回调事件 == */
	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
		public void IUserInfoMgrObserver_OnLogin(boolean success, String msg,
				String type) {
			// Any successful result dismisses the parent dialog, whichever form started it,
			// because type is not checked on success. A failure shows msg as-is only when type is
			// "3RD"; other failures show nothing here.
			if (success) {
				// 成功
				ToastUtil.show(getActivity().getResources().
						getString(R.string.l_toast_login_succ));
				setLoginAfter("");
				LogMgr.e(TAG, "loginType"+ModMgr.getUserInfoMgr().getLoginType());
				getParent().dismiss();
			}else if(null!=type && type.equals("3RD")){
				//表示第三方登录 
				ToastUtil.show(msg);
			}
		}
	};
	
	
}
