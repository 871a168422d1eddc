/*
 * Turns login server responses into a logged-in UserInfo, publishes it and saves it. Responses
 * arrive as an HttpResult whose body is decrypted and flattened into a string map (parseResult2),
 * or as a JSON object from one of two QR-scan flows. Every outcome ends in onLoginResult2, which
 * notifies BaseRequest listeners and, for auto logins, decides whether to raise an error on
 * UserServiceHolder. Failure paths build a key=value error description from the response map, the
 * inherited logoutType and the fields set by start(). The entry methods assert they run on the
 * main thread, so the shared fields are read and written without locking.
 */
package app.user;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bean.PagedInfo;
import app.log.LogFilter;
import user.BaseRequest;
import app.log.LogManager;
import app.log2.LogReporter;
import app.player5.ServiceHub;
import app.config2.PreferenceStore;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.sevicelevel.bean.LoginLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DecryptUtils;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorCode.LoginErrorCode;
import cn.zenrevik.unkeep.mod.userinfo.UserInfoDataRWHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Parses login results.
 */
public class LoginResultHandler extends BaseLoginRequest {

	static final String TAG = "LoginResultHandler";

	/**
	 * Set only by start(); read only when an error description is built for logoutType 8 or 15.
	 */
	private String mAppId;

	/**
	 * Token login: keeps the app id, the token and the key (UUID) the request was sent with, for
	 * the error report.
	 */
	public void start(String appId, String token, String key) {
		this.mAppId = appId;
		// The key ends up in the inherited captcha field, which buildErrorDescWithHttp appends as
		// &UUID= when logoutType is 15.
		this.sessionKey = token;
		this.captcha = key;
	}

	public LoginResultHandler(UserInfo loginrUserInfo, int nLoginType) {
		super(loginrUserInfo, nLoginType);
		LogManager.info(TAG, "LOGIN---LoginResultHandler-actType:" + nLoginType);
	}

	/**
	 * value不为空时，将前缀和value一起添加到StringBuilder中去
	 */
	private static void appendIfNotEmpty(StringBuilder sb, String prefix, @Nullable String value) {
		// A null builder is logged and skipped rather than thrown, so the caller's description
		// just lacks this field.
		if (sb == null) {
			LogManager.error(TAG, "appendIfValueNotEmpty, sb is null");
			return;
		}
		// Null or empty values add nothing, not even the prefix, so the output never contains a
		// bare "&MSG=".
		if (!TextUtils.isEmpty(value)) {
			sb.append(prefix);
			sb.append(value);
		}
	}

	/**
	 * 检查服务器返回的登录的json数据
	 * （主要是检查服务器返回的结果码，因服务器会在json中包装了API接口的结果码）
	 */
	@NonNull
	public static LoginResult checkLoginJson(String rspJson) {
		// Example: {"ret":0,"sid":"a","userInfo":{}} gives resultCode 0 with loginJson set. The
		// same object without "sid" gives -1. Text that is not JSON also gives -1. Any other ret,
		// such as 5, is returned unchanged with loginJson null.
		LogManager.debug(TAG, "LOGIN---LoginResultHandler-checkJsonState-json:" + rspJson);
		LoginResult ret = new LoginResult();

		JSONObject jsonObj = null;
		// A parse failure is swallowed; jsonObj stays null, which leads to resultCode -1 below.
		try {
			jsonObj = new JSONObject(rspJson);
		} catch (Exception e) {
		}

		JSONObject userInfoNode = null;
		int resultCode = -1;
		if (jsonObj != null) {
			userInfoNode = jsonObj.optJSONObject("userInfo");
			// A missing "ret" defaults to -1, the same code used for every failure here.
			resultCode = jsonObj.optInt("ret", -1);
		}

		// The sid is read from the top level here, while the WeChat check reads it inside "date".
		// loginJson is non-null only when resultCode ends up 0.
		if (jsonObj != null && resultCode == 0 && userInfoNode != null) {
			String sid = jsonObj.optString("sid");
			if (!TextUtils.isEmpty(sid)) {
				ret.loginJson = jsonObj;
			} else {
				resultCode = -1;
			}
		} else if (jsonObj != null && resultCode == -1) {
			// 此处获取错误信息
			String msg = jsonObj.optString("msg");
			TextUtils.isEmpty(msg);
		}
		ret.resultCode = resultCode;
		return ret;
	}


	/**
	 * 检查通过微信扫码登录，服务器返回的json数据
	 * （主要是检查服务器返回的结果码，因服务器会在json中包装了API接口的结果码）
	 */
	@NonNull
	public static LoginResult checkScanWxQrResult(String rspJson) {
		// This path counts status 200 as success and 500 as the error status, and keeps the user
		// data under "date" rather than "userInfo".
		LogManager.debug(TAG, "LOGIN---LoginResultHandler-checkScanWxQRResult-json:" + rspJson);
		LoginResult ret = new LoginResult();

		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(rspJson);
		} catch (Exception e) {
		}

