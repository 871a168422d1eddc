/*
 * Runs QR-code login in two phases. getQrCode gets a token from requestToken, stores it, downloads
 * the QR image and decodes it into a bitmap. The caller then polls checkLogin with that token
 * until the code shows success, expiry or an error, and on success checkLogin passes the login
 * JSON to UserServiceHolder. loginType is fixed at 3, which selects the token-only URLs and the
 * "ret"-based reply format. Every request is a getSync with a 10-second timeout.
 */
package app.qrlogin;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http3.HttpSessionWrapper;
import app.log.LogManager;
import app.log4.CgiLog;
import app.user.LoginResultHandler;
import app.user.UserServiceHolder;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NativeRequestBuilder;
import cn.zenrevik.base.util.NetworkUtils;

import org.json.JSONObject;

public class QrLoginManager extends QrLoginBase {
	private final String tag ="ScanQrCodeMgr";
	/**
	 * Set by getQrCode when a token is obtained, and cleared once checkLogin sees a successful
	 * login.
	 */
	private String  token = null;
	private String ticket = null;
	/**
	 * Volatile so that a write from another thread is seen by checkLogin, which resets it at the
	 * start of each poll.
	 */
	private volatile boolean cancelled = false;
	private final int loginType = 3; // 登录方式，决定请求地址与结果解析方式

	public QrLoginManager() {
	}

	/**
	 * 获取临时token
	 * @return TokenResponse
	 */
	private TokenResponse requestToken() {
		// Spaces are stripped from the device model before it goes into the URL, e.g. "Pixel 7"
		// becomes "Pixel7".
		String model = Build.MODEL;
		if (model.contains(" ")) {
			model = model.replaceAll(" ", "");
		}

		String uid = DeviceUtils2.getAppUid();
		String channel = AppConfig.getChannelTag();
		String sid = AppConfig.getClientId();
		int versionCode = AppConfig.getVersionCode();

		String getTokenUrl ;
		 // Any loginType other than 3 or 1 throws here, outside the try, and getQrCode's catch
		 // turns that into code 2.
		 if (3 == loginType) {
			getTokenUrl = NativeRequestBuilder.getQrLoginTokenUrl(model, uid, channel, sid, versionCode);
		} else if (1 == loginType) {
			getTokenUrl = NativeRequestBuilder.getWxQrLoginTokenUrl(model, uid, channel, sid, versionCode);
		} else {
			throw new RuntimeException("ScanQrCodeMgr-syncRequestToken-null URL");
		}

		LogManager.info(tag,"getTokenUrl url:"+ getTokenUrl);

		TokenResponse response = new TokenResponse();
		HttpSessionWrapper http = new HttpSessionWrapper();
		http.setTimeout(10*1000L);
		HttpResult httpResult = http.getSync(getTokenUrl);

		try {
			String jsonStr = httpResult.getContent();
			int errcode = httpResult.code ;
			String errmsg = httpResult.message;
			response.httpCode = errcode;
			response.httpMessage = errmsg;

			// An empty body yields errorCode 3 with the HTTP status, e.g. "code: 404 Not Found". A
			// null httpResult fails at getContent and ends in the catch below.
			if (TextUtils.isEmpty(jsonStr)) {
				response.errorCode = 3;
				response.errorMessage = "code: " + errcode + " " + errmsg;
				LogManager.error(tag, "getQrCodeImage error jsonStr empty");
				return response;
			}

			JSONObject json = new JSONObject(jsonStr);
			if (1 == loginType) {
				int ret = json.optInt("status", -1);
				String msg = json.optString("msg");
				if ("succ".equalsIgnoreCase(json.optString("result"))) {
					response.success = true;
					response.token = json.optString("token");
					response.ticket = json.optString("ticket");
					response.qrUrl = json.optString("qrurl");
				} else {
					response.errorCode = 2;
					response.errorMessage = "code: " + ret + " " + msg;
					LogManager.error(tag, "getQrCodeImage error ret status:" + ret + "  message:" + msg);
				}
			} else {
				// A missing "ret" defaults to -1 and counts as a failure, giving errorCode 2; only
				// ret 0 sets success and the token.
				int ret = json.optInt("ret", -1);
				String msg = json.optString("msg");
				if (ret == 0) {
					response.success = true;
					response.token = json.optString("token");
				} else {
					response.errorCode = 2;
					response.errorMessage = "code: " + ret + " " + msg;
					LogManager.error(tag, "getQrCodeImage error ret code:" + ret + "  message:" + msg);
				}
			}
		} catch (Throwable e) {
			response.errorCode = 2;
			response.errorMessage = "解析异常" ;
			LogManager.error(tag, "getQrCodeImage error e:" + e.getMessage());
		}
		return response;
	}

