/*
 * Turns the HTTP reply to a registration or SMS-code request into a notification to observers of
 * OBSERVER_USERINFO. The protected type field picks the path: 4 reports through OnSendRegSms,
 * while 1, 2 and 3 report through OnReg. On success, types 1 to 3 also save a new logged-out
 * UserInfo built from the name, nickname and password in userInfo. Transport and parse failures
 * are checked first for every type, and each failure notification is followed by logging logMsg.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

public class SignResultHandler extends ResultHandler {

	/**
	 * Leaves userInfo null and type 0; with type 0 a parsed reply reaches the final else and
	 * returns silently, and success for types 1 to 3 needs userInfo set to a non-null value first.
	 */
	protected SignResultHandler() {
		super(null, 0);
	}
	
	@Override
	public void handleResult(HttpResult res) {
		// Filled in by each failure path and written by the log call at the end; success paths
		// return before that call.
		String logMsg = "";
		// A null result, non-OK status or missing body counts as a network error: service level 8
		// is logged and observers get false, a fixed network-error message and enum 0.
		if (res == null || !res.isOk() || res.dataToString() == null) {
			ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 8);
			// Type 4 is the SMS-code request, so its failures go to OnSendRegSms; every other
			// type, including unknown ones, goes to OnReg.
			if (4 == type) {
				MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller() {
							@Override
							public void call() {
								((IUserInfoMgrObserver) ob)
										.IUserInfoMgrObserver_OnSendRegSms(
												false, "网络错误",
												"0");
							}
						});
			} else {
				MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
						new MessageManager.Caller() {
							@Override
							public void call() {
								((IUserInfoMgrObserver) ob)
										.IUserInfoMgrObserver_OnReg(false,
												"网络错误", "0");
							}
						});
			}

			logMsg = "ys:handleSignResult| network error ";
		} else {
			// CRLF pairs are stripped before the body is parsed into a string map.
			Map<String, String> jsonMap = JsonUtils.jsonToMap(res.dataToString().replaceAll("\r\n", ""));
			// A null map or one without a result key counts as a server error, logged at service
			// level 99 and reported with enum 0 to the same callback the network branch would use.
			if (jsonMap == null
					|| (jsonMap.get("result") == null && jsonMap.get("result") == null)) {
				ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 99);
				if (4 == type) {
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnSendRegSms(
													false, "服务器返回错误",
													"0");
								}
							});
				} else {
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(false,
													"服务器返回错误",
													"0");
								}
							});
				}

				logMsg = "ys:handleSignResult| system error";
			} else if (1 == type) {
				if (jsonMap.get("result") != null
						&& jsonMap.get("result").equals("succ")) {
					System.out
							.println("ys:handleSignResult| sign succ");
					// The saved copy carries only name, nickname and password and is marked not
					// logged in; types 2 and 3 build it the same way.
					UserInfo info = new UserInfo();
					info.setUserName(userInfo.getUserName());
					info.setNickName(userInfo.getNickName());
					info.setPassword(userInfo.getPassword());
					info.setLoginStatus(UserInfo.LOGIN_STATUS_NONE);
					
					final String msg = jsonMap.get("msg") == null ? ""
							: jsonMap.get("msg");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(true,
													msg,
													"-1");
								}
							});
					// Observers are notified before the save, and the return skips the final log
					// line.
					ModMgr.getUserInfoMgr().saveUserInfo(info);

					return;
				} else {
					// A missing msg or enum becomes an empty string, so observers get no null from
					// this branch; types 1 and 2 log service level 1 here, types 3 and 4 do not.
					final String failMsg = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					final String enumType = jsonMap.get("enum") == null ? "" : jsonMap.get("enum");
					ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 1);
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(false,
													failMsg,
													enumType);
								}
							});
					logMsg = "handleSignResult| sign failed msg="
							+ failMsg;
				}
			} else if(4 == type){	//发送手机验证码
				// On success, msg goes to OnSendRegSms with enum -1 and nothing is saved, since no
				// UserInfo is involved for an SMS code.
				LogMgr.e("SignResultHandler", "msg=" + jsonMap.get("msg") + " errType=" + jsonMap.get("enum"));
				if (jsonMap.get("result") != null
						&& jsonMap.get("result").equals("succ")) {
					
					final String msg = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnSendRegSms(true, msg,
													"-1");
								}
							});
					LogMgr.e("SignResultHandler", "handleSignResult| send sms succ msg="
									+ msg);
					return;
				} else {
					final String failMsg1 = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					final String enumType1 = jsonMap.get("enum") == null ? "" : jsonMap.get("enum");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnSendRegSms(false, failMsg1,
													enumType1);
								}
							});
					logMsg = "handleSignResult| send sms failed msg="
							+ failMsg1;
				}
			} else if (3 == type) {
				// Same flow as type 1, except that a failure logs no service level.
				LogMgr.e("UserInfoMgrImpl", jsonMap.get("result")+"   "+jsonMap.get("msg"));
				if (jsonMap.get("result") != null
						&& jsonMap.get("result").equals("succ")) {
					System.out
							.println("ys:handleSignResult| sign succ");
					UserInfo info = new UserInfo();
					info.setUserName(userInfo.getUserName());
					info.setNickName(userInfo.getNickName());
					info.setPassword(userInfo.getPassword());
					info.setLoginStatus(UserInfo.LOGIN_STATUS_NONE);
					
					final String msg = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(true,
													msg, "-1");
								}
							});
					ModMgr.getUserInfoMgr().saveUserInfo(info);
					
					return;
				} else {
					final String failMsg2 = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					final String enumType2 = jsonMap.get("enum") == null ? "" : jsonMap.get("enum");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(false, failMsg2,
													enumType2);
								}
							});
					logMsg = "handleSignResult| sign failed msg="
							+ failMsg2;
				}
			} else if(2 == type){
				// Matches type 1 step for step, including the service-level log of 1 on failure.
				if (jsonMap.get("result") != null
						&& jsonMap.get("result").equals("succ")) {
					System.out
							.println("ys:handleSignResult| sign succ");
					UserInfo info = new UserInfo();
					info.setUserName(userInfo.getUserName());
					info.setNickName(userInfo.getNickName());
					info.setPassword(userInfo.getPassword());
					info.setLoginStatus(UserInfo.LOGIN_STATUS_NONE);
					
					final String msg = jsonMap.get("msg") == null ? ""
							: jsonMap.get("msg");
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(true,
													msg, "-1");
								}
							});
					ModMgr.getUserInfoMgr().saveUserInfo(info);
					
					return;
				} else {
					final String failMsg = jsonMap.get("msg") == null ? "" : jsonMap.get("msg");
					final String enumType = jsonMap.get("enum") == null ? "" : jsonMap.get("enum");
					ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 1);
					MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_USERINFO,
							new MessageManager.Caller() {
								@Override
								public void call() {
									((IUserInfoMgrObserver) ob)
											.IUserInfoMgrObserver_OnReg(false,
													failMsg, enumType);
								}
							});
					logMsg = "handleSignResult| sign failed msg="
							+ failMsg;
				}
			} else {
				// Any other type with a parsed reply returns without notifying observers or
				// logging.
				return;
			}
		}
		// Reached only after a failure notification, so logMsg always holds a message here.
		LogMgr.e("SignResultHandler", logMsg);
	}
}