		JSONObject userInfoNode = null;
		int resultCode = -1;
		if (jsonObj != null) {
			// "date" may be a nested object or a string that holds JSON. If it is missing,
			// optString gives "", new JSONObject("") throws, and the node stays null.
			userInfoNode = jsonObj.optJSONObject("date");
			resultCode = jsonObj.optInt("status", -1);

			// date也可能是个json字符串
			if (userInfoNode == null) {
				String innerJsonStr = jsonObj.optString("date");
				try {
					userInfoNode = new JSONObject(innerJsonStr);
				} catch (Exception e) {
				}
			}
		}

		// Example: {"status":200,"date":"{\"sid\":\"x\"}"} yields 200 with loginJson set to the
		// outer object, not to the inner date object.
		if (jsonObj != null && resultCode == 200 && userInfoNode != null) {
			String sid = userInfoNode.optString("sid");
			if (!TextUtils.isEmpty(sid)) {
				ret.loginJson = jsonObj;
			} else {
				resultCode = -1;
			}
		} else if (jsonObj != null && resultCode == 500) {
			// 此处获取错误信息
			String msg = jsonObj.optString("msg");
			if (TextUtils.isEmpty(msg)) {
				msg = jsonObj.optString("result");
			}
			TextUtils.isEmpty(msg);
		}
		ret.resultCode = resultCode;
		return ret;
	}

	/**
	 * 向userInfo对象中填充vip数据
	 */
	private void fillVipInfo(Map<String, String> reponseMap, boolean isAutoLoginAction, UserInfo userInfo) {
		// A field is copied only when its map value passes StringUtils.isNumeric. Otherwise the
		// PagedInfo default is kept; for example, vip_lev "3" sets total to 3, but "abc" leaves it
		// unset.
		LogManager.info(TAG, "LOGIN---LoginResultHandler-fillUpVipInfo()");
		if (!TextUtils.isEmpty(reponseMap.get("isNewUser"))) {
			// Any non-empty value other than exactly "true", such as "1", marks the user as not
			// new.
			userInfo.setNewUser("true".equals(reponseMap.get("isNewUser")));
		}
		// A fresh PagedInfo is always attached, so vip data already on the user is replaced, not
		// merged.
		PagedInfo pagedInfo = new PagedInfo();
		if (StringUtils.isNumeric(reponseMap.get("vip_lev"))) {
			pagedInfo.setTotal(StringUtils.parseIntOrDefault(reponseMap.get("vip_lev"), 0));
		}
		if (StringUtils.isNumeric(reponseMap.get("vip_type"))) {
			pagedInfo.setOffset(StringUtils.parseIntOrDefault(reponseMap.get("vip_type"), -1));
		}
		if (StringUtils.isNumeric(reponseMap.get("vip_expire"))) {
			pagedInfo.setPageSize(StringUtils.parseIntOrDefault(reponseMap.get("vip_expire"), 0));
		}
		if (!TextUtils.isEmpty(reponseMap.get("next_avail_date"))) {
			pagedInfo.setTitle(reponseMap.get("next_avail_date"));
		}
		// Auto logins read the dc-prefixed keys; every other login reads the plain keys for the
		// same three PagedInfo fields.
		if (isAutoLoginAction) {
			if (StringUtils.isNumeric(reponseMap.get("dcmp3"))) {
				pagedInfo.setPageNo(StringUtils.parseIntOrDefault(reponseMap.get("dcmp3"), 0));
			}

			if (StringUtils.isNumeric(reponseMap.get("dcmkv"))) {
				pagedInfo.setItemCount(StringUtils.parseIntOrDefault(reponseMap.get("dcmkv"), 0));
			}

			if (StringUtils.isNumeric(reponseMap.get("dcape"))) {
				pagedInfo.setSectionCount(StringUtils.parseIntOrDefault(reponseMap.get("dcape"), 0));
			}
		} else {
			if (StringUtils.isNumeric(reponseMap.get("mp3"))) {
				pagedInfo.setPageNo(StringUtils.parseIntOrDefault(reponseMap.get("mp3"), 0));
			}

			if (StringUtils.isNumeric(reponseMap.get("mkv"))) {
				pagedInfo.setItemCount(StringUtils.parseIntOrDefault(reponseMap.get("mkv"), 0));
			}

			if (StringUtils.isNumeric(reponseMap.get("ape"))) {
				pagedInfo.setSectionCount(StringUtils.parseIntOrDefault(reponseMap.get("ape"), 0));
			}
		}
		userInfo.setVipInfo(pagedInfo);
	}

	/**
	 * 解析登录数据生成UserInfo对象
	 *
	 * @param userInfoMap 解析出来的登陆数据字段的Map
	 * @return 返回用户信息的对象
	 */
	private UserInfo generateUserInfo2(Map<String, String> userInfoMap) {
		// The "userInfo" entry is a nested JSON string, while "sid", "bindType", "bindMobile" and
		// the vip keys come from the top-level map. Null means the data was rejected; the failure
		// has already been reported here.
		LogManager.info(TAG, "LOGIN---LoginResultHandler-generateUserInfo()");
		String userInfoJson = userInfoMap.get("userInfo");
		// Only null and the exact text "{}" are caught here. Other empty forms fall through and
		// are rejected later by the uid == 0 check.
		if (userInfoJson == null || userInfoJson.equals("{}")) {
			LogManager.error("LOGIN---LoginResultHandler-userinfo数据:", userInfoJson);

			// 用户数据为空
			String errDesc = buildErrorDesc(userInfoMap, "userInfo is null");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return null;
		}

		UserInfo result = new UserInfo();
		// Set for any Throwable in the block, so a failure in fillVipInfo also rejects the user.
		boolean isJSONException = false;
		try {
			JSONObject json = new JSONObject(userInfoJson);
			// Each field is copied only when optString is non-empty, so absent keys keep the
			// UserInfo defaults.
			if (!TextUtils.isEmpty(json.optString("birthday"))) {
				result.setBirthday(json.optString("birthday"));
			}
			if (!TextUtils.isEmpty(json.optString("pwdEmail"))) {
				result.setPwdEmail(json.optString("pwdEmail"));
			}
			if (!TextUtils.isEmpty(json.optString("sysTag"))) {
				result.setSysTag(json.optString("sysTag"));
			}
			if (!TextUtils.isEmpty(json.optString("constellation"))) {
				result.setConstellation(json.optString("constellation"));
			}
			if (!TextUtils.isEmpty(json.optString("followCnt"))) {
				// Numeric fields pass the non-empty check on their text, so "followCnt":"abc"
				// still reaches optInt, which returns 0.
				result.setFollowCnt(json.optInt("followCnt"));
			}
			if (!TextUtils.isEmpty(json.optString("resource"))) {
				result.setResource(json.optString("resource"));
			}
			if (!TextUtils.isEmpty(json.optString("score"))) {
				result.setScore(json.optInt("score"));
			}
			if (!TextUtils.isEmpty(json.optString("qrCode"))) {
				result.setQrCode(json.optString("qrCode"));
			}
			if (!TextUtils.isEmpty(json.optString("passwordAnswer"))) {
				result.setPasswordAnswer(json.optString("passwordAnswer"));
			}
			if (!TextUtils.isEmpty(json.optString("regtm"))) {
				result.setRegTime(json.optString("regtm"));
			}
			if (!TextUtils.isEmpty(json.optString("passwordQuestion"))) {
				result.setPasswordQuestion(json.optString("passwordQuestion"));
			}
			if (!TextUtils.isEmpty(json.optString("residentCity"))) {
				result.setResidentCity(json.optString("residentCity"));
			}
			if (!TextUtils.isEmpty(json.optString("address"))) {
				result.setAddress(json.optString("address"));
			}
			if (!TextUtils.isEmpty(json.optString("fansCnt"))) {
				result.setFansCnt(json.optString("fansCnt"));
			}
			if (!TextUtils.isEmpty(json.optString("gender"))) {
				result.setGender(json.optInt("gender"));
			}
			if (!TextUtils.isEmpty(json.optString("qq"))) {
				result.setQq(json.optString("qq"));
			}
			if (!TextUtils.isEmpty(json.optString("pwdPhone"))) {
				result.setPwdPhone(json.optString("pwdPhone"));
			}
			if (!TextUtils.isEmpty(json.optString("signature"))) {
				result.setSignature(json.optString("signature"));
			}
			if (!TextUtils.isEmpty(json.optString("uid"))) {
				// A non-numeric uid such as "12a" becomes 0, which makes the method return null
				// below.
				result.setUid(StringUtils.parseIntOrDefault(json.optString("uid"), 0));
			}
			if (!TextUtils.isEmpty(json.optString("name"))) {
				result.setUserName(json.optString("name"));
			}
			if (!TextUtils.isEmpty(json.optString("password"))) {
				result.setPassword(json.optString("password"));
			}
			// The session id comes from the top-level map, not from the nested user JSON.
			if (!TextUtils.isEmpty(userInfoMap.get("sid"))) {
				result.setSessionId(userInfoMap.get("sid"));
			}
			if (!TextUtils.isEmpty(json.optString("level"))) {
				result.setLevel(StringUtils.parseIntOrDefault(json.optString("level"), 0));
			}
			if (!TextUtils.isEmpty(json.optString("pic300"))) {
				result.setHeadPic(json.optString("pic300"));
			}
			if (!TextUtils.isEmpty(json.optString("pic"))) {
				result.setPic(json.optString("pic"));
			}
			if (!TextUtils.isEmpty(json.optString("nickName"))) {
				result.setNickName(json.optString("nickName"));
			}

			// Resolution: an explicit bindType wins. Otherwise a non-empty bindMobile means
			// BIND_TYPE_MOBILE, and an empty one means BIND_TYPE_NONE. bindMobile is stored either
			// way, even when null.
			String bindType = userInfoMap.get("bindType");
			String bindMobile = userInfoMap.get("bindMobile");
			if (TextUtils.isEmpty(bindType)) {
				if (!TextUtils.isEmpty(bindMobile)) {
					result.setBindType(UserInfo.BIND_TYPE_MOBILE);
				} else {
					result.setBindType(UserInfo.BIND_TYPE_NONE);
				}
			} else {
				result.setBindType(bindType);
			}
			result.setBindMobile(bindMobile);

			// A NONE result is adjusted. Auto logins copy the bind type of the inherited userInfo
			// (the user given to the constructor, not result), and logoutType 6 forces mobile.
			if (UserInfo.BIND_TYPE_NONE.equals(result.getBindType())) {
				// 自动登录时不做误判,获取以前存储的值
				if (isAutoLogin()) {
					result.setBindType(userInfo.getBindType());
				} else if (logoutType == 6) {
					result.setBindType(UserInfo.BIND_TYPE_MOBILE);
				}
			}

			// The same isAutoLogin() flag picks which vip key set is read.
			fillVipInfo(userInfoMap, isAutoLogin(), result);
			// Reached only if nothing above threw, so a rejected object never carries the
			// logged-in state.
			result.setLoginStatus(1);
			result.setLoginState(UserInfo.LOGIN_STATE_LOGGED_IN);
		} catch (Throwable e) {
			isJSONException = true;
			LogManager.error(TAG, "LOGIN---LoginResultHandler-generateUserInfo : " + e.getMessage());
		}
		// When uid is 0 or parsing threw, this block reports the problem and returns null, so
		// callers never receive a partly filled object.
		if (result.getUid() == 0 || isJSONException) {
			LogManager.error(TAG, "LOGIN---LoginResultHandler-generateUserInfo()-userInfo.getUid() == 0 || isJSONException");
			// 用户uid为0,或者JSONException
			String errDesc = buildErrorDesc(userInfoMap, "userInfo.getUid()==0|isJSONException");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return null;
		}

		return result;
	}

	/**
	 * 转换loginType的整型常量为string
	 */
	public static String toLoginTypeName(int nActType) {
		// Values 3 and 7 share one name. Any unmapped value, such as 9, returns "".
		String loginTypeName = "";
		switch (nActType) {
			case 0:
				loginTypeName = UserInfo.LOGIN_TYPE_ONLINE;
				break;
			case 1:
				loginTypeName = UserInfo.LOGIN_TYPE_AUTO;
				break;
			case 2:
				loginTypeName = UserInfo.LOGIN_TYPE_ACCOUNT;
				break;
			case 3:
			case 7:
				loginTypeName = UserInfo.LOGIN_TYPE_THIRD;
				break;
			case 4:
				loginTypeName = UserInfo.LOGIN_TYPE_THIRD_QQZONE;
				break;
			case 5:
				loginTypeName = UserInfo.LOGIN_TYPE_THIRD_QQ_WEB;
				break;
			case 6:
				loginTypeName = UserInfo.LOGIN_TYPE_SMS;
				break;
			case 8:
				loginTypeName = UserInfo.LOGIN_TYPE_APPID;
				break;
			case 15:
				loginTypeName = UserInfo.LOGIN_TYPE_QR_CODE;
				break;
		}
		return loginTypeName;
	}

	/**
	 * 携带HttpResult来构造ErrorDesc
	 */
	protected String buildErrorDescWithHttp(@Nullable Map<String, String> reponseMap, String errMsg, @Nullable HttpResult httpResult) {
		// Fields are appended in a fixed order. Example: errMsg "x", no HttpResult, map msg "bad"
		// and status "1136", logoutType 2, user name "u" gives
		// "ERRDESC=x&MSG=bad&STATUS=1136&LOGINTYPE=2&USERNAME=u".
		StringBuilder sb = new StringBuilder();
		sb.append("ERRDESC=");
		sb.append(errMsg);

		// Unlike the map fields, the HTTP fields are appended even when null; StringBuilder then
		// writes "null".
		if (httpResult != null) {
			sb.append("&HTTP_CODE=");
			sb.append(httpResult.code);
			sb.append("&HTTP_RESPONSE=");
			sb.append(httpResult.responseCode);
			sb.append("&HTTP_DESC=");
			sb.append(httpResult.errorDescription);
		}

		if (reponseMap != null) {
			appendIfNotEmpty(sb, "&MSG=", reponseMap.get("msg"));
			appendIfNotEmpty(sb, "&TEXT=", reponseMap.get("text"));
			appendIfNotEmpty(sb, "&ERRINF=", reponseMap.get("errinf"));
			appendIfNotEmpty(sb, "&ENUM=", reponseMap.get("enum"));
			appendIfNotEmpty(sb, "&STATUS=", reponseMap.get("status"));
		}

		sb.append("&LOGINTYPE=");
		sb.append(logoutType);
		// The user-specific identifier depends on logoutType, and other types add nothing. If the
		// inherited userInfo is null, the whole block is skipped, including APPID for types 8 and
		// 15.
		UserInfo oriUser = this.userInfo;
		if (oriUser != null) {
			switch (logoutType) {
				case 1:
				case 0:
					sb.append("&UID=");
					sb.append(oriUser.getUid());
					break;
				case 2:
					appendIfNotEmpty(sb, "&USERNAME=", (oriUser.getUserName()));
					break;
				case 6:
					appendIfNotEmpty(sb, "&PHONE=", (oriUser.getPhone()));
					appendIfNotEmpty(sb, "&TM=", (oriUser.getTm()));
					break;
				case 8:
					appendIfNotEmpty(sb, "&APPID=", (mAppId));
					break;
				case 15:
					appendIfNotEmpty(sb, "&APPID=", (mAppId));
					appendIfNotEmpty(sb, "&UUID=", (captcha));
					break;
			}
		}
		return sb.toString();
	}


	/**
	 * 登录接口调用结果回调，无论成功或者失败都会回调。
	 *
	 * @param bSuc             登录是否成功
	 * @param msg              提示信息
	 * @param retErrType       错误码
	 */
	public void onLoginResult2(boolean bSuc, String msg, String retErrType) {
		// 当前执行在主线程中，所以不会产生多线程的问题。
		MainThreadUtils.assertMainThread(LoginResultHandler::onLoginResultMessage);
		boolean isAutoLoginAction = isAutoLogin();
		LogManager.debug(TAG, "LOGIN---LoginResultHandler-onLoginResult-suc:" + bSuc + " msg:" + msg + " retErrType:" + retErrType + " actType:" + logoutType + " isAutoLoginAction:" + isAutoLoginAction);
		if (bSuc) {
			ServiceHub.getAdMgr().refresh();
			// logoutType 0 uses the separate online notification; every other type reports the
			// SUCCESS code.
			if (logoutType == 0) {
				BaseRequest.notifyOnlineLoginResult(true, "online");
			} else {
				BaseRequest.notifyLoginResult(true, LoginErrorCode.SUCCESS.getMessage(), LoginErrorCode.SUCCESS.getCode());
			}
		} else {
			String errType = retErrType;
			// An empty error type defaults to the HTTPERROR code before listeners are notified.
			if (TextUtils.isEmpty(errType)) {
				errType = LoginErrorCode.HTTPERROR.getCode(); // 默认是网络错误
			}

			// Code "99" is replaced by the SIDERROR message and code instead of the server's text.
			if ("99".equals(errType)) {
				BaseRequest.notifyLoginResult(false, LoginErrorCode.SIDERROR.getMessage(), LoginErrorCode.SIDERROR.getCode());
			} else {
				BaseRequest.notifyLoginResult(false, msg, errType);
			}

			// Listeners have already been told of the failure. Only auto logins go on, and network
			// or server failures return early without raising an error on UserServiceHolder.
			if (isAutoLoginAction) {
				if ("网络错误".equals(msg)) {
					// 如果是因为网络问题，则不应该退出用户
					LogManager.debug(TAG, "LOGIN---LoginResultHandler-netError-from-msg-return");
					return;
				}

				if (LoginErrorCode.HTTPERROR.getCode().equals(retErrType)) {
					// 网络错误
					LogManager.debug(TAG, "LOGIN---LoginResultHandler-netError-from-HTTPERROR-return");
					return;
				}

				if (LoginErrorCode.SERVERERROR.getCode().equals(retErrType)) {
					// 服务器错误
					LogManager.debug(TAG, "LOGIN---LoginResultHandler-netError-from-SERVERERROR-return");
					return;
				}

				// "1136" raises error 111; every other remaining error raises error 2 with the
				// message.
				if ("1136".equals(errType)) {
					// 自动登录的取消错误
					LogManager.debug(TAG, "LOGIN---LoginResultHandler-LOGIN_CANCEL_ERROR_CODE-logout");
					UserServiceHolder.getInstance().onError(111, "isAutoLogin-onLoginResult-1136");
				} else {
					// 其他错误
					LogManager.warn(TAG, "LOGIN---LoginResultHandler-service-return-false msg:" + msg + "  retErrType:" + errType);
					UserServiceHolder.getInstance().onError(2, "isAutoLogin-onLoginResult:" + msg);
				}
			}
		}
	}

	/**
	 * 分析HttpResult的数据
	 */
	public void parseResult2(HttpResult res) {
		// 当前执行在主线程中，所以不会产生多线程的问题。
		MainThreadUtils.assertMainThread(LoginResultHandler::parseResultMessage);
		LogManager.info(TAG, "LOGIN---LoginResultHandler-parseResult actType = " + logoutType);
		// A null or non-OK result, or a null body, skips this block and goes to the network-error
		// handling at the end.
		if (res != null && res.isOk()) {
			String data = res.dataToString();
			if (data != null) {
				// This log line prints the body before it is decrypted.
				LogManager.info(TAG, "LOGIN---LoginResultHandler-parse-net-ret=" + res.isOk() + " data=" + data.replaceAll("\r\n", ""));

				// 服务器数据需要先解码
				data = DecryptUtils.decrypt(data);
				data = data.replaceAll("\r\n", "");
				Map<String, String> map = JsonUtils.jsonToMap(data);

				// A body that does not become a map is treated as a server error, not a network
				// error.
				if (map == null) {
					// 系统错误
					String errDesc = buildErrorDesc(null, "服务器返回错误");
					LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
					LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);

					LogManager.error(TAG, "LOGIN---LoginResultHandler-parse-system error isAutoLogin:" + isAutoLogin());
					onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());
					return;
				} else if (map.get("ret") != null || map.get("result") != null) {
					if ((map.get("ret") != null && map.get("ret").equals("succ")) || (map.get("result") != null && map.get("result")
							.equals("succ"))) {
						// 登录成功
						String msg = map.get("result");
						// A null return means the userInfo field was empty or unusable. The failure is
						// reported as a server error even though the HTTP request succeeded.
						UserInfo userInfo = generateUserInfo2(map);
						if (userInfo == null) {
							// 此时网络上是没有错误的，是登录相关的错误
							LogManager.info(TAG, "LOGIN---LoginResultHandler-parse-Login-actType:" + logoutType + " loginResultUserInfo = null");
							// Listeners are notified before the failure is reported, the reverse
							// of the order used for the empty-map case.
							onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());
							String errDesc = buildErrorDesc(map, map.get("msg") != null ? map.get("msg") : "");
							LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
							LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
							return;
						}
						// 把登录类型写入userInfo
						if (logoutType == 0) {
							msg = "online";
						}
						// The login type must be set before onUserChanged and saveAllUserData, so
						// both see it.
						userInfo.setLoginType(toLoginTypeName(logoutType));
						UserServiceHolder.getInstance().onUserChanged(userInfo);
						boolean isAutoLoginAction = isAutoLogin();
						if (!isAutoLoginAction) {
							// For account login, the name and password held by the inherited
							// userInfo are preferred over the server's values whenever they are
							// non-empty.
							if (logoutType == 2) {
								// 优先使用登录时输入的账号和密码
								String username = !TextUtils.isEmpty(this.userInfo.getUserName()) ? this.userInfo.getUserName() : userInfo.getUserName();
								String pwd = !TextUtils.isEmpty(this.userInfo.getPassword()) ? this.userInfo.getPassword() : userInfo.getPassword();
								userInfo.setUserName(username);
								userInfo.setPassword(pwd);
							}
							// login_original_type is persisted only for non-auto logins, so an
							// auto login leaves the stored type unchanged.
							PreferenceStore.putString("", "login_original_type", userInfo.getLoginType(), false);
						}
						UserInfoDataRWHelper.saveAllUserData(userInfo, !isAutoLoginAction);
						LogManager.info(TAG, "LOGIN---LoginResultHandler-parse-Login-actType:" + logoutType + " ==login succ ,and sid = " + userInfo.getSessionId() + " uid:" + userInfo.getUid());
						onLoginResult2(true, msg, "");

						// A success log is sent only outside SDK builds, and only for types 6, 2
						// and 8.
						if (!AppConfig.isSdkBuild()) {
							String gm = "";
							if (logoutType == 6) {
								gm = LoginLog.quickLoginTag;
							} else if (logoutType == 2) {
								gm = LoginLog.accountLoginTag;
							} else if (logoutType == 8) {
								gm = LoginLog.tokenLoginTag;
							}
							if (!TextUtils.isEmpty(gm)) {
								String lstr = "login_type=" + gm + "&login_ok=true";
								LogReporter.reportLogin(LoginLog.LogType.Login, lstr);
							}
						}
						return;
					}
				} else {
					// With neither "ret" nor "result", status "1136" with a non-empty msg is
					// reported as a missing user using level 0; anything else is a server error.
					if ("1136".equals(map.get("status")) && !TextUtils.isEmpty(map.get("msg"))) {
						// 用户不存在
						String errDesc = buildErrorDesc(map, "用户不存在");
						LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 0);
						LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);

						LogManager.error(TAG, "LOGIN---LoginResultHandler-parse-1136 isAutoLogin:" + isAutoLogin());
						onLoginResult2(false, "用户不存在", "1136");
						return;
					}
					// 系统错误
					String errDesc = buildErrorDesc(map, "服务器返回错误");
					LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
					LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);

					LogManager.error(TAG, "LOGIN---LoginResultHandler-parse-system error isAutoLogin:" + isAutoLogin());
					onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());
					return;
				}
				// Reached only when "ret" or "result" is present but is not "succ".
				LogManager.debug(TAG, "LOGIN---LoginResultHandler-parse-loginFail-oriInfo-retmsg:" + map.get("msg") + " retErrtype:" + map.get("enum") + " retStatus:" + map.get("status") + " desc:" + map.get("text"));
				String retmsg = (String) map.get("msg");
				String retErrtype = (String) map.get("enum");
				String retStatus = (String) map.get("status");
				// Example: enum empty and status "1157" gives "1157"; enum "E1" and status "1136"
				// is overridden to "1136"; both empty gives the SERVERERROR code. An empty msg
				// becomes "登录失败".
				if (TextUtils.isEmpty(retmsg)) {
					retmsg = "登录失败";
				}

				if (TextUtils.isEmpty(retErrtype)) {
					if (TextUtils.isEmpty(retStatus)) {
						// 如果没有错误码，此时我们把错误码设为系统错误
						retErrtype = LoginErrorCode.SERVERERROR.getCode();
					} else {
						retErrtype = retStatus;
					}
				}
				if ("1157".equalsIgnoreCase(retStatus) || "1136".equalsIgnoreCase(retStatus)) {
					retErrtype = retStatus;
				}
				// This branch only calls reportLogin; it does not send a realtime log.
				String errDesc = buildErrorDesc(map, retmsg);
				onLoginResult2(false, retmsg, retErrtype);

				LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
				return;
			}
		}

		// 网络错误
		String errorInfoNet = "";
		// A null result leaves the detail empty; otherwise the HTTP code, response code and
		// description also go into the error description.
		if (res != null) {
			errorInfoNet = res.code + " " + res.errorDescription;
		}
		LogManager.error(TAG, "LOGIN---LoginResultHandler-parse-network error : " + errorInfoNet + " isAutoLogin:" + isAutoLogin());

		String errDesc = buildErrorDescWithHttp(null, "网络错误: " + errorInfoNet, res);
		LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 8);
		LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
		onLoginResult2(false, LoginErrorCode.HTTPERROR.getMessage(), LoginErrorCode.HTTPERROR.getCode());
	}

	/**
	 * 客户端扫码登录获取到服务器返回的json数据，转换成userinfo对象并存储它
	 */
	public void setJsonLoginResult2(@Nullable JSONObject json) {
		// 当前执行在主线程中，所以不会产生多线程的问题。
		MainThreadUtils.assertMainThread(LoginResultHandler::setJsonLoginResultMessage);
		LogManager.debug(TAG, "LOGIN---LoginResultHandler-setJsonLoginResult-json:" + json);
		// Three checks fail this path as a server error: a null json, a missing "userInfo" object,
		// and an empty top-level sid. Nothing is published or saved before all three pass.
		if (json == null) {
			// 系统错误
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "kwQR-json is null");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return;
		}

		UserInfo userInfo = new UserInfo();
		JSONObject userInfoObj = json.optJSONObject("userInfo");

		if (userInfoObj == null) {
			// 系统错误
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "kwQR-json-userInfo is null");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return;
		}

		// Fields are read with defaults and no uid check. A uid of 0 is accepted here as long as
		// the sid is non-empty.
		userInfo.setUid(userInfoObj.optInt("uid", 0));
		// The sid comes from the top-level object, while the profile fields come from "userInfo".
		userInfo.setSessionId(json.optString("sid"));
		userInfo.setLevel(userInfoObj.optInt("level", 0));
		userInfo.setHeadPic(userInfoObj.optString("pic300"));
		userInfo.setNickName(userInfoObj.optString("nickName"));
		userInfo.setUserName(userInfoObj.optString("name"));
		userInfo.setLoginStatus(1);
		userInfo.setLoginState(UserInfo.LOGIN_STATE_LOGGED_IN);
		userInfo.setLoginType(UserInfo.LOGIN_TYPE_SCAN);

		String bindMobile = json.optString("bindMobile");
		String bindType = json.optString("bindType");
		// When both bindType and bindMobile are empty, the bind type is set to "" rather than
		// BIND_TYPE_NONE.
		if (TextUtils.isEmpty(bindType)) {
			if (!TextUtils.isEmpty(bindMobile)) {
				userInfo.setBindType(UserInfo.BIND_TYPE_MOBILE);
			} else {
				userInfo.setBindType("");
			}
		} else {
			userInfo.setBindType(bindType);
		}
		userInfo.setBindMobile(bindMobile);

		// The vip fields are always set from fixed keys with optInt defaults, whatever the login
		// type, unlike fillVipInfo.
		PagedInfo vipInfo = new PagedInfo();
		vipInfo.setTotal(userInfoObj.optInt("vip_lev", 0));
		vipInfo.setOffset(userInfoObj.optInt("vip_type", -1));
		vipInfo.setPageSize(userInfoObj.optInt("vip_expire", 0));
		vipInfo.setTitle(userInfoObj.optString("next_avail_date"));
		vipInfo.setPageNo(userInfoObj.optInt("dcmp3", 0));
		vipInfo.setItemCount(userInfoObj.optInt("mkv", 0));
		vipInfo.setSectionCount(userInfoObj.optInt("ape", 0));
		userInfo.setVipInfo(vipInfo);

		String sid = userInfo.getSessionId();
		if (TextUtils.isEmpty(sid)) {
			LogManager.info(TAG, "LOGIN---LoginResultHandler-setCodeLoginResult nplogin succ ,and sid is EMPTY!!!");
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "kwQR-sid is empty");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);

			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return;
		}

		// Order: publish the user, persist its login type, save with true, then notify listeners
		// of success.
		UserServiceHolder.getInstance().onUserChanged(userInfo);
		PreferenceStore.putString("", "login_original_type", userInfo.getLoginType(), false);
		UserInfoDataRWHelper.saveAllUserData(userInfo, true);

		LogManager.info(TAG, "LOGIN---LoginResultHandler-setCodeLoginResult nplogin succ ,and sid = " + sid);
		onLoginResult2(true, json.optString("msg"), "");

		if (!AppConfig.isSdkBuild()) {
			String gm = LoginLog.scanLoginTag;
			String lstr = "login_type=" + gm + "&login_ok=true";
			LogReporter.reportLogin(LoginLog.LogType.Login, lstr);
		}
	}

	/**
	 * 客户端微信扫码登录获取到服务器返回的json数据，转换成userinfo对象并存储它
	 */
	public void setWXJsonLoginResult2(@Nullable JSONObject json) {
		// 当前执行在主线程中，所以不会产生多线程的问题。
		MainThreadUtils.assertMainThread(LoginResultHandler::setWXJsonLoginResultMessage);
		LogManager.debug(TAG, "LOGIN---LoginResultHandler-setWXJsonLoginResult-json:" + json);
		if (json == null) {
			// 系统错误
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "wxQR-json is null");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return;
		}

		UserInfo userInfo = new UserInfo();
		// Like checkScanWxQrResult, "date" may be a nested object or a JSON string. A missing or
		// bad value leaves userInfoObj null.
		JSONObject userInfoObj = json.optJSONObject("date");
		if (userInfoObj == null) {
			String tempStr = json.optString("date");
			try {
				userInfoObj = new JSONObject(tempStr);
			} catch (Exception e) {
			}
		}

		if (userInfoObj == null) {
			// 系统错误
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "wxQR-json-date is null");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return; // 解析错误
		}

		userInfo.setUid(userInfoObj.optInt("uid", 0));
		// Here the sid and the profile fields all come from "date", and the head picture comes
		// from "pic" rather than "pic300".
		userInfo.setSessionId(userInfoObj.optString("sid"));
		userInfo.setLevel(userInfoObj.optInt("level", 0));
		userInfo.setHeadPic(userInfoObj.optString("pic"));
		userInfo.setNickName(userInfoObj.optString("nickName"));
		userInfo.setUserName(userInfoObj.optString("name"));
		userInfo.setLoginStatus(1);
		userInfo.setLoginState(UserInfo.LOGIN_STATE_LOGGED_IN);
		userInfo.setLoginType(UserInfo.LOGIN_TYPE_SCAN);
		String bindMobile = json.optString("bindMobile");
		String bindType = json.optString("bindType");
		if (TextUtils.isEmpty(bindType)) {
			if (!TextUtils.isEmpty(bindMobile)) {
				userInfo.setBindType(UserInfo.BIND_TYPE_MOBILE);
			} else {
				userInfo.setBindType("");
			}
		} else {
			userInfo.setBindType(bindType);
		}
		userInfo.setBindMobile(bindMobile);

		PagedInfo vipInfo = new PagedInfo();
		vipInfo.setTotal(userInfoObj.optInt("vip_lev", 0));
		vipInfo.setOffset(userInfoObj.optInt("vip_type", -1));
		vipInfo.setPageSize(userInfoObj.optInt("vip_expire", 0));
		vipInfo.setTitle(userInfoObj.optString("next_avail_date"));
		vipInfo.setPageNo(userInfoObj.optInt("dcmp3", 0));
		vipInfo.setItemCount(userInfoObj.optInt("mkv", 0));
		vipInfo.setSectionCount(userInfoObj.optInt("ape", 0));
		userInfo.setVipInfo(vipInfo);

		userInfo.getUid();
		String sid = userInfo.getSessionId();
		if (TextUtils.isEmpty(sid)) {
			LogManager.info(TAG, "LOGIN---LoginResultHandler-setWXJsonLoginResult nplogin succ ,and sid is EMPTY!!!");
			onLoginResult2(false, LoginErrorCode.SERVERERROR.getMessage(), LoginErrorCode.SERVERERROR.getCode());

			String errDesc = buildErrorDesc(null, "wxQR-sid is empty");
			LogFilter.sendRealtimeLogIfAllowed(LogDef.LogType.LOGIN.name(), errDesc, 900);
			LogReporter.reportLogin(LoginLog.LogType.LoginFail, errDesc);
			return;
		}

		// Unlike the other scan path, this one does not write login_original_type.
		UserServiceHolder.getInstance().onUserChanged(userInfo);
		UserInfoDataRWHelper.saveAllUserData(userInfo, true);

		LogManager.info(TAG, "LOGIN---LoginResultHandler-setWXJsonLoginResult nplogin succ ,and sid = " + sid);
		onLoginResult2(true, json.optString("msg"), "");

		if (!AppConfig.isSdkBuild()) {
			String gm = LoginLog.wechatScanLoginTag;
			String lstr = "login_type=" + gm + "&login_ok=true";
			LogReporter.reportLogin(LoginLog.LogType.Login, lstr);
		}
	}

	/**
	 * Each of these four helpers supplies the text that MainThreadUtils.assertMainThread uses for
	 * one entry point.
	 */
	private static String onLoginResultMessage() {
		return "LoginResultHandler-onLoginResult() must run in mainThread!";
	}

	private static String parseResultMessage() {
		return "LoginResultHandler-parseResult(HttpResult) must run in mainThread!";
	}

	private static String setJsonLoginResultMessage() {
		return "LoginResultHandler-setJsonLoginResult(JSONObject) must run in mainThread!";
	}

	private static String setWXJsonLoginResultMessage() {
		return "LoginResultHandler-setWXJsonLoginResult(JSONObject) must run in mainThread!";
	}

	/**
	 * No HttpResult is passed, so the description never contains HTTP fields.
	 */
	private String buildErrorDesc(@Nullable Map<String, String> reponseMap, String errMsg) {
		return buildErrorDescWithHttp(reponseMap, errMsg, null);
	}

	/**
	 * Type 0 counts as auto too, so online logins also read the dc-prefixed vip keys and may raise
	 * an error on UserServiceHolder after a failure.
	 */
	public boolean isAutoLogin() {
		return 1 == logoutType || 0 == logoutType;
	}

	/**
	 * Holds what the static checks return: resultCode is the parsed code or -1, and loginJson is
	 * non-null only when that check accepted the response.
	 */
	public static class LoginResult {
		public int resultCode;
		@Nullable
		public JSONObject loginJson;
	}
}