	/**
	 * 检测手机登录结果
	 */
	@NonNull
	public LoginCheckResult checkLogin(String token) {
		LoginCheckResult result = new LoginCheckResult();
		// A null or empty token returns code 5 without any network request.
		if (TextUtils.isEmpty(token)) {
			result.setCode(5);
			result.setMessage("请先获取登录二维码");
			return result;
		}

		cancelled = false;

		HttpSessionWrapper http = new HttpSessionWrapper();
		String checkUrl ;
		http.setTimeout(10*1000L);
		if(1  == loginType) {
			checkUrl = NativeRequestBuilder.getWxQrCheckUrl(token, ticket);
		} else{
			checkUrl = NativeRequestBuilder.getQrCheckUrl(token, "?callback=callback");
		}
		LogManager.info(tag, "checkResult url:" + checkUrl);
		HttpResult httpResult =  http.getSync(checkUrl);
		// The request is logged before the cancel check, so cancelled polls are still reported.
		CgiLog.send(new CgiLog.CgiProperties("LOGIN").setHttpResult(httpResult).setContentType(14));
		// When cancelled, the unfilled result comes back with code 0 and no message.
		if(cancelled) return result;
		try {
			// A non-OK status or null body gives code 4 with "net error: message, code". A null
			// httpResult throws here and ends in the catch as code 4.
			if (!httpResult.isOk() || httpResult.getContent() == null){
				String errmsg = httpResult.message +", "+ httpResult.code;
				result.setCode(4);
				result.setMessage("net error: " + errmsg);
				LogManager.error(tag,"checkResult  error:" + errmsg);
			} else {
				String json = httpResult.getContent();
				LogManager.info(tag, "checkResult json:" + json);
				if (TextUtils.isEmpty(json)) {
					String errmsg = httpResult.message + httpResult.code;
					result.setCode(4);
					result.setMessage(errmsg);
					LogManager.error(tag, "checkResult  error:" + errmsg);
				} else if (json.startsWith("<HTML>")) {
					result.setCode(4);
					result.setMessage("数据异常");
					LogManager.error(tag, "checkResult error:数据异常");
				} else {
					// For callback({"ret":0}); the replaceFirst gives {"ret":0}); and the last
					// replaceAll turns the trailing "});" into "}", leaving {"ret":0}.
					String callLoginJson = json//去掉/*xx*/
							.replaceAll("\\/\\*[^(\\*\\/.*\\/\\*)]*\\*\\/", "")
							.replaceFirst("callback\\s*\\(\\s*\\{", "{")
							.replaceAll("\\}\\s*\\)\\;\\s*", "}");

					if (1 ==loginType) {
						LoginResultHandler.LoginResult loginResult = LoginResultHandler.checkScanWxQrResult(callLoginJson);
						switch (loginResult.resultCode) {
							case 200:  //登录成功
								this.token = null;
								UserServiceHolder.getInstance().onVipDataLoaded(loginResult.loginJson, true);
								result.setCode(1);
								result.setMessage("登录成功");
								break;
							case 1001:
								result.setCode(2);
								result.setMessage("等待确认");
								break;
							default:
								result.setCode(3);
								result.setMessage("二维码已失效");
								break;
						}
					} else {

						LoginResultHandler.LoginResult loginResult = LoginResultHandler.checkLoginJson(callLoginJson);
						// resultCode 0 means success and 1001 means awaiting confirmation; every
						// other value is reported as an expired code, 3.
						switch (loginResult.resultCode) {
							case 0:  //登录成功
								this.token = null;
								UserServiceHolder.getInstance().onVipDataLoaded(loginResult.loginJson, false);
								result.setCode(1);
								result.setMessage("登录成功");
								break;
							case 1001:
								result.setCode(2);
								result.setMessage("等待确认");
								break;
							default:
								result.setCode(3);
								result.setMessage("二维码已失效");
								break;
						}
					}
				}
			}
		}catch (Throwable e){
			result.setCode(4);
			result.setMessage("result null");
			LogManager.error(tag, "checkResult Throwable  e:" + e.getMessage());
		}

		return result;
	}

