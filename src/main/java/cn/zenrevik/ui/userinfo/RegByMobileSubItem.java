/*
 * Drives a two-step phone-number registration page inside the login dialog. Step one checks the
 * phone number and a 5-character SMS code against a remote endpoint, and step two collects
 * nickname and password. The constructor shows step one and starts a 60-second countdown that
 * keeps the "request code again" button disabled. The verify and re-send requests share one
 * IHttpNotify callback set, which tells them apart by the static httpType tag written just before
 * each request. A successful verify reveals step two, whose submit passes the saved mobile, token
 * and code to the user-info module; the result comes back through the attached
 * UserInfoMgrObserver.
 */
package cn.zenrevik.ui.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as listener for clicks, focus changes, the save-password checkbox and both HTTP callbacks,
 * so every UI and network event for this page comes back into this one object.
 */
public class RegByMobileSubItem extends UserInfoBaseItem implements View.OnClickListener,
            View.OnFocusChangeListener,
            AutoCompleteEmailEdit.OnTextChangeListener, CompoundButton.OnCheckedChangeListener, IHttpNotify {
    private View view;
	private static final String TAG = "RegByMobileSubItem";
    private RelativeLayout regStep1 = null;
    private RelativeLayout regStep2 = null;
    private EditText regCode = null;
    private TextView txtCheckCodeBtn = null;
    private TextView reGetVerCodeBtn = null;
    private TextView txtRegBtn = null;
	private EditText inputPassword = null;
    private EditText inputNickName = null;
    /**
     * Token that goes with the SMS code. It comes from the "savedTm" bundle entry and is replaced
     * by the "msg" field of each successful re-send response, so a verify always uses the latest
     * token.
     */
    private String savedTm = null;
    private String savedMobile = null;
    /**
     * Code that passed checkCode at the step-one submit. It is kept so the step-two registration
     * can send it with the mobile and token.
     */
    private String savedCode = null;
    /**
     * Copied from the checkbox at submit time and written to config only when registration
     * succeeds.
     */
    private boolean isSavedPassword = true;
    /**
     * Tag for the request in flight, "vertify" or "getcode". The HTTP callbacks branch on it, so
     * it must be set before getAsync is called. Being static, it is shared by every instance of
     * this class.
     */
    private static String httpType = "";
    private EditText regEditPhone = null;
    private RelativeLayout clearMobile = null;
    private TextView mobileErrTip = null;
    private TextView mobileErrNotice = null;
    
    private RelativeLayout clearNickName = null;
    private TextView nicknameErrTip = null;
    private TextView nicknameErrNotice = null;
    
    private RelativeLayout clearPassword = null;
    private TextView passwordErrTip = null;
    private TextView passwordErrNotice = null;
    
    private RelativeLayout clearVercode = null;
    private TextView vercodeErrTip = null;
    private TextView vercodeErrNotice = null;
    
    private CheckBox isSavePass = null;
    private TextView protocal = null;
	/**
	 * Seconds left on the re-send countdown, run by mHandler. It starts at 60 and goes back to 60
	 * when the countdown ends.
	 */
	private int mSecond;
	private boolean isSend = false;
	private String retType = "";
    /**
     * The bundle may carry "mobile_num" and "savedTm" from the page that sent the first SMS. init
     * reads them, so mBundle must be assigned before init runs.
     */
    public RegByMobileSubItem(LoginDialogFragment parent, Bundle args) {
        super(parent, R.layout.register_by_mobile_sub1);
        mBundle = args;
        // mHandler and userInfoObserver are field initializers, so they already exist here (they
        // run after super and before this body), which init needs.
        init(getView());
    }

    private void init(View v) {
        view = v;
        // Registered here and detached in onDestrory, so registration and login results reach this
        // page only while it is alive.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);

        if (mBundle != null) {
        	savedMobile = mBundle.getString("mobile_num");
        	savedTm = mBundle.getString("savedTm");
        }

        regEditPhone = ((EditText) v.findViewById(R.id.register_phone_edit));
        // Prefills the phone field with the number from the bundle. Setting the text fires the
        // type-0 watcher, so an invalid or empty value shows the phone error at once.
        regEditPhone.setText(savedMobile);
        
        protocal = (TextView)v.findViewById(R.id.tv_phone_protocol);
        
        regStep1 = (RelativeLayout) v.findViewById(R.id.register_mobile_layout1);
        regStep2 = (RelativeLayout) v.findViewById(R.id.register_mobile_layout2);
        
        regCode = (EditText)v.findViewById(R.id.register_edit_vercode);
        txtCheckCodeBtn = (TextView) v.findViewById(R.id.register_tv_do_submit);
        reGetVerCodeBtn = (TextView) v.findViewById(R.id.register_tv_get_vercode_again);
        txtRegBtn = (TextView) v.findViewById(R.id.register_tv_phone_doregist);
        
        inputPassword = (EditText) v.findViewById(R.id.register_phone_edit_password);
        inputNickName = (EditText) v.findViewById(R.id.register_phone_edit_nickname);
        
        clearMobile = (RelativeLayout) v.findViewById(R.id.tv_clear_phone);
        mobileErrTip = (TextView) v.findViewById(R.id.tv_phone_err_tip);
        mobileErrNotice = (TextView) v.findViewById(R.id.tv_phone_err_notice);
        
        clearVercode = (RelativeLayout) v.findViewById(R.id.tv_clear_captcha);
        vercodeErrTip = (TextView) v.findViewById(R.id.tv_captcha_err_tip);
        vercodeErrNotice = (TextView) v.findViewById(R.id.tv_captcha_err_notice);
        
        clearNickName = (RelativeLayout) v.findViewById(R.id.tv_clear_nick);
        
        nicknameErrTip = (TextView) v.findViewById(R.id.tv_nick_err_tip);
        nicknameErrNotice = (TextView) v.findViewById(R.id.tv_nick_err_notice);
        
        clearPassword = (RelativeLayout) v.findViewById(R.id.tv_clear_pwd);
        passwordErrTip = (TextView) v.findViewById(R.id.tv_pwd_err_tip);
        passwordErrNotice = (TextView) v.findViewById(R.id.tv_pwd_err_notice);
        
        isSavePass = ((CheckBox) v.findViewById(R.id.mobile_regist_cb_password));
        // Defaults to remembering the password; isSavedPassword reads it again only at the
        // step-two submit.
        isSavePass.setChecked(true);
        
        // Step two stays hidden until the verify response reports "succ".
        regStep1.setVisibility(View.VISIBLE);
        regStep2.setVisibility(View.GONE);

        // Each field gets a Watcher whose type picks its branch: 0 phone, 1 nickname, 2 password,
        // 3 code. The focus listener runs the full check when the field is left.
        regEditPhone.setOnFocusChangeListener(this);
        regEditPhone.addTextChangedListener(new Watcher(0));
        
        regCode.setOnFocusChangeListener(this);
        regCode.addTextChangedListener(new Watcher(3));
        
        inputNickName.setOnFocusChangeListener(this);
        inputNickName.addTextChangedListener(new Watcher(1));
        
        inputPassword.setOnFocusChangeListener(this);
        inputPassword.addTextChangedListener(new Watcher(2));

        txtCheckCodeBtn.setOnClickListener(this);
        reGetVerCodeBtn.setOnClickListener(this);
        txtRegBtn.setOnClickListener(this);
        isSavePass.setOnCheckedChangeListener(this);
        
        clearMobile.setOnClickListener(this);
        clearVercode.setOnClickListener(this);
        clearNickName.setOnClickListener(this);
        clearPassword.setOnClickListener(this);
        protocal.setOnClickListener(this);
        
        // Starts the countdown right away, because an SMS has already been sent when this page
        // opens.
        initThisPage();
    }

    /**
     * Resets the counter and queues the first tick at once. It is called on open and again after
     * each successful re-send, which restarts the 60-second wait.
     */
    public void initThisPage() {
	    mSecond = 60;
	    mHandler.sendEmptyMessage(MSG_REGMOBILE_BTN);        	
    }
    
    /**
     * Updates the error and clear-button views while the user types. It validates only lightly
     * here; the full checks run on focus loss and on submit.
     */
    public class Watcher implements TextWatcher {
        private int mType = 0;

        public Watcher(int type) {
            mType = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            switch (mType) {
                case 0:
                    // checkNum needs at least one digit, so an empty field also shows this error.
                    // For example, "138a" shows the notice and "13800138000" hides it and shows
                    // the clear button. This branch never hides the clear button.
                    if (str.length() > 11 || !checkNum(str)) {
                    	mobileErrNotice.setText("应为11位数字");
                    	mobileErrTip.setVisibility(View.VISIBLE);
                    	mobileErrNotice.setVisibility(View.VISIBLE);                    	                    	
                    } else if (!TextUtils.isEmpty(str)) {
                    	mobileErrTip.setVisibility(View.GONE);
                    	clearMobile.setVisibility(View.VISIBLE);
                    	mobileErrNotice.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                	// An empty field hides only the clear button. Any error notice already shown
                	// stays until text is typed again.
                	if (!TextUtils.isEmpty(str)) {
                		clearNickName.setVisibility(View.VISIBLE);
                		nicknameErrTip.setVisibility(View.GONE);
                		nicknameErrNotice.setVisibility(View.GONE);
                	} else {
                		clearNickName.setVisibility(View.GONE);
                	}
                	break;
                case 2:
                	if(!TextUtils.isEmpty(str)) {
                		clearPassword.setVisibility(View.VISIBLE);
                		passwordErrTip.setVisibility(View.GONE);                		
                		passwordErrNotice.setVisibility(View.GONE);
                	} else {
                		clearPassword.setVisibility(View.GONE);
                	}
                	break;
                case 3:
                	if(!TextUtils.isEmpty(str)) {
                		clearVercode.setVisibility(View.VISIBLE);
                		vercodeErrTip.setVisibility(View.GONE);
                		vercodeErrNotice.setVisibility(View.GONE);
                	} else {
                		clearVercode.setVisibility(View.GONE);
                	}
                	break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        System.out.println("ys:|" + v.getId());
        switch (v.getId()) {
            // Each network action first checks connectivity. It then does its work inside the
            // callback given to WifiLimitHelper.showLimitDialog, so nothing is sent unless that
            // helper invokes onClickConnnet.
            case R.id.register_tv_phone_doregist:          // 提交注册
                if(!NetworkStateUtil.isAvaliable()){
                    ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
                	return;
                }
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
		                String nickname = inputNickName.getText().toString().trim();
		                String password = inputPassword.getText().toString();
		                // Both checks run only if the nickname passes, because && stops at the
		                // first false. The password error therefore appears only after the
		                // nickname is valid.
		                if (checkNickname(nickname) && checkPassword(password)) {
		                	KeyBoardUtils.hideKeyboard(view);
		                	showProcess("注册中...");
		                	isSavedPassword = isSavePass.isChecked();
		                	// The "reg_mobile" tags let userInfoObserver react only to
		                	// registration and login results started from this page.
		                	setType("reg_mobile");
		                	setLoginAfter("reg_mobile");
		                    // Uses the mobile, token and code saved at the step-one verify, not
		                    // the current field contents.
		                    ModMgr.getUserInfoMgr().signByMobile(
		                    		new UserInfo(savedMobile,password,nickname,savedTm,savedCode));        		                                    		  

		                }
                    }
                });
                break;

            case R.id.register_tv_do_submit: //点击提交验证码
            	if(!NetworkStateUtil.isAvaliable()){
                    ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
            		return;
            	}
            	WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
		            	String tmpCode =  regCode.getText().toString().trim();
		            	String tmpMobile = regEditPhone.getText().toString().trim();
		            	
		                // Checks the code before the mobile, so when the code is wrong the phone
		                // field is not re-checked on this click.
		                if (checkCode(tmpCode) && checkMobile(tmpMobile)) {  
		                	KeyBoardUtils.hideKeyboard(view);
		                	showProcess("校验中...");
		                	// The mobile and code are saved before the request, so step two can
		                	// reuse them once the server accepts the code.
		                	savedCode = tmpCode;
		                	savedMobile = tmpMobile;
		                	VertifyCode(savedMobile,savedTm,tmpCode);
		                }			                		            	
                    }
                });
                    break;
                    
            case R.id.register_tv_get_vercode_again: //点击重新获取验证码
            	if(!NetworkStateUtil.isAvaliable()){
                    ToastUtil.show(getActivity().getResources().getString(R.string.network_no_available));
            		return;
            	} 
            	WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {                        
		                KeyBoardUtils.hideKeyboard(view);                    	
		            	// Re-sends to savedMobile, the number from the bundle or from the last
		            	// step-one submit, not to the current field text.
		            	getVercodeAgain();            		                        
                    }
                });
                    break;
                
            case R.id.tv_clear_phone:
                regEditPhone.setText("");
                break;
                
            case R.id.tv_clear_captcha:
            	regCode.setText("");
            	break;
            case R.id.tv_clear_nick:
            	inputNickName.setText("");
                break;
            case R.id.tv_clear_pwd:
                inputPassword.setText("");
                break;
            case R.id.tv_phone_protocol:
            	// Opens the protocol page as a new item owned by the same parent dialog.
            	ProtocolItem protocal = new ProtocolItem(getParent());
            	protocal.show(this);        	
        }        	    	
    }

    /**
     * Requires exactly 5 characters and does not check that they are digits. On success it shows
     * the clear button and hides any code error.
     */
    private boolean checkCode(String code) {
    	boolean isok =false;
    	if (TextUtils.isEmpty(code) || code.length() != 5) {
    		vercodeErrNotice.setText("请输入5位的验证码");
    		vercodeErrTip.setVisibility(View.VISIBLE);
    		vercodeErrNotice.setVisibility(View.VISIBLE);
    	} else {
    		clearVercode.setVisibility(View.VISIBLE);
    		vercodeErrTip.setVisibility(View.GONE);
    		vercodeErrNotice.setVisibility(View.GONE);
    		isok = true;
    	}
    	return isok;
    }
    
    /**
     * Both failure cases show the same notice, and only the empty case also hides the clear
     * button. The number rule itself is left to StringUtils.isMobile.
     */
    private boolean checkMobile(String mobile) {
    	boolean isok =false;
    	if (TextUtils.isEmpty(mobile)) {
    		mobileErrNotice.setText("输入的手机号不正确");
    		clearMobile.setVisibility(View.GONE);
    		mobileErrTip.setVisibility(View.VISIBLE);
    		mobileErrNotice.setVisibility(View.VISIBLE);
    	} else if (!StringUtils.isMobile(mobile)) {
    		mobileErrNotice.setText("输入的手机号不正确");
    		mobileErrTip.setVisibility(View.VISIBLE);
    		mobileErrNotice.setVisibility(View.VISIBLE);
    	} else {
    		mobileErrTip.setVisibility(View.GONE);
    		mobileErrNotice.setVisibility(View.GONE);
    		isok = true;
    	}
    	return isok;
    }
    
    /**
     * Takes the trimmed nickname from both callers. It accepts 2 to 16 characters: "a" fails and
     * "ab" passes.
     */
    private boolean checkNickname(String nickname) {
    	boolean isok = false;
    	if (TextUtils.isEmpty(nickname)) {
    		nicknameErrNotice.setText("昵称应为2-16位");
    		nicknameErrTip.setVisibility(View.VISIBLE);
    		nicknameErrNotice.setVisibility(View.VISIBLE);
    	} else if (nickname.length() < 2 || nickname.length() > 16) {
    		nicknameErrNotice.setText("昵称应为2-16位");
    		clearNickName.setVisibility(View.VISIBLE);
    		nicknameErrTip.setVisibility(View.VISIBLE);
    		nicknameErrNotice.setVisibility(View.VISIBLE);
    	} else if (nickname.toLowerCase().contains("tunebox") || nickname.contains("乐盒")){
    		nicknameErrNotice.setText("昵称中包含敏感词汇");
    		clearNickName.setVisibility(View.VISIBLE);
    		nicknameErrTip.setVisibility(View.VISIBLE);
    		nicknameErrNotice.setVisibility(View.VISIBLE);
    	} else {
    		clearNickName.setVisibility(View.VISIBLE);
    		nicknameErrTip.setVisibility(View.GONE);
    		nicknameErrNotice.setVisibility(View.GONE);
    		isok = true;
    	}
    	return isok;
    }
    
    /**
     * Checks the untrimmed password for 6 to 16 characters, so spaces count toward the length:
     * five letters plus one space passes.
     */
    private boolean checkPassword(String password) {
    	boolean isok = false;
    	if (TextUtils.isEmpty(password)) {
    		passwordErrNotice.setText("请输入密码");
    		passwordErrTip.setVisibility(View.VISIBLE);
    		passwordErrNotice.setVisibility(View.VISIBLE);
    	} else if (password.length() < 6) {
    		passwordErrNotice.setText("密码不能少于6位");
    		clearPassword.setVisibility(View.VISIBLE);    		
    		passwordErrTip.setVisibility(View.VISIBLE);
    		passwordErrNotice.setVisibility(View.VISIBLE);
    	} else if (password.length() > 16) {
    		passwordErrNotice.setText("密码不能超过16位");
    		clearPassword.setVisibility(View.VISIBLE);
    		passwordErrTip.setVisibility(View.VISIBLE);
    		passwordErrNotice.setVisibility(View.VISIBLE);
    	} else {
			clearPassword.setVisibility(View.VISIBLE);
    		passwordErrTip.setVisibility(View.GONE);
    		passwordErrNotice.setVisibility(View.GONE);
    		isok = true;
    	}
    	return isok;
    }

    /**
     * Matches only strings made entirely of digits, with at least one. Length is checked by the
     * caller.
     */
    private boolean checkNum(String str) {

        String regex = "^[0-9]\\d*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Runs the same check as submit when a field loses focus, so errors show before the user
     * presses a button.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_phone_edit:
            	if (!hasFocus) {
            		checkMobile(regEditPhone.getText().toString());
            	}
                break;                
            case R.id.register_edit_vercode:
            	if (!hasFocus) {
            		checkCode(regCode.getText().toString());
            	}
                break;                
            case R.id.register_phone_edit_nickname:
            	if (!hasFocus) {
            		checkNickname(inputNickName.getText().toString().trim());
            	}
                break;
            case R.id.register_phone_edit_password:
            	if (!hasFocus) {
            		checkPassword(inputPassword.getText().toString());
            	}
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChange(String str) {

    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

    }

    // 校验验证码
    public void VertifyCode(String mobile, String ctm, String vcode){
    	// Builds the verify query from mobile, token and code; the JSON reply is handled in
    	// IHttpNotifyFinish under the "vertify" tag.
    	String VERTIFY_MOBILE_URL = "http://i.userapi.example/US/2014/api/sign_mobile_sms.jsp";
    	StringBuilder sb = new StringBuilder();
    	sb.append(VERTIFY_MOBILE_URL).append("?mobile=").append(mobile).append("&tm=")
	        .append(ctm).append("&code=").append(vcode);
    	
        String url = sb.toString();
        LogMgr.e(TAG, "URL_CODE_CHECK:" + url);
        // isSend is cleared just before it is tested, so the block below runs on every call.
        isSend = false;
        if (!isSend) {
            if (url != null) {
                LogMgr.d(TAG, "begin handle url:" + url);
                // The tag must be set before the request starts, because IHttpNotifyStart reads it
                // to pick the progress text.
                httpType = "vertify";
                isSend = true;
                HttpSession session = new HttpSession();
                // Gives the request 20000 ms, that is 20 seconds, before the session reports a
                // failure.
                session.setTimeout(20000L);
                session.getAsync(url, this);                
            }
        }
    }
    
    // 重新获取验证码
    public void getVercodeAgain(){
    	String GET_VERCODE_URL = "http://i.userapi.example/US/2014/api/send_sms.jsp";
    	// Only the mobile goes in the query; the reply's "msg" becomes the new token.
    	String url = GET_VERCODE_URL + "?mobile=" + savedMobile;
        isSend = false;
        if (!isSend) {
            if (url != null) {
                LogMgr.d(TAG, "begin handle url:" + url);
                httpType = "getcode";
                isSend = true;
                HttpSession session = new HttpSession();
                session.setTimeout(20000L);
                session.getAsync(url, this); 
            }
        }
    }

    /* IHttpNotify */
    @Override
    public void IHttpNotifyStart(HttpSession session, int totalSize, HttpResult result) {
    	// Shows a progress message that depends on which request started; any other tag shows
    	// nothing.
    	if(httpType.equals("getcode")){
    		showProcess("正在获取验证码...");
    	}else if(httpType.equals("vertify")){
    		showProcess("验证中...");
    	}
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalSize, int readSize, byte[] data,
                                    int position) {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        // Clears the progress and the in-flight flag before parsing, so they are reset whatever
        // the reply says.
        hideProcess();
        isSend = false;
        if(httpType.equals("getcode")){
        	if ((result != null) && result.isOk() && result.dataToString() != null) {
	    		// Removes CRLF pairs before JSON parsing. The reply is read as a flat map with
	    		// "result" ("succ" or "fail"), "msg" and "enum" keys.
	    		String vInfo = result.dataToString().replaceAll("\r\n", "");
	        	Map<String,String> map = JsonUtils.jsonToMap(vInfo);
	        	LogMgr.e(TAG, map.get("result") + "  " + map.get("msg"));	
	        	if(map.get("result") != null && map.get("result").equals("succ")){
	    			ToastUtil.show("验证码已发送，请注意查收...");
	    			LogMgr.e(TAG, "再次获取返回结果：" + map.get("msg"));
	    			// On a successful re-send the server puts the new token in "msg". It replaces
	    			// savedTm and the countdown starts again from 60.
	    			savedTm = map.get("msg");
	    			initThisPage();
	    		}else if("fail".equals(map.get("result"))){
	    			String msg = map.get("msg");
	    			String errtype = map.get("enum");
	    			// The "enum" field picks the reaction: "7" shows the server message in a tip
	    			// dialog, "3" offers to request again, and any other value shows the message
	    			// as a toast.
	    			if(errtype.equals("7")){
	    				if (getActivity() != null) {
		            		DialogFragmentUtils.showTipDialog((FragmentActivity) getActivity(), 
		            				"乐盒提示", msg, "确定", "取消", null, null);
            	        }
	    			}else if(errtype.equals("3")){ //提示重新获取验证码
	    				// Repeats getVercodeAgain only when the dialog reports button -1.
	    				if (getActivity() != null) {
		            		DialogFragmentUtils.showTipDialog((FragmentActivity)getActivity(), "乐盒提示",
			        				"获取失败，请重新获取", getActivity().getString(R.string.l_login),
			        				getActivity().getString(R.string.c_cancel), new BaseDialogFragment.OnClickListener() {
		            			
			        					@Override
			        					public void onClick(BaseDialogFragment dialog, int button) {
			        						if ((button == -1) &&
			        								(button == -1)) {
			        							getVercodeAgain();			        									        								
			        						} 
			        					}
			        				}, null);
            	        }
	    			}else{
	    				ToastUtil.show(msg);
	    			}
	    		}			        	
	    	}else{		                	
                // Runs when there is no result, it is not OK, or it has no text; a "succ" or
                // "fail" reply never reaches here.
                ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
            }   	
        }else if(httpType.equals("vertify")){
        	if ((result != null) && result.isOk() && result.dataToString() != null) {
	    		String vInfo = result.dataToString().replaceAll("\r\n", "");
	    		Map<String,String> map = JsonUtils.jsonToMap(vInfo);
	        	
	    		// A good code swaps step one for step two. Nothing else changes, since the mobile
	    		// and code were saved at submit.
	    		if(map.get("result") != null && map.get("result").equals("succ")){
	    			regStep1.setVisibility(View.GONE);
	                regStep2.setVisibility(View.VISIBLE);
	    		}else if("fail".equals(map.get("result"))){
	    			String msg = map.get("msg");
	    			String errtype = map.get("enum");
	    			// Codes "4" and "5" put the server message under the code field. Any other
	    			// "fail" code shows it as a toast.
	    			if(errtype.equals("5") || errtype.equals("4")){
	    				vercodeErrNotice.setText(msg);
	    				vercodeErrTip.setVisibility(View.VISIBLE);
	    				vercodeErrNotice.setVisibility(View.VISIBLE);
	    			} else {
	    			    ToastUtil.show(msg);
                    }
	    		} 			        	
	    	}else{  		                	
           	 	ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
            }    	
        }    	    	
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        // Clears the progress and the in-flight flag just as a finished request does, then shows a
        // generic service error.
        hideProcess();
        ToastUtil.show("服务异常，请稍后重试");
        LogMgr.w(TAG, "http async get failed");
        isSend = false;
    }
    
	@Override
	public void onDestrory() {
		// Detaches the observer attached in init, so no later registration or login result reaches
		// this page.
		super.onDestrory();
        KeyBoardUtils.hideKeyboard(view);        
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
    }
	
	// 手机号注册后登陆异常跳转到登录页
	BaseDialogFragment.OnClickListener toKuwoLogin = new BaseDialogFragment.OnClickListener() {
		// Closes the dialog and sends the parent to its login page, so the user can sign in with
		// the new account.
		@Override
		public void onClick(BaseDialogFragment dialog, int button) {
			dialog.dismiss();
			((LoginDialogFragment)getParent()).jumpToKuwoLogin();
		}
	};
	
	/**
	 * Shows a login-error dialog whose confirm button moves to the login page; it does nothing
	 * once the page is detached from its activity.
	 */
	public void LoginExcepAfterWhich(String msg) {
		if (getActivity() != null) {
    		DialogFragmentUtils.showTipDialog((FragmentActivity)getActivity(), "登陆异常",
    				msg, "确定",	"取消", toKuwoLogin, null);
        }
	}
	
	/**
	 * Declared down here but assigned in the constructor; its null initializer runs before the
	 * constructor body sets it.
	 */
	private Bundle mBundle = null;	
    private static final int MSG_REGMOBILE_BTN = 1;
    
	/**
	 * Runs the re-send countdown on the main thread, one message per second.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case MSG_REGMOBILE_BTN:
            		try {
            			// Each tick disables the button, shows the seconds left, counts down one
            			// and schedules the next tick in 1000 ms.
            			if (mSecond > 0) {
            				timeCalulating();
            				String text = getActivity()
            						.getResources()
            						.getString(R.string.btn_update_notice,
            								mSecond);
            				reGetVerCodeBtn.setText("(" + text + ")" + "重新获取");
            				mSecond--;
            				mHandler.sendEmptyMessageDelayed(MSG_REGMOBILE_BTN, 1000);
            			}
            			// For the tick that shows 1, mSecond drops to 0, so the same tick restores
            			// the button, drops the tick just queued and resets the counter to 60. The
            			// "1" is replaced at once by the resume text.
            			if (mSecond == 0) {
            				resumeBtn();
            				mHandler.removeMessages(MSG_REGMOBILE_BTN);
            				mSecond = 60;
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		break;
            	default :
            		break;
            }
        }
    };

    public void timeCalulating() {
    	reGetVerCodeBtn.setBackgroundResource(R.drawable.tv_wait_loading);
    	// Alpha 178 of 255 makes the white text about 70 percent opaque while the button is
    	// disabled.
    	reGetVerCodeBtn.setTextColor(Color.argb(178, 255, 255, 255));
    	reGetVerCodeBtn.setClickable(false);
	}

	/**
	 * Brings back the re-send label, style, black text and clickability after the countdown ends.
	 */
	public void resumeBtn() {
		reGetVerCodeBtn.setText("重新获取验证码");
    	reGetVerCodeBtn.setBackgroundResource(R.drawable.btn_faile_selector);
    	reGetVerCodeBtn.setTextColor(Color.rgb(0, 0, 0));
    	reGetVerCodeBtn.setClickable(true);
	}
    
	/**
	 * Receives results from the user-info module. The page tags let it ignore results started by
	 * other pages.
	 */
	private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnReg(boolean isSuccess, String desc, String img) {        	
            // The type was set to "reg_mobile" at submit, so other registration results are
            // ignored here.
            retType = getType();
            if (retType.equals("reg_mobile")){
                hideProcess();
                LogMgr.e(TAG, "MSG:" + desc);
                // Only on success is the remember-password choice saved. A network error or any
                // other failure shows a toast instead.
                if (isSuccess) {
                	// 保存"记住密码"选项
                	ConfMgr.setBoolValue("", "login_save_password", isSavedPassword, false);
                } else if ("网络错误".equals(desc)) {
                    ToastUtil.show(getActivity().getResources().getString(R.string.network_connect_timeout));
                } else {
                    ToastUtil.show(getActivity().getResources().getString(R.string.r_toast_syserr));
                }
            } 
        }

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String desc,
                String img) {
            // Reacts only to failed logins: a page tag of "reg_mobile" opens the login-error
            // dialog.
            String loginAfter = getLoginAfter();
            if(!isSuccess){
            	if (loginAfter.equals("reg_mobile")) {
                	LoginExcepAfterWhich("手机号注册后登陆异常，请重新登录");
            	} 
            	// The tag is cleared after any failed login, so a later failure does not show the
            	// dialog again.
            	setLoginAfter("");
            }
        	
        }
    }; 
}
