/*
 * Receives the WeChat SDK's answer to a share, shows it as a toast and closes. onCreate builds the
 * API object and hands the launching intent to handleIntent, which calls back onResp on this
 * activity; onResp maps the result code to rcode and rStr, shows the text and finishes.
 */
package cn.zenrevik.kwmusiccar.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.ToastUtil;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private static final String TAG = "WXEntryActivity";

	/**
	 * Set by onResp: -1 for denied or any unknown code, -2 for a cancel, 1 for success.
	 */
	private int rcode = -1;
	private String rStr = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogMgr.i("分享", "the result is:" + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:	//认证失败
			rcode = -1;
			rStr = "认证失败";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
			rcode = -2;
			rStr = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_OK://分享成功
			rcode = 1;
			rStr = "分享成功";
			break;
		// Any code other than the three handled ones, including other SDK errors, counts as an
		// unknown error.
		default:
			rcode = -1;
			rStr = "未知错误";
			break;
		}
		ToastUtil.show(rStr);
		// Finishing right after the toast keeps this callback screen from staying on top of the
		// app.
		finish();
	}


}