	/**
	 * 获取登录二维码
	 */
	@NonNull
	public QrCodeResult getQrCode() {
		QrCodeResult result = new QrCodeResult();

		// Without a network connection it returns code 1 before any request.
		if (!NetworkUtils.isNetworkAvailable()){
			result.setCode(1);
			result.setMessage("网络无连接");
			LogManager.error(tag, "getQrCodeImage error网络无连接");
			return result;
		}
		try {
			TokenResponse tokenInfo = requestToken();

			if (tokenInfo.success) {
				// token and ticket are stored only on success, so a failed request keeps the
				// previous pair.
				this.token = tokenInfo.token;
				this.ticket = tokenInfo.ticket;
			}else {
				// The token step's errorCode, 2 or 3, is passed through unchanged.
				result.setCode(tokenInfo.errorCode);
				result.setMessage(tokenInfo.errorMessage);
				return result;
			}

			HttpSessionWrapper http = new HttpSessionWrapper();
			String getQrCodeUrl ;
			http.setTimeout(10*1000L);
			http.setLogEnabled(false);
			if(1  == loginType) {
				getQrCodeUrl = NativeRequestBuilder.getWxQrImageUrl(tokenInfo.ticket);
			} else{
				getQrCodeUrl = NativeRequestBuilder.getQrImageUrl(this.token);
			}

			LogManager.info(tag,"getQrCode url:"+getQrCodeUrl);

			HttpResult httpResult = http.getSync(getQrCodeUrl);
			CgiLog.send(new CgiLog.CgiProperties("LOGIN").setHttpResult(httpResult).setContentType(14));

			// A missing or failed response, or one with no bytes, gives code 3 with the HTTP
			// message, or "CODE_IMAGE_ERROR" when there is no result at all.
			if (httpResult == null || !httpResult.isOk() || httpResult.data == null) {
				String errmsg = httpResult != null ? httpResult.message : "CODE_IMAGE_ERROR";
				result.setCode(3);
				result.setMessage("code: 3 " + errmsg);
				LogManager.error(tag, "getQrCodeImage error CODE_IMAGE_ERROR");
			} else {
				// decodeByteArray returns null for bytes that are not an image, so code 0 can come
				// with a null bitmap.
				result.setBitmap(BitmapFactory.decodeByteArray(httpResult.data, 0, httpResult.data.length));
				result.setToken(tokenInfo.token);
				result.setCode(0);
				result.setMessage("获取成功");
			}

		}catch (Throwable e){
			result.setCode(2);
			result.setMessage("解析异常");
			LogManager.error(tag, "getQrCodeImage error e:" + e.getMessage());
		}
		return result;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * Carries requestToken's outcome to getQrCode. When success is false, errorCode (2 or 3) and
	 * errorMessage say why, and token, ticket and qrUrl stay null.
	 */
	static class TokenResponse {
		boolean success = false;
		@Nullable  String token, ticket, qrUrl;
		int errorCode, httpCode;
		@Nullable	String errorMessage, httpMessage;
	}

}
