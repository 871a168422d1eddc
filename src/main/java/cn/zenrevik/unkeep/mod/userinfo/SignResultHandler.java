/*
 * Interprets the HTTP reply to registration-related requests. The JSON body is turned into a map,
 * and the outcome is reported to observers under OBSERVER_USERINFO through
 * MessageManager.syncNotify. actionType chooses the callback: 4 uses the SMS callback, and 1, 2
 * and 3 use the registration callback. On successful registration, a copy of the stored user's
 * name, nickname and password, marked not logged in, is passed to UserInfoMgr.updateUserInfo. The
 * only constructor sets a null user and action 0, so both fields must be assigned before
 * handleResult.
 */
package cn.zenrevik.unkeep.mod.userinfo;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.LogDef;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log.ServiceLevelLogger;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;

import java.util.Map;

public class SignResultHandler extends ResultHandler {
    @Override
    public void handleResult(HttpResult response) {
        // A null, failed or bodiless reply is treated as a network failure. It records
        // service-level code 8, sends a failure callback with a fixed message and error type "0",
        // and returns.
        if (response == null || !response.isOk() || response.dataToString() == null) {
            ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 8);
            // Action 4 gets the SMS callback here; every other value, including 0, gets the
            // registration callback.
            if (4 == this.actionType) {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnSendRegSms(false, "网络错误", "0");
                    }
                });
            } else {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnReg(false, "网络错误", "0");
                    }
                });
            }
            LogMgr.info("SignResultHandler", "ys:handleSignResult| network error ");
            return;
        }
        // CRLF pairs are removed before the body is parsed as JSON.
        String resultXml = response.dataToString().replaceAll("\r\n", "");
        String result = "";
        String msg = "";
        String errType = "";
        Map jsonMap = JsonUtils.jsonToMap(resultXml);
        // A missing map or missing "result" key is checked before dispatching on actionType, so it
        // applies to every action. It records code 99 and reports a fixed server-error message.
        if (jsonMap == null || ((String) jsonMap.get("result") == null && (String) jsonMap.get("result") == null)) {
            ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 99);
            if (4 == this.actionType) {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnSendRegSms(false, "服务器返回错误", "0");
                    }
                });
            } else {
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnReg(false, "服务器返回错误", "0");
                    }
                });
            }
            LogMgr.info("SignResultHandler", "ys:handleSignResult| system error");
        } else if (1 == this.actionType) {
            if (((String) jsonMap.get("result")) == null || !((String) jsonMap.get("result")).equals("succ")) {
                msg = (String) jsonMap.get("msg");
                errType = (String) jsonMap.get("enum");
                if (msg == null) {
                    msg = "";
                }
                if (errType != null) {
                    result = errType;
                }
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 1);
                final String finalMsg = msg;
                final String finalResult = result;
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnReg(false, finalMsg, finalResult);
                    }
                });
                LogMgr.info("SignResultHandler", "handleSignResult| sign failed msg=" + msg);
                return;
            }
            System.out.println("ys:handleSignResult| sign succ");
            // A new UserInfo is built instead of passing this.userInfo. Only name, nickname and
            // password are copied, and the status is set to not logged in.
            UserInfo ui = new UserInfo();
            ui.setUserName(this.userInfo.getUserName());
            ui.setNickName(this.userInfo.getNickName());
            ui.setPassword(this.userInfo.getPassword());
            ui.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
            msg = (String) jsonMap.get("msg");
            if (msg != null) {
                result = msg;
            }
            final String finalResult = result;
            // On success, the server's "msg" (or "" when absent) is passed as the message, and the
            // error type is always "-1".
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnReg(true, finalResult, "-1");
                }
            });
            // The user manager is updated only after the success callback has been issued.
            UserInfoMgr.getInstance().updateUserInfo(ui);
        } else if (3 == this.actionType) {
            LogMgr.info("UserInfoMgrImpl", ((String) jsonMap.get("result")) + "   " + ((String) jsonMap.get("msg")));
            if (((String) jsonMap.get("result")) == null || !((String) jsonMap.get("result")).equals("succ")) {
                msg = (String) jsonMap.get("msg");
                errType = (String) jsonMap.get("enum");
                if (msg == null) {
                    msg = "";
                }
                if (errType != null) {
                    result = errType;
                }
                final String finalMsg = msg;
                final String finalResult = result;
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnReg(false, finalMsg, finalResult);
                    }
                });
                LogMgr.info("SignResultHandler", "handleSignResult| sign failed msg=" + msg);
                return;
            }
            System.out.println("ys:handleSignResult| sign succ");
            UserInfo ui = new UserInfo();
            ui.setUserName(this.userInfo.getUserName());
            ui.setNickName(this.userInfo.getNickName());
            ui.setPassword(this.userInfo.getPassword());
            ui.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
            msg = (String) jsonMap.get("msg");
            if (msg != null) {
                result = msg;
            }
            final String finalResult = result;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnReg(true, finalResult, "-1");
                }
            });
            UserInfoMgr.getInstance().updateUserInfo(ui);
        } else if (2 == this.actionType) {
            if (((String) jsonMap.get("result")) == null || !((String) jsonMap.get("result")).equals("succ")) {
                msg = (String) jsonMap.get("msg");
                errType = (String) jsonMap.get("enum");
                if (msg == null) {
                    msg = "";
                }
                if (errType != null) {
                    result = errType;
                }
                ServiceLevelLogger.logServiceLevel(LogDef.LogType.REGISTER.name(), null, 1);
                final String finalMsg = msg;
                final String finalResult = result;
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnReg(false, finalMsg, finalResult);
                    }
                });
                LogMgr.info("SignResultHandler", "handleSignResult| sign failed msg=" + msg);
                return;
            }
            System.out.println("ys:handleSignResult| sign succ");
            UserInfo ui = new UserInfo();
            ui.setUserName(this.userInfo.getUserName());
            ui.setNickName(this.userInfo.getNickName());
            ui.setPassword(this.userInfo.getPassword());
            ui.setLoginStatus(UserInfo.LOGIN_STATUS_NOT_LOGIN);
            msg = (String) jsonMap.get("msg");
            if (msg != null) {
                result = msg;
            }
            final String finalResult = result;
            MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                @Override
                public void call() {
                    ob.IUserInfoMgrObserver_OnReg(true, finalResult, "-1");
                }
            });
            UserInfoMgr.getInstance().updateUserInfo(ui);
        } else {
            // Action 4 only reports the SMS outcome and never updates UserInfoMgr. Any other
            // action number not handled above produces no callback when the map is valid.
            if (4 == this.actionType) {
                LogMgr.info("SignResultHandler", "msg=" + ((String) jsonMap.get("msg")) + " errType=" + ((String) jsonMap.get("enum")));
                if (((String) jsonMap.get("result")) == null || !((String) jsonMap.get("result")).equals("succ")) {
                    msg = (String) jsonMap.get("msg");
                    errType = (String) jsonMap.get("enum");
                    if (msg == null) {
                        msg = "";
                    }
                    if (errType != null) {
                        result = errType;
                    }
                    final String finalMsg = msg;
                    final String finalResult = result;
                    MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                        @Override
                        public void call() {
                            ob.IUserInfoMgrObserver_OnSendRegSms(false, finalMsg, finalResult);
                        }
                    });
                    LogMgr.info("SignResultHandler", "handleSignResult| send sms failed msg=" + msg);
                    return;
                }
                msg = (String) jsonMap.get("msg");
                if (msg != null) {
                    result = msg;
                }
                final String finalResult = result;
                MessageManager.getInstance().syncNotify(MessageID.OBSERVER_USERINFO, new MessageManager.Caller<IUserInfoMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IUserInfoMgrObserver_OnSendRegSms(true, finalResult, "-1");
                    }
                });
                LogMgr.info("SignResultHandler", "handleSignResult| send sms succ msg=" + result);
            }
        }
    }

    /**
     * Leaves userInfo null and actionType 0. Code that uses this constructor must set both fields
     * before calling handleResult, because the registration success paths read userInfo.
     */
    protected SignResultHandler() {
        super(null, 0);
    }
}
